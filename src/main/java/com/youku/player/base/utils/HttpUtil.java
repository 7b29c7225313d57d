/*
 * Sends HTTP requests whose response bodies are read and thrown away, reporting only an outcome
 * code. doGet and doPost go through execute, which uses one shared Apache HttpClient that is
 * created lazily on a thread-safe pooled connection manager. getInternetResource instead uses
 * HttpURLConnection, through tryConnection and then openConnection. shutdown closes the shared
 * client's connection manager.
 */
package com.youku.player.base.utils;

import com.youku.player.base.logger.LG;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/**
	 * Outcome codes. execute can also return a raw HTTP status such as 404, which never clashes
	 * with these two values.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = -1;

	/**
	 * Chunk size used when draining response bodies.
	 */
	private static final int BUFFER_LEN = 1024;
	private static final int MAX_BUFFER_LEN = 1024;
	/**
	 * openConnection's loop runs this many times, so there is one attempt.
	 */
	private static final int CONNECT_TRY = 1;
	/**
	 * Timeouts in milliseconds for the shared client: 4 s to get a pooled connection, 8 s to
	 * connect and 8 s per socket read.
	 */
	private static final int RETRIEVING_CONN_TIME_OUT = 4 * 1000;
	private static final int CONN_TIME_OUT = 8 * 1000;
	private static final int CONN_SO_TIME_OUT = 8 * 1000;
	/**
	 * HttpURLConnection timeouts in milliseconds: 8 s to connect and 4 s per read.
	 */
	private static final int SOCKET_CONNECT_TIMEOUT = 8 * 1000;
	private static final int SOCKET_READ_TIMEOUT = 4 * 1000;
	private static HttpClient mHttpClient;

	private HttpUtil() {
	}

	public static int doGet(String uri, int start, boolean keepAlive) {
		return execute(true, uri, start, null, keepAlive);
	}

	public static int doPost(String uri, int start, NameValuePair[] params,
			boolean keepAlive) {
		return execute(false, uri, start, params, keepAlive);
	}

	private static int execute(boolean isGet, String uri, int start,
			NameValuePair[] params, boolean keepAlive) {
		long beginTime = System.currentTimeMillis();
		List<NameValuePair> tmpParams = new ArrayList<NameValuePair>();
		// The Range pair goes into a form entity rather than a header, so start=100 sends
		// Range=100-. The entity is attached only to HttpPost, so for GET both start and params
		// have no effect.
		if (start > 0) {
			tmpParams.add(new BasicNameValuePair("Range", start + "-"));
		}

		if (params != null) {
			for (NameValuePair elem : params) {
				tmpParams.add(elem);
			}
		}

		int retCode = FAIL;
		// encodeUrl returns its input unchanged.
		String realUri = encodeUrl(uri);
		LG.d(TAG, "execute, uri:" + realUri);
		InputStream in = null;
		try {
			// Executes the HTTP request.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(tmpParams);

			HttpUriRequest uriReq = null;
			if (isGet) {
				uriReq = new HttpGet(realUri);
			} else {
				uriReq = new HttpPost(realUri);
				((HttpPost) uriReq).setEntity(entity);
			}

			if (keepAlive) {
				uriReq.setHeader("Connection", "Keep-Alive");
			}

			HttpResponse response = getHttpClient().execute(uriReq);

			int rc = response.getStatusLine().getStatusCode();
			LG.d(TAG, "resCode:" + rc + ", ok:" + HttpStatus.SC_OK + ", pc:"
					+ HttpStatus.SC_PARTIAL_CONTENT);
			boolean isOk = false;
			// Only 200 and 206 count as success.
			if (rc == HttpStatus.SC_OK || rc == HttpStatus.SC_PARTIAL_CONTENT) {
				isOk = true;
			}

			if (isOk) {
				HttpEntity hlte = response.getEntity();
				InputStream ins = hlte.getContent();
				in = ins;
				byte[] buf = new byte[BUFFER_LEN];
				// The body is read to the end and discarded, and only completion matters.
				while (ins.read(buf, 0, BUFFER_LEN) != -1) {
				}

				retCode = SUCCESS;
			} else {
				// other status codes are returned as they are
				HttpEntity errEntity = response.getEntity();
				if (errEntity != null) {
					in = errEntity.getContent();
				}
				// The error stream is still closed by the finally block, but this path skips the
				// elapsed-time log.
				return rc;
			}
		} catch (ConnectTimeoutException ee) {
			LG.e(TAG, ee.toString());
			retCode = FAIL;
		} catch (UnsupportedEncodingException uee) {
			LG.e(TAG, uee.toString());
			retCode = FAIL;
		} catch (ClientProtocolException cpe) {
			LG.e(TAG, cpe.toString());
			retCode = FAIL;
		} catch (IOException ioe) {
			LG.e(TAG, ioe.toString());
			retCode = FAIL;
		} catch (Exception e) {
			LG.e(TAG, e.toString());
			retCode = FAIL;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					LG.d(TAG, ex.toString());
				}
			}
		}
		LG.d(TAG, "execute elapsed " + (System.currentTimeMillis() - beginTime)
				+ " ms");
		return retCode;
	}

	public static String encodeUrl(String url) {
		return url;
	}

	private static SchemeRegistry getSchemeRegistry() {
		SchemeRegistry sr = new SchemeRegistry();
		// Plain sockets on port 80 and TLS sockets on port 443.
		sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
				80));
		sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
				443));
		return sr;
	}

	private static HttpParams getDefaultHttpParams() {
		HttpParams hp = new BasicHttpParams();
		HttpProtocolParams.setVersion(hp, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(hp, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(hp, true);
		HttpProtocolParams.setHttpElementCharset(hp, HTTP.UTF_8);
		ConnManagerParams.setTimeout(hp, RETRIEVING_CONN_TIME_OUT);
		// The pool allows two connections in total, so a third concurrent request waits up to
		// RETRIEVING_CONN_TIME_OUT and then fails.
		ConnManagerParams.setMaxTotalConnections(hp, 2);
		HttpConnectionParams.setConnectionTimeout(hp, CONN_TIME_OUT);
		HttpConnectionParams.setSoTimeout(hp, CONN_SO_TIME_OUT);
		return hp;
	}

	/**
	 * synchronized so that concurrent first callers share one client.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams hp = getDefaultHttpParams();
			SchemeRegistry sr = getSchemeRegistry();
			ClientConnectionManager cm = new ThreadSafeClientConnManager(hp, sr);
			mHttpClient = new DefaultHttpClient(cm, hp);
		}
		return mHttpClient;
	}

	public static void shutdown() {
		if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Downloads the resource at the given url and discards the body.
	 */
	public static int getInternetResource(String strUrl) {

		String urlStr = encodeUrl(strUrl);
		int flag = FAIL;
		// Passing -1 for offset and length means no Range header is set.
		HttpURLConnection conn = tryConnection(urlStr, -1, -1);

		// head
		if (conn == null) {
			return flag;
		}

		int bytesRead = 0;
		int resCode = 0;
		BufferedInputStream bis;
		try {
			resCode = conn.getResponseCode();
			LG.d(TAG, "getInternetResource, rescode:" + resCode);
			boolean isOk = false;
			if (resCode != HttpStatus.SC_OK
					&& resCode != HttpStatus.SC_PARTIAL_CONTENT) {
				isOk = false;
			} else {
				isOk = true;
			}

			if (!isOk) {
				LG.d(TAG, "fetchInternetResource  failed, rescode = " + resCode);
				conn.disconnect();
				// A 304 counts as SUCCESS, while 404 and any other non-200/206 status count as
				// FAIL.
				if (resCode == HttpStatus.SC_NOT_FOUND) {
					flag = FAIL;
				} else if (resCode == HttpStatus.SC_NOT_MODIFIED) {
					flag = SUCCESS;
				} else {
					flag = FAIL;
				}
				return flag;
			}

			// body
			bis = new BufferedInputStream(conn.getInputStream());
		} catch (IOException e) {
			LG.d(TAG, e.toString());
			conn.disconnect();
			return FAIL;
		}

		int totalSize = conn.getContentLength();
		if ((totalSize == -1) && isChunked(conn)) {
			totalSize = conn.getHeaderFieldInt("Accept-Length", -1);
		}

		if (totalSize > 0) {
			totalSize += 0;
		}
		flag = FAIL;
		try {
			byte[] buf = new byte[BUFFER_LEN];

			while (true) {
				bytesRead = bis.read(buf, 0, BUFFER_LEN);
				if (bytesRead == -1) {
					break;
				}

				// A zero-byte read waits 10 ms before retrying. An interrupt ends the loop, yet
				// the result is still SUCCESS.
				if (bytesRead == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ignore) {
						break;
					}
				}
			}
			flag = SUCCESS;
		} catch (IOException e) {
			flag = FAIL;
		} finally {
			// close the stream
			try {
				// bis is always assigned here, because every failure before it returned early.
				bis.close();
			} catch (IOException ioe) {
				// ignore
			}
		}
		conn.disconnect();
		return flag;
	}

	/**
	 * check http Transfer-Encoding chunked, in which case the HTTP response
	 * may contain no Content-Length header
	 * 
	 * @param conn
	 * @return true for being chunked
	 */
	private static boolean isChunked(HttpURLConnection conn) {
		String encoding = conn.getHeaderField("Transfer-Encoding");
		return "chunked".equalsIgnoreCase(encoding);
	}

	/**
	 * opens and connects a connection, requesting the given byte range
	 * 
	 * @param urlStr
	 *            url must be encoded
	 * @param offset
	 *            offset of file
	 * @param length
	 *            length that wants to download
	 * @return HttpURLConnection, or null if connecting failed
	 */
	private static HttpURLConnection tryConnection(String urlStr, long offset,
			long length) {
		HttpURLConnection conn = null;
		conn = openConnection(urlStr, offset, null);

		if (conn != null) {
			// Range rules: offset=100 with length=50 gives "bytes=100-149", and offset=100 with
			// length<=0 gives "bytes=100-". An offset of 0 with no length, or any negative offset,
			// sets no header. Setting RANGE here replaces the value openConnection set for the
			// same key.
			if (offset >= 0) {
				if (length <= 0) {
					if (offset > 0) {
						StringBuilder sb = new StringBuilder();
						sb.append("bytes=").append(offset).append("-");

						conn.setRequestProperty("RANGE", sb.toString());
					}
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("bytes=").append(offset).append("-")
							.append((offset + length - 1));

					conn.setRequestProperty("RANGE", sb.toString());
				}
			}

			try {
				// openConnection only configures the connection, so this is where the network is
				// first reached. A failure returns null.
				conn.connect();
			} catch (Exception ex) {
				LG.d(TAG, ex.toString());
				conn = null;
			}

		}

		return conn;
	}

	/**
	 * this method will try CONNECT_TRY times for creating a connection
	 * 
	 * @param urlStr
	 *            url must be encoded
	 * @param offset
	 *            offset of file
	 * @param sockAddr
	 *            socket address, essentially inet socket address for proxy. When
	 *            ISocketAddress is not null, we will use proxy connection, while
	 *            using system connection when it's null.
	 * @return HttpURLConnection
	 */
	public static HttpURLConnection openConnection(String urlStr, long offset,
			InetSocketAddress sockAddr) {
		// Opens and configures a connection but does not connect it. The proxy is used only when
		// sockAddr is non-null. A bad URL or any open failure leaves conn null, and the loop stops
		// as soon as conn is set.
		if (urlStr == null) {
			throw new NullPointerException("parameter url is null!");
		}
		HttpURLConnection conn = null;
		for (int idx = 0; idx < CONNECT_TRY; ++idx) {
			if (conn != null) {
				break;
			}
			try {
				URL url = new URL(urlStr);
				if (sockAddr == null) {
					conn = (HttpURLConnection) url.openConnection();
				} else {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, sockAddr);
					conn = (HttpURLConnection) url.openConnection(proxy);
					conn.setDoInput(true);
				}

				if (offset > 0) {
					conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
				}

				conn.setConnectTimeout(SOCKET_CONNECT_TIMEOUT);
				conn.setReadTimeout(SOCKET_READ_TIMEOUT);
			} catch (Exception e) {
				LG.d(TAG, e.toString());
				conn = null;
			}
		}

		return conn;
	}

}
