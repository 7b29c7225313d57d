/*
 * Finds this machine's public IP and location by fetching pages from two web services and cutting
 * out text between marker strings. fetchHtml downloads a whole response; getContent, getIp and
 * getAddress slice it; each public method chains one fetch with its slices.
 */
package iapp.eric.utils.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Locate {
	/**
	 * Both hosts come from system properties read once when the class loads, so later changes to
	 * the properties have no effect.
	 */
	private final static String LOCATE_URL = System.getProperty("iapp.ip138_site", "http://1111.ip138.com") + "/ic.asp";
	private final static String LOCATE_IP_URL=System.getProperty("iapp.apnic_site", "https://cgi1.apnic.net") + "/cgi-bin/my-ip.php";

	/***
	 * 获取指定URL的返回的字符串
	 */
	private String fetchHtml(String urlstr, String charset) throws IOException {
		URL url = new URL(urlstr);

		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		InputStream is = con.getInputStream();
		InputStreamReader isr;
		// A null charset falls back to the platform default encoding.
		if (charset != null)
			isr = new InputStreamReader(is, charset);
		else
			isr = new InputStreamReader(is);
		String result = "";
		// Appends one char per read until read returns -1 at end of stream.
		while (true) {
			int c = isr.read();
			if (c == -1) {
				break;
			}
			result += (char) c;
		}
		isr.close();
		return result;
	}

	/***
	 * 获取地址
	 */
	private static String getAddress(String info) {
		String beginTag = "来自：";

		int index1 = info.indexOf(beginTag);
		// Returns everything after the first occurrence of the begin tag, through the end of info.
		String address = info.substring(beginTag.length() + index1);
		return address;
	}

	/***
	 * 获取IP地址
	 */
	private static String getIp(String info) {
		String beginTag = "[";
		String endTag = "]";
		String ip = getContent(info, beginTag, endTag);
		return ip;
	}

	/**
	 * 获取内容信息
	 */
	private String getInfo() throws IOException {
		// Decodes the page as gb2312, then keeps the text between the first <center> and the last
		// </center>.
		String data = fetchHtml(LOCATE_URL, "gb2312");
		String beginTag = "<center>";
		String endTag = "</center>";
		String info = getContent(data, beginTag, endTag);
		return info;
	}

	/**
	 * 获取当前位置
	 */
	public String getCurrentCityByIP() throws Exception {
		String info = getInfo();
		@SuppressWarnings("unused")
		String ip = getIp(info);
		String addr = getAddress(info);
		return addr;
	}
	
	/**
	 * 获取当前IP
	 */
	public String getCurrentIP() throws Exception {
		String data = fetchHtml(LOCATE_IP_URL, null);
		String beginTag = "\"";
		String endTag = "\"";
		String ip = getContent(data, beginTag, endTag);
		return ip;
	}
	
	/**
	 * 获取tag间的内容
	 */
	private static String getContent(String data, String beginTag, String endTag) {
		int index1 = data.indexOf(beginTag) + beginTag.length();
		int index2 = data.lastIndexOf(endTag);

		return data.substring(index1, index2);
	}

}
