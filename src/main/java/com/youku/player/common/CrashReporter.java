/*
 * Defines two uncaught-exception handlers held in static fields. One prints the stack trace,
 * writes it with the thread name to a timestamped text file under a crash directory on external
 * storage, then ends the process. The other ends the process without writing anything. Both
 * terminate with exit code 0.
 */
package com.youku.player.common;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter {
    private static Thread.UncaughtExceptionHandler mAttachHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            PrintWriter pWriter = null;
            // Write stacktrace to a file in the external storage "crash" directory

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "crash";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name carries System.currentTimeMillis, so each crash gets its own file unless
            // two happen in the same millisecond; the directory above is created on demand with
            // mkdirs.
            String name = "creash" + System.currentTimeMillis();
            String filename = name + ".txt";
            File file = new File(dir.getPath(), filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // IO
            try {
                // PrintWriter opens the file for writing and truncates it; a FileNotFoundException
                // here skips the write but still reaches the exit call below.
                pWriter = new PrintWriter(file.getPath());
                // Write exception header
                String header = String.format("crashed by uncaught exception at " + name + ", thread: %s\r\n", thread.getName());
                pWriter.write(header);
                // Write exception stacktrace
                ex.printStackTrace(pWriter);
                pWriter.flush();
                pWriter.close();
            } catch (FileNotFoundException e) {

            }
            // Finish process with exit-code
            System.exit(0);
        }
    };

    /**
     * Installing this handler would make any uncaught exception end the process with no log file
     * and no stack trace printed.
     */
    private static Thread.UncaughtExceptionHandler mUnattachHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Exit silently without reporting
            System.exit(0);
        }
    };

    public static void attachCurrentThreadUncatchExceptionHandler() {
    }

    public static void unattachCurrentThreadUncatchExceptionHandler() {
    }
}
