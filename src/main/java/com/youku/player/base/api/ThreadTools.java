package com.youku.player.base.api;

/**
 * Each helper starts the thread before returning it. Calling start() on the result again throws
 * IllegalThreadStateException.
 */
public final class ThreadTools {
    private static final String TAG = ThreadTools.class.getSimpleName();

    /**
     * 开启一个线程并且设置优先级为1
     * @param runnable
     * @return  Thread 生成的线程
     */
    public static Thread startMinThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        return thread;
    }

    /**
     * 开启一个线程并且设置优先级为5
     * @param runnable  开启的线程
     * @param name  线程名
     * @return  Thread 生成的线程
     */
    public static Thread startNormalThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        return thread;
    }

    /**
     * 开启一个线程并且设置优先级为5
     * @param runnable 开启的线程
     */
    public static Thread startNormalThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        return thread;
    }
}
