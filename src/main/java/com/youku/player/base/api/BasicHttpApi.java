/*
 * Concrete HttpApi: doHttpRequest delegates to the inherited generic executeHttpRequest, and
 * getHttpClient picks a proxy route from the current network before each use.
 */
package com.youku.player.base.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.manager.AppContext;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class BasicHttpApi extends AbstractHttpApi {

    /**
     * Creates a new <code>BasicHttpApi</code>
     * 
     */
    public BasicHttpApi(DefaultHttpClient httpClient, String clientVersion) {
        super(httpClient, clientVersion);
    }

    @Override
    public <T> T doHttpRequest(String baseURL, RequestParam<T> httpParam) throws ParseException,
            com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
        return executeHttpRequest(baseURL, httpParam);
    }

    @Override
    public HttpClient getHttpClient() {
    	// The route parameter is set on the shared client, so it persists for later requests until
    	// this method changes it again.
    	NetworkInfo activeNetInfo = ((ConnectivityManager)AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    	// With no active network, the current proxy setting is left unchanged.
    	if (activeNetInfo != null) {
    		// On a mobile connection the system default proxy is used only when the host is
    		// non-null and the port is not -1; otherwise, and on any other network type, the proxy
    		// is cleared.
    		if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){
    			String proxyHost = Proxy.getDefaultHost();
    			int proxyPort = Proxy.getDefaultPort();
    			if(null != proxyHost && -1 != proxyPort){
    				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
    				mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    			}else{
    				mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
    			}
    		}else{
    			mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
    		}
    	}
        return mHttpClient;
    }

}
