/*
 * Collects device facts for diagnostics: memory threshold, CPU maximum frequency and core count,
 * model and manufacturer strings, and the WebView user agent. getCPUMaxFreq reads its value
 * through runCmd, which starts a shell command and hands back its output streams. getSystemInfo
 * joins the build fields into one multi-line text.
 */
package com.youku.player.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SystemInfo {
    /**
     * 得到APP内存
     *
     * @return
     */
    public static long getAppMem() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // MemoryInfo.threshold is the low-memory threshold in bytes, not this app's usage, so
        // dividing by 1024 gives that threshold in kilobytes.
        return info.threshold / 1024;
    }

    /**
     * CPU最大频率
     *
     * @return
     */
    public static int getCPUMaxFreq() {
        // The sysfs file holds a single integer, the kernel's cpufreq maximum for cpu0 in kHz. It
        // is parsed from the first line, and 0 is returned on any failure.
        Map<String, Object> map = runCmd("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (map != null) {
            InputStream in = (InputStream) map.get("input");
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            new StringBuilder();
            try {
                String line = br.readLine();
                if (line != null) {
                    return Integer.parseInt(line);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return 0;
    }

    /**
     * CPU核数
     *
     * @return
     */
    public static int getCPUNumbers() {
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles();
        int count = 0;
        for (int i = 0; i < files.length; i++) {
            // Names longer than five characters, such as "cpufreq" or "cpuidle", are skipped.
            // Entries like "cpu0" through "cpu99" are counted, so eight cores give 8.
            if (files[i].getName().length() > 5)
                continue;
            if (files[i].getName().indexOf("cpu") != -1) {
                count++;
                LG.d("SystemInfo", "file name:  " + files[i].getName());
            }
        }
        return count;
    }

    /**
     * 获取设备名称
     *
     * @return
     */
    public static String getDeviceModel() {
        // Spaces become underscores, so "Model X 2" is returned as "Model_X_2"; getManfacture does
        // the same.
        return android.os.Build.MODEL.replace(" ", "_");
    }

    /**
     * 获取厂商
     *
     * @return
     */
    public static String getManfacture() {
        return android.os.Build.MANUFACTURER.replace(" ", "_");
    }

    public static String getUA(Context ctx) {
        // A new WebView is created on every call only to read its default user-agent string.
        WebView webView = new WebView(ctx);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        return ua;
    }

    /**
     * Returns a map with the process's stdout under "input" and stderr under "error", or null if
     * the command cannot start. The caller must read and close these streams.
     */
    public static Map<String, Object> runCmd(String cmd) {
        Map<String, Object> map = new HashMap<String, Object>();
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStream inputStream = proc.getInputStream();
            InputStream errorinputStream = proc.getErrorStream();
            map.put("input", inputStream);
            map.put("error", errorinputStream);
        } catch (IOException e) {
            map = null;
        }
        return map;
    }

    public static String getSystemInfo() {
        StringBuilder sb = new StringBuilder();
        // The model uses the underscored form, while the manufacturer is appended raw. The last
        // line has no trailing newline.
        sb.append("Model:" + getDeviceModel() + "\n");
        sb.append("Manufacture:" + Build.MANUFACTURER + "\n");
        sb.append("CPU_ABI:" + Build.CPU_ABI + "\n");
        sb.append("CPU_ABI2:" + Build.CPU_ABI2 + "\n");
        sb.append("Device:" + Build.DEVICE + "\n");
        sb.append("Hardware:" + Build.HARDWARE + "\n");
        sb.append("SDK Version: " + android.os.Build.VERSION.SDK_INT);
        return sb.toString();
    }
}
