/*
 * Builds Apache HttpClient requests from a RequestParam, executes them, and turns the response
 * into a parsed result or a PlayerException. The generic executeHttpRequest first calls
 * createHttpRequest, which produces a GET with a query string or a POST with an entity and adds
 * User-Agent and optional Cookie headers. It then runs the single-request executeHttpRequest on
 * the client returned by the subclass's getHttpClient. convertHeaders captures Set-Cookie before
 * the code branches on the status code. The shared DefaultHttpClient is injected through the
 * constructor; createHttpClient builds one with a thread-safe connection manager.
 */
package com.youku.player.base.api;

import android.text.TextUtils;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.JSONUtil;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.manager.AppContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpApi implements HttpApi {
    public static final String TAG = "AbstractHttpApi";
    private static final String CLIENT_VERSION_HEADER = "User-Agent";
    private static final String CLIENT_COOKIE_HEADER = "Cookie";
    private static final String DEFAULT_CLIENT_VERSION = "com.youku.player";
    private static final int TIMEOUT = 10;
    
    protected final DefaultHttpClient mHttpClient; //HTTPclient对象
    private final String mClientVersion; //客户端版本

    /**
     * Read once from AppContext when the object is built, then sent as User-Agent on every request
     * and on every createHttpURLConnectionPost connection.
     */
    private String UA;
    
    /**
     * Creates a new <code>AbstractHttpApi</code>
     * 
     */
    public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion) {
        this.mHttpClient = httpClient;
        if (clientVersion != null) {
        	this.mClientVersion = clientVersion;
        } else {
        	this.mClientVersion = DEFAULT_CLIENT_VERSION;
        }
        UA = AppContext.getInstance().playParams.User_Agent;
    }

    /**
     * 往http请求中添加请求体
     * 
     * @param base HttpEntityEnclosingRequestBase发送请求的对象
     * @param entity HttpEntity 请求体
     */
    private static HttpEntityEnclosingRequestBase addEntityToRequestBase(
            HttpEntityEnclosingRequestBase base, HttpEntity entity) {
        // A null entity leaves the request without a body instead of setting one.
        if (entity != null) {
            base.setEntity(entity);
        }

        return base;
    }
    
    /**
     * 把头部信息转化成HashMap
     * 需要时把服务器返回的Cookie保存在httpParam里
     * @param headers Header[] 头部信息
     * @param httpParam 
     * @return  HashMap<String, String> 转化成HashMap的结构
     */
    private static HashMap<String, String> convertHeaders(Header[] headers,RequestParam<?> httpParam) {
    	HashMap<String, String> hashMap = new HashMap<String, String>();
        if (headers != null) {
	        // Header names become map keys, so for a repeated name such as several Set-Cookie
	        // headers only the last value is kept.
	        for (int i = 0; i < headers.length; i++) {
	            hashMap.put(headers[i].getName(), headers[i].getValue());
	        }
        }
        // responseCookie is overwritten even when the response has no Set-Cookie, in which case it
        // becomes null.
        if (httpParam != null && httpParam.isUpdateCookie) {
        	httpParam.responseCookie = hashMap.get("Set-Cookie");
        	LG.d(TAG, "header update Cookie value : " + httpParam.responseCookie);
        }
        return hashMap;
    }
    
    /**
     * 默认的httpcilient
     * 
     * @return DefaultHttpClient 
     */
    public static final DefaultHttpClient createHttpClient() {
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();

        supportedSchemes.register(new Scheme("http", plainSocketFactory, 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = createHttpParams();
        // Redirects are not followed, so a 3xx response reaches the default branch of the generic
        // executeHttpRequest and becomes a PlayerException.
        HttpClientParams.setRedirecting(params, false);

        // A thread-safe manager lets one client serve requests from several threads at once.
        ClientConnectionManager manager =
                new ThreadSafeClientConnManager(params, supportedSchemes);

        return new DefaultHttpClient(manager, params);
    }
    
    /**
	 * 网络连接的参数控制
	 * ConnectionTimeout：网络连接时间控制
	 * SocketBufferSize：缓存控制
	 * @return HttpParams 返回创建好的参数
	 */
    private static final HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();

        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(params, 10*1000);

        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, 10*1000);

        // Connect and read timeouts are both 10 s, and the socket buffer is 8 KiB.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return params;
    }
    
    /**
     * 将带参数的URL拼接起来
     * 
     * @param url String 字符串URL
     * @param httpParam requestParam
     * @return String 拼接好的URL
     */
    private static String getUrlWithQueryString(String url, RequestParam<?> httpParam) {
        if (httpParam != null) {
            String paramString = httpParam.getParamString();
            if (!StringUtil.isEmpty(paramString)) {
                if (url.indexOf("?") == -1) {// 如果URL中没有"？"
                    url += "?" + paramString;
                } else {
                    url += "&" + paramString;
                }
            }
        }
        return url;
    }
    
    /**
     * 组合带有请求参数的http请求
     * 
     * @param baseURL String  链接
     * @param httpParam 请求参数
     * @return request
     */
    @Override
    public HttpRequestBase createHttpRequest(String baseURL, RequestParam<?> httpParam) {
        HttpRequestBase request = null;
        
        RequestParam.HttpMethod method;
        
        // A null httpParam yields a plain GET of baseURL with no query, body or cookie.
        if (httpParam == null) {
        	method = RequestParam.HttpMethod.GET;
        } else {
        	method = httpParam.method;
        }
        
        // A null method field makes this enum switch throw NullPointerException.
        switch (method) {
	        case POST: {
	        	HttpEntity entity = null;
	            if (httpParam != null) {
	            	entity = httpParam.getEntity();
	            }
	            // POST carries its parameters in the body (multipart when files were added,
	            // form-encoded otherwise), so baseURL is used without a query string.
	            request = addEntityToRequestBase(new HttpPost(baseURL), entity);
	            break;
	            
	        }
	        case GET: {
                // GET carries the url parameters in the query string, and any file parameters are
                // ignored.
                request = new HttpGet(getUrlWithQueryString(baseURL, httpParam));
                break;
	        }
        }
        
        if (request != null) {
            request.addHeader(CLIENT_VERSION_HEADER, UA);

            // The Cookie header is added only when isSetCookie is true and requestCookie is
            // non-empty.
            if (httpParam != null && httpParam.isSetCookie) {
            	if (!TextUtils.isEmpty(httpParam.requestCookie)) {
            		LG.d(TAG, "isSetCookie requestCookie header: " + httpParam.requestCookie);
            		request.addHeader(CLIENT_COOKIE_HEADER, httpParam.requestCookie);
            	}
            }
        }
        return request;
    }
    
    @Override
    public HttpResponse executeHttpRequest(HttpRequestBase request) throws IOException {
        try {
            // Clean up expired connections
            mHttpClient.getConnectionManager().closeExpiredConnections();
            // getHttpClient is called for each request so a subclass can adjust the client first,
            // for example its proxy.
            return getHttpClient().execute(request);
        } catch (IOException e) {
            // Aborting releases the connection held for this request before the exception is
            // passed on.
            request.abort();
            throw e;
        }
    }
    
	/**
	 * Returns an unconnected POST connection set up for multipart form data with a 10 s connect
	 * timeout; the caller must write a body that uses the same boundaryStr.
	 */
	public HttpURLConnection createHttpURLConnectionPost(URL url, String boundaryStr) throws IOException {
		HttpURLConnection conn = null;
		conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("User-Agent", UA);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundaryStr);
		return conn;
	}
	
    public <T> T executeHttpRequest(String baseURL, RequestParam<T> httpParam) throws PlayerException, IOException,
            ParseException, com.youku.player.base.api.exception.SecurityException {
        T result = null;
        HttpRequestBase request = createHttpRequest(baseURL, httpParam);
        HttpResponse response = executeHttpRequest(request);
        // Headers are read before the status check, so responseCookie is refreshed even for error
        // responses.
        convertHeaders(response.getAllHeaders(),httpParam);

        LG.d(TAG,"executed HttpRequest for: " + request.getURI().toString());
        final int statusCode = response.getStatusLine().getStatusCode();
        String responseStr;
        switch (statusCode) {
            case HttpStatus.SC_OK:
                responseStr = EntityUtils.toString(
                        response.getEntity(), "utf-8");

                LG.d(TAG, "response:" + responseStr);
                
                try {
					// Only logs the tail of the body from the first adv_result onward; any
					// exception here is printed and does not stop parsing.
					int advResultIndex = responseStr.indexOf("adv_result");
					if (advResultIndex != -1) {
						String subStr = responseStr.substring(advResultIndex, responseStr.length());
						LG.d(TAG, "adv_result : " + subStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

                // With a null httpParam a 200 response returns null without parsing; otherwise the
                // raw body is kept in entryContent alongside the parsed result.
                if (httpParam != null) {
                    result = JSONUtil.consume(httpParam.parser, responseStr);
                    httpParam.entryContent = responseStr;
                }

                break;

            case HttpStatus.SC_BAD_REQUEST:
        	    LG.d(TAG, "HTTP Code: 400");
        	    
				// Unlike the 200 branch, no charset is given, so the entity's declared charset is
				// used, falling back to ISO-8859-1.
				responseStr = EntityUtils.toString(response.getEntity());
				LG.d(TAG, "response:" + responseStr);
        	    
        	    // A 400 body is still parsed when httpParam is present, so the caller receives an
        	    // error payload as a normal result.
        	    if (httpParam != null) {
        	    	result = JSONUtil.consume(httpParam.parser, responseStr);
        	    	httpParam.entryContent = responseStr;
        	    } else {
        	    	throw new PlayerException(response.getStatusLine().toString()+"\r\n"+EntityUtils.toString(response.getEntity()));
        	    }
                break;

            // Consuming the body before throwing frees the connection for reuse, as in the 404 and
            // 500 branches.
            case HttpStatus.SC_UNAUTHORIZED:
            	response.getEntity().consumeContent();
            	LG.d(TAG, "HTTP Code: 401");
            	throw new PlayerException(response.getStatusLine().toString());

            case HttpStatus.SC_NOT_FOUND:
                // Consume content to get reusable keep-alive connection
                response.getEntity().consumeContent();
                LG.d(TAG, "HTTP Code: 404");
                throw new PlayerException(response.getStatusLine().toString());

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                response.getEntity().consumeContent();
                LG.d(TAG, "HTTP Code: 500");
                throw new PlayerException("Youku Server is down. Try again later.");

            // Any other status throws, including 3xx since redirects are off; for example, 302
            // gives the message Error connecting to Youku Server: 302. Try again later.
            default:
            	LG.d(TAG, "statusCode : " + statusCode + " Default case for status code reached: "
                        + response.getStatusLine().toString());
                response.getEntity().consumeContent();
                throw new PlayerException("Error connecting to Youku Server: " + statusCode + ". Try again later.");
        }
        return result;
    }
}
