/*
 * Keeps log uploading running in the background by scheduling a repeating alarm that starts
 * LogPollingService with the upload URL and guid as intent extras. Starting also switches Logger
 * and LogUpload into upload mode. Stopping cancels the alarm, stops the service, resets the stored
 * "last_file_size" to 0 and deletes the log folder on external storage. Both paths build an Intent
 * with the same class and action, so the cancel matches the alarm that start scheduled.
 */
package com.youku.logger.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.youku.logger.service.LogPollingService;

public class LogUploadUtils {
    public static void startLogUploadService(Context context, int interval, String url, String guid) {
        Logger.setDebug2UploadMode(true);
        LogUpload.init(Environment.getExternalStorageDirectory().getPath() + "/youkutv/uploadlog", "log");
        LogUpload.setLog2Upload(true);
        // The interval is given in minutes and passed on as seconds, so an interval of 5 becomes
        // 300.
        startPollingService(context, interval * 60, LogPollingService.class, "com.youku.service.LogPollingService", url, guid);
    }

    public static void startLogUploadService(Context context, int interval, String url) {
        // Callers that have no guid send an empty string as the extra.
        LogUploadUtils.startLogUploadService(context, interval, url, "");
    }

    public static void stopLogUploadService(Context context) {
        stopPollingService(context, LogPollingService.class, "com.youku.service.LogPollingService");
        Logger.setDebug2UploadMode(false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously before the folder is deleted.
        sp.edit().putLong("last_file_size", 0).commit();

        String path = Environment.getExternalStorageDirectory() + "/youkutv";
        FileUtils.deleteDirectory(path);
    }

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action, String url, String guid) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.putExtra("log_upload_url", url);
        intent.putExtra("log_upload_guid", guid);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras, so calling start again changes the URL and guid without adding a second
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run is 10 seconds from now on the elapsed-realtime clock, then it repeats
        // every seconds*1000 ms (300 s gives 300000 ms). ELAPSED_REALTIME does not wake the
        // device.
        long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 1000;
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000, pendingIntent);
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so class plus action is enough to find the pending
        // intent made at start.
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);

        // Cancelling only stops future alarms, so a service instance that is already running is
        // stopped here.
        context.stopService(intent);
    }
}
