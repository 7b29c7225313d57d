/*
 * Holds everything needed to send one HTTP request and handle its reply: the parser and validator
 * for the result, a cache flag, method, base URL, cookie fields, and two maps of parameters.
 * String values added through put go into urlParams, and streams or files go into fileParams.
 * getEntity builds a multipart body when at least one stream was added, otherwise a UTF-8 form
 * body from the string values; getUrlWithParamString instead appends those values to baseURL as a
 * query string. canSaveCache decides whether a parsed result may be cached.
 */
package com.youku.player.base.api;

import com.youku.player.base.api.validator.DefaultValidator;
import com.youku.player.base.api.validator.Validator;
import com.youku.player.base.parser.Parser;
import com.youku.player.base.utils.Cookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParam<T> {
    public Parser<T> parser;
    public Validator<T> validator;

    public boolean needSaveCache = true;
    public String entryContent;

    protected ConcurrentHashMap<String, String> urlParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;
    
    public HttpMethod method = HttpMethod.GET;
    /**基础URL*/
    public String baseURL = "";
    public String requestCookie;
    public String responseCookie;
    public boolean isSetCookie = false;
    public boolean isUpdateCookie = false;
    public boolean isCoverCookie = false;
    public ArrayList<Cookie> cookies;  

    public RequestParam(Parser<T> parser) {
        this(parser, new DefaultValidator(), true);
    }

    /**
     * The validator may be null only when needSaveCache is false, because canSaveCache never
     * consults it in that case.
     */
    public RequestParam(Parser<T> parser, Validator<T> validator, boolean needSaveCache) {
        if (parser == null) {
            throw new IllegalArgumentException("parser should not be null");
        }
        if (needSaveCache) {
            if (validator == null) {
                throw new IllegalArgumentException("validator should not be null");
            }
        }

        this.parser = parser;
        this.validator = validator;

        this.needSaveCache = needSaveCache;

        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
    }

    /**
     * 判断返回的数据能否缓存：validator校验通过且needSaveCache为true
     * 
     * @param entry 解析后的数据
     * @see DefaultValidator
     * @throws com.youku.player.base.api.exception.SecurityException
     */
    public boolean canSaveCache(T entry) throws com.youku.player.base.api.exception.SecurityException {
        // The needSaveCache check comes first, so a null validator allowed by the constructor is
        // never dereferenced.
        if (needSaveCache) {
            if (validator.isValid(entry)) {
                return true;
            }
        }
        return false;
    }

    HttpEntity getEntity() {
        HttpEntity entity = null;

        if (!fileParams.isEmpty()) {
            SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
            int currentIndex = 0;
            // Parts are numbered in map iteration order, so with three streams the indexes are 0,
            // 1 and 2, lastIndex is 2, and only the third part is added with isLast true.
            int lastIndex = fileParams.entrySet().size() - 1;

            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper file = entry.getValue();
                if (file.inputStream != null) {
                    boolean isLast = currentIndex == lastIndex;
                    if (file.contentType != null) {
                        multipartEntity.addPart(entry.getKey(), file.getFileName(), file.inputStream, file.contentType,
                                isLast);
                    } else {
                        multipartEntity.addPart(entry.getKey(), file.getFileName(), file.inputStream, isLast);
                    }
                }
                // The counter advances for every entry, including one whose stream is null, so the
                // indexes stay aligned with the iteration order.
                currentIndex++;
            }

            entity = multipartEntity;
        } else {
            try {
                // If the encoding is rejected, the stack trace is printed and null is returned.
                entity = new UrlEncodedFormEntity(getParamsList(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return entity;
    }

    private List<BasicNameValuePair> getParamsList() {
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();

        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return lparams;
    }

    /**
     * Pairs are joined as key=value with "&" and percent-encoded as UTF-8; their order follows
     * ConcurrentHashMap iteration, not insertion order.
     */
    String getParamString() {
        return URLEncodedUtils.format(getParamsList(), "UTF-8");
    }

    /**
     * 输出带url参数的连接
     * @return String 返回一个字符串的URL连接
     */
    public String getUrlWithParamString() {
        // With baseURL "/api" and the single value a=1, the result is "/api?a=1"; with no values,
        // the URL still ends in "?".
        String url = baseURL + "?" + getParamString();
        return url;
    }

    public void put(String key, File file) throws FileNotFoundException {
        // The stream is opened right away, so a missing file fails here rather than at send time,
        // and the file's own name becomes the part's file name.
        put(key, new FileInputStream(file), file.getName());
    }

    public void put(String key, InputStream stream) {
        put(key, stream, null);
    }

    public void put(String key, InputStream stream, String name) {
        put(key, stream, name, null);
    }

    public void put(String key, InputStream stream, String name, String contentType) {
        // A null key or stream is ignored without error, and reusing a key replaces the earlier
        // stream.
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, name, contentType));
        }
    }

    public void put(String key, String value) {
        // The null check is needed because ConcurrentHashMap accepts neither null keys nor null
        // values.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
    
    /**
     * Returns this so the method and URL setters can be chained.
     */
    public RequestParam<T> setHttpMethod(HttpMethod method) {
    	this.method = method;
    	return this;
    }
    
    public RequestParam<T> setURL(String baseURL) {
    	this.baseURL = baseURL;
    	return this;
    }
    
    public void setCookies(ArrayList<Cookie> cookies) {
		this.cookies = cookies;
	}

	public ArrayList<Cookie> getCookies() {
		return cookies;
	}

    /**
     * Keeps an added stream together with its optional file name and content type until getEntity
     * turns them into multipart parts.
     */
    private static class FileWrapper {
        public InputStream inputStream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName, String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            // A stream added without a name is sent under the fallback name "nofilename".
            if (fileName != null) {
                return fileName;
            } else {
                return "nofilename";
            }
        }
    }
    
    //发送请求的方式
    public enum HttpMethod {
    	GET,
    	POST;
    }
}
