/*
 * Turns a remote HLS playlist into a local playlist file whose segment entries are absolute URLs.
 * createLocalM3u8Uri drives the flow: m3u8Parser downloads the playlist over HTTP and fills a list
 * of lines, resolving each segment line against the remote URI, and createM3u8File writes those
 * lines to external storage. If the playlist already lists absolute http/https segments, the
 * parser empties the list, and the caller then returns the remote URI itself. On a parse failure
 * the caller returns null.
 */
package com.youku.player.utils;

import android.os.Environment;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.StringUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class M3u8Tools {
    private static final String M3U8_HEAD = "#EXTM3U";
    private static final String M3U8_INF_HEAD = "#EXTINF:";
    private static final String HTTP_PREFIX = "http://";
    private static final String M3U8_POSTFIX = ".m3u8";

    /**
     * Returns a local file path, the unchanged remote URI, or null. The file name is the current
     * millisecond time, so each call writes a new file instead of overwriting an earlier one.
     */
    public static String createLocalM3u8Uri(String remoteUri) {
        if (remoteUri == null || remoteUri.equals("")) {
            return null;
        }

        String localPlayLink = null;
        List<String> list = new ArrayList<String>();
        // A true result with an empty list means the segments were already absolute, so the remote
        // URI is returned as is.
        if (m3u8Parser(remoteUri, list)) {
            if (list.size() > 0) {

                File file = createM3u8File(Environment.getExternalStorageDirectory() + "/Android/data/m3u8/",
                        System.currentTimeMillis() + ".m3u8", list);

                if (file != null) {
                    localPlayLink = file.getAbsolutePath();
                }
            }else{
                localPlayLink = remoteUri;
            }
        }

        return localPlayLink;
    }

    /**
     * Writes each non-empty line followed by "\n", replacing any file with the same name. The File
     * object is returned even when writing throws, so a returned file may be partial.
     */
    private static File createM3u8File(String path, String fileName, List<String> list) {
        File file = null;
        if (StringUtil.isEmpty(path)
                || StringUtil.isEmpty(fileName)
                || list == null
                || list.size() <= 0) {
            return file;
        }

        if (!fileName.endsWith(M3U8_POSTFIX)) {
            fileName = fileName + M3U8_POSTFIX;
        }

        file = new File(path, fileName);

        PrintWriter out = null;
        try {

            if (file != null) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
            }


            file.createNewFile();
            out = new PrintWriter(new FileWriter(file, false));

            for (String str : list) {
                if (!StringUtil.isEmpty(str)) {
                    out.print(str);
                    out.print("\n");
                }
            }
            out.flush();
        } catch (Exception e) {
            LG.printStackTrace(e);
        } finally {
            safeClose(out);
        }

        return file;
    }

    private static String getHttProtocol(String remoteUri) {
        String result = null;

        try {
            URL url = new URL(remoteUri);
            String protocol = url.getProtocol();
            String authority = url.getAuthority();
            result = protocol + "://" + authority;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns true only when the body was read to the end, or to an absolute segment line, and the
     * header was found. Lines seen before the header are dropped. All other lines are kept as
     * read, except the line that follows each #EXTINF line.
     */
    private static boolean m3u8Parser(String remoteUri,  // 远程m3u8地址
                                      List<String> m3u8List     // 视频全路径存放处
    ) {

        boolean result = false;

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(remoteUri);

        HttpResponse response = null;
        try {
            response = httpclient.execute(httpGet);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        //获取m3u8文件的前缀 http协议和主机地址
        String prefix = getHttProtocol(remoteUri);

        if (null != response) {
            BufferedReader reader = null;
            try {
                InputStream input = response.getEntity().getContent();
                //读取服务器返回的m3u8内容
                reader = new BufferedReader(new InputStreamReader(input));
                String ver = null;
                boolean header = true;
                int headerLines = 0;
                boolean isINFStart = false;
                boolean isM3u8Valid = true;
                while ((ver = reader.readLine()) != null) {
                    if (header) {
                        // The header must appear within the first five lines. If it is on line
                        // six, headerLines is already 5 when that line is read, so the playlist is
                        // rejected.
                        if (headerLines >= 5) {  // 默认m3u8 5行以前，必须有 M3U8_HEAD
                            isM3u8Valid = false;
                            break;
                        } else if (!ver.contains(M3U8_HEAD)) {
                            headerLines++;
                            continue;
                        } else {
                            header = false;
                        }
                    }

                    if (ver.startsWith(M3U8_INF_HEAD)) {
                        isINFStart = true;
                    } else if (isINFStart) {
                        // 已是完整地址，无需生成本地m3u8
                        if (ver.startsWith(HTTP_PREFIX) || ver.startsWith("https://")) {
                            m3u8List.clear();
                            break;
                        }
                        ver = ver.startsWith("/") ? prefix + ver : new URL(new URL(remoteUri), ver).toString();
                        isINFStart = false;
                    }

                    m3u8List.add(ver);
                }

                if (!isM3u8Valid) {
                    m3u8List.clear();
                } else {
                    result = true;
                }
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                safeClose(reader);
            }
        } else {
            safeClose(null);
        }

        return result;
    }

    /**
     * Accepts null and ignores close errors, so callers can use it from finally blocks without
     * further checks.
     */
    private static final void safeClose(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
        }
    }
}
