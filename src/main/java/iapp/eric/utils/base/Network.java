package iapp.eric.utils.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network: the size of an online file and ranged reads of it over HTTP.
 */
public class Network {

	/** the size of the online file in bytes (HEAD, Content-Length), -1 when unknown */
	public static long getFileSizeOL(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("HEAD");
			return con.getResponseCode() == HttpURLConnection.HTTP_OK ? con.getContentLength() : -1;
		} catch (IOException e) {
			Constant.commmonTrace("get file size error:" + e);
			return -1;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/** reads the bytes [begin, end) of the online file into out */
	public static void getData(String url, long begin, long end, byte[] out) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestProperty("Range", "bytes=" + begin + "-" + (end - 1));
			InputStream is = con.getInputStream();
			int len = (int) Math.min(out.length, end - begin);
			int n = 0, r;
			while (n < len && (r = is.read(out, n, len - n)) > 0) {
				n += r;
			}
			is.close();
		} catch (IOException e) {
			Constant.commmonTrace("get data error:" + e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
