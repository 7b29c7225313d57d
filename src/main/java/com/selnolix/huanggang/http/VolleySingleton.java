/*
 * Holds a single Volley RequestQueue, and an ImageLoader built on it, for the whole process. The
 * instance is created lazily on the first getInstance call, and the loader keeps decoded bitmaps
 * in an in-memory cache keyed by the strings it passes in.
 */
package com.selnolix.huanggang.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列与图片加载 (封面, 视频截图), 全局一个
 */
public class VolleySingleton {
	private static VolleySingleton mInstance = null;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleySingleton(Context context) {
		// The application context is used, so the queue does not keep whatever Activity was passed
		// as context.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// sizeOf is not overridden, so the LruCache counts entries: it holds at most 40
			// bitmaps whatever their byte size, evicting the least recently used.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	/**
	 * synchronized lets concurrent first calls build only one instance. The context passed in
	 * later calls is ignored.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
