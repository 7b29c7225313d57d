/*
 * Builds request URLs from Constant prefixes plus URL-encoded arguments, then fetches the body and
 * maps its JSON onto a model class with fastjson in one shared blocking routine. Each public
 * method returns null on a status other than 200, on a network failure or on a parse error.
 * Callers must run these methods off the main thread and check the result for null.
 */
package com.selnolix.huanggang.http;

import com.alibaba.fastjson.JSON;
import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.model.BookInfo;
import com.selnolix.huanggang.model.BookList;
import com.selnolix.huanggang.model.VideoList;

import iapp.eric.utils.base.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 内容服务器 (Constant.web_site) 的书籍列表, 书籍信息, 视频列表; 阻塞调用, 失败返回 null
 */
public class BookUtils {
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 书籍列表, 按科目, 年级, 版本筛选 ("" 表示不限)
	 */
	public static BookList getBookList(String subject, String grade, String version, String page, String count) {
		// The three filters are encoded, but page and count are appended exactly as given.
		String url = Constant.get_book_list_url + "&edu_subject=" + encode(subject) + "&edu_grade=" + encode(grade)
				+ "&edu_book=" + encode(version) + "&page=" + page + "&count=" + count;
		return parse(url, BookList.class);
	}

	public static BookInfo getBookInfo(String showId) {
		return parse(Constant.get_book_info + encode(showId), BookInfo.class);
	}

	public static VideoList getVideoList(String showId) {
		return parse(Constant.get_video_list + encode(showId), VideoList.class);
	}

	private static String encode(String value) {
		try {
			// A null value becomes the empty string, which means no filter. URLEncoder turns a
			// space into "+".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			// The Java platform always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static <T> T parse(String url, Class<T> clazz) {
		Trace.Info("###get " + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode is what actually sends the request. Any non-200 answer is logged and
			// yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Trace.Info("###http " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until end of stream, so the whole body is held in memory before parsing.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 regardless of the charset the response declares.
			return JSON.parseObject(out.toString("UTF-8"), clazz);
		} catch (Exception e) {
			Trace.Info("###get failed " + url + " " + e);
			return null;
		} finally {
			// Being in finally, the disconnect also covers the early null return and the exception
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
