/*
 * Static helpers that check connectivity and read the preferred APN. The APN's proxy and port can
 * then be used to route a URL through the carrier proxy. A process-wide flag lets callers record
 * whether mobile data may be used.
 */
package com.youku.player.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.youku.player.base.logger.LG;

public class NetworkHelpers {
    private static final String TAG = "NetworkHelpers";

    /**
     * Content URI of the preferred-APN table that queryPreferedApn reads.
     */
    private static Uri uri = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Only stored and returned by the two accessors below; this class does not read it anywhere
     * else.
     */
    private static boolean sUseMobile = false;

    private NetworkHelpers() {
    }

    /**
     * is network connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo[] networkInfos;
        // Returns true as soon as any reported network is CONNECTED, whatever its type.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            LG.w(TAG, "Couldn't get connectivity manager");
            return false;
        } else {
            networkInfos = connectivityManager.getAllNetworkInfo();
        }
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++)
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
        }
        return false;
    }

    public static boolean useMobile() {
        return sUseMobile;
    }

    public static void setUseMobile(boolean useMobile) {
        sUseMobile = useMobile;
    }

    /**
     * Returns TYPE_WIFI when Wi-Fi is connected. Otherwise it returns the type of the first
     * connected entry in getAllNetworkInfo order, or -1 when none is connected or the service is
     * missing.
     */
    public static int queryPreferedNetworkType(Context cxt) {
        ConnectivityManager connectMgr = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        if (connectMgr == null) {
            return -1;
        }
        // Prefer wifi when it is connected.
        if ((info = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null) {
            if (info.getState() == NetworkInfo.State.CONNECTED)
                return ConnectivityManager.TYPE_WIFI;
        }
        NetworkInfo[] networkInfos;
        networkInfos = connectMgr.getAllNetworkInfo();
        for (int i = 0; i < networkInfos.length; i++)
            if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                return networkInfos[i].getType();
        return -1;
    }

    /**
     * When several rows exist, each one overwrites the fields, so the last row wins. With no rows
     * or a null cursor, an APN with unset fields is returned.
     */
    public static APN queryPreferedApn(Context cxt) {
        ContentResolver resolver = cxt.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        APN mAPN = new APN();
        while (c != null && c.moveToNext()) {
            mAPN.setProxy(c.getString(c.getColumnIndex("proxy")));
            mAPN.setPort(c.getString(c.getColumnIndex("port")));
            mAPN.setApn(c.getString(c.getColumnIndex("apn")));
        }
        if (c != null) {
            c.close();
        }
        return mAPN;
    }

    public static String convert2ApnUrl(Context ctx, String orgUrl) {
        Uri schedule = Uri.parse(orgUrl);
        String host = schedule.getHost();
        APN apn = queryPreferedApn(ctx);
        String proxy = apn.getProxy();
        // Without a host or a proxy there is nothing to rewrite, so the original string is
        // returned unchanged.
        if (host == null || proxy == null || proxy.length() == 0) {
            return orgUrl;
        }
        String port = apn.getPort();
        if (port != null && port.length() > 0) {
            proxy = proxy + ":" + port;
        }
        return schedule.buildUpon().encodedAuthority(proxy).build().toString();
    }
}
