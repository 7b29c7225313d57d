/*
 * Declares the HTTP layer: build a request from a URL and RequestParam, execute it, or do both and
 * return the parser's result. AbstractHttpApi implements the first two, and BasicHttpApi
 * implements doHttpRequest and getHttpClient.
 */
package com.youku.player.base.api;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {
    /**
     * 根据url和请求参数创建http请求
     * @param baseURL 请求的url
     * @param httpParam 请求参数的封装类
     * @return 封装好的HttpRequestBase对象
     */
    HttpRequestBase createHttpRequest(String baseURL, RequestParam<?> httpParam);
    
    /**
     * 发出网络请求
     * @param requestBase 要执行的请求
     */
    HttpResponse executeHttpRequest(HttpRequestBase requestBase) throws IOException;
    
    /**
     * 发送http请求 
     * @return 返回的T为解析json后的数据
     * */
    <T>T doHttpRequest(String baseURL, RequestParam<T> httpParam) throws ParseException,
            com.youku.player.base.api.exception.SecurityException, PlayerException, IOException;

    /**
     * Returns the client used to execute requests; BasicHttpApi adjusts its proxy on every call.
     */
    HttpClient getHttpClient();
}
