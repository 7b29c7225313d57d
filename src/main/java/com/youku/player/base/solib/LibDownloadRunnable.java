/*
 * Downloads a zip of native libraries into a directory over HTTP, trying up to RECONNECTTIMES
 * times, and reports progress, completion or failure to the YoukuPlayerManager it was built with.
 * Each attempt asks the server to resume from the current size of the zip on disk, appending when
 * the server answers 206 and overwriting otherwise. On mobile data with a WAP host, connections go
 * through that host as an HTTP proxy on port 80. Failure is reported when the URI is empty or when
 * the last attempt fails; a full read ends the run after onDownloadComplete.
 */
package com.youku.player.base.solib;

import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.NetworkUtil;
import com.youku.player.manager.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class LibDownloadRunnable implements Runnable {

    public static final String SO_ZIP_FILENAME = "libso.zip";
    /**
     * Maximum number of connection attempts per run.
     */
    public static final int RECONNECTTIMES = 3;
    private static final String TAG = "LibDownloadRunnable";
    /**
     * Read buffer of 100 KB, that is 102400 bytes.
     */
    public static final int CACHE_SIZE = 100 * 1024;
    /**
     * Connect and read timeouts in milliseconds, 30 seconds each.
     */
    public static final int CONNECT_TIME_OUT = 30 * 1000;
    public static final int READ_TIME_OUT = 30 * 1000;

    public String downloadDir;
    public String downloadUrl;
    /**
     * Bytes received in the current attempt only; reset to 0 at each attempt, so bytes already on
     * disk are not counted.
     */
    public long downloadedSize;

    public YoukuPlayerManager libMgr;
    public YoukuPlayerManager.DownloadProgressEntity progressEntity;

    private String buildLibUri() {
    	return "";
    };

    public LibDownloadRunnable(String downloadDir, YoukuPlayerManager libMgr) {
        this.downloadDir = downloadDir;
        this.libMgr = libMgr;
    }

    /**
     * True only when not on Wi-Fi and NetworkUtil reports a WAP host; run then routes through that
     * host.
     */
    public static boolean isNeedProxy() {
        return !NetworkUtil.isWifi(AppContext.getContext())
                && !TextUtils.isEmpty(NetworkUtil.getHostbyWAP(AppContext.getContext()));
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void onDownloadComplete() {
        libMgr.onDownloadonComplete();
    }

    public void onFailed() {
        libMgr.onFailed();
    }

    /**
     * Called after every buffer write, so the manager gets one update per read of at most 100 KB,
     * on the download thread.
     */
    public void refreshUI(YoukuPlayerManager.DownloadProgressEntity entity) {
        libMgr.onProgressUpdate(entity);
    }

    @Override
    public void run() {
        String uri = buildLibUri();
        LG.d(TAG, "start download libs' uri:" + uri);
        // Without a URI the run reports failure and makes no connection attempt.
        if (TextUtils.isEmpty(uri)) {
            onFailed();
            return;
        }
        this.downloadUrl = uri;
        // once set, the WAP proxy is kept for the remaining attempts
        Proxy proxy = null;
        for (int i = 0; i < LibDownloadRunnable.RECONNECTTIMES; i++) {
            LG.i("xxl", " download times i=" + i);
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outStream = null;
            try {
                URL url = new URL(downloadUrl);
                if (!new File(downloadDir).exists()) {
                    new File(downloadDir).mkdirs();
                }
                File outputFile = new File(downloadDir, SO_ZIP_FILENAME);
                // Progress restarts at zero each attempt, with a fresh progress entity.
                setDownloadedSize(0L);
                progressEntity = new YoukuPlayerManager.DownloadProgressEntity();
                // Existing file length is the resume offset: a 4096-byte partial zip gives the
                // header "bytes=4096-".
                long currentLength = outputFile != null ? outputFile.length() : 0;
                if (isNeedProxy()) {
                    proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(NetworkUtil.getHostbyWAP(AppContext.getContext()), 80));
                }
                if (proxy != null) {
                    connection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestMethod("GET");
                String range = "bytes=" + currentLength + "-";
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("RANGE", range);
                connection.setConnectTimeout(CONNECT_TIME_OUT);
                connection.setReadTimeout(READ_TIME_OUT);
                connection.setUseCaches(false);
                // Asks for identity encoding so the server sends the bytes uncompressed and they
                // are written as received.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                ;
                // Responses of 300 or above just move to the next attempt; only the last attempt
                // reports failure.
                if (connection.getResponseCode() >= 300) {
                    if ((i + 1) == RECONNECTTIMES) {
                        onFailed();
                    }
                } else {
                    // getContentLength returns -1 when unknown, and for a 206 response it counts
                    // only the requested range, so totalSize is what this response carries.
                    long contentLength = connection.getContentLength();
                    progressEntity.setTotalSize(contentLength);
                    if (contentLength <= 0) {
                        LG.e("xxl", " http请求连接内容长度小于等于0");
                        if ((i + 1) == RECONNECTTIMES) {
                            onFailed();
                            return;
                        }
                    }
                    inputStream = connection.getInputStream();
                    // Appends only on 206 Partial Content; a 200 means the server sent the whole
                    // file, so the old bytes are overwritten.
                    outStream = new FileOutputStream(outputFile,
                            connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                    byte[] buffer = new byte[CACHE_SIZE];
                    int len;
                    while ((len = inputStream.read(buffer, 0, CACHE_SIZE)) != -1) {
                        outStream.write(buffer, 0, len);
                        outStream.flush();
                        setDownloadedSize(getDownloadedSize() + len);
                        progressEntity.setDownloadedSize(getDownloadedSize());
                        refreshUI(progressEntity);
                    }
                    onDownloadComplete();
                    return;
                }
            } catch (Exception e) {
                LG.e("xxl", " download error exception !");
                e.printStackTrace();
                // Any exception, timeouts and I/O errors included, leads to another attempt;
                // failure is reported only after the last one.
                if ((i + 1) == RECONNECTTIMES) {
                    onFailed();
                }
            } finally {
                // Runs after every attempt, whether it returned, failed or threw; a close error is
                // only printed.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outStream != null)
                        outStream.close();
                    if (connection != null)
                        connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

}
