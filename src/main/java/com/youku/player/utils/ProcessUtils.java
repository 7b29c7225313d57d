/*
 * Answers two questions from the ActivityManager's list of running app processes: whether a
 * process with a given name is running, and what the current process is called.
 */
package com.youku.player.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    public static boolean isProcessAlive(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allProcList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : allProcList) {
            // The comparison is an exact, case-sensitive match on the full process name.
            if (processInfo.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            // The current process is found by matching its pid; null is returned when no entry
            // matches.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
