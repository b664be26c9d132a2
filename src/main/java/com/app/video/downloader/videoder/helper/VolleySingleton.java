/*
 * Holds the app's single RequestQueue and ImageLoader, built lazily from the application context.
 * Every HTTP request made through the queue passes through rewrite, and rewrite reads
 * AppConfig.SERVER on each call. A server set after the queue exists therefore still takes effect.
 * DownloadService also calls rewrite directly, so its raw connections follow the same setting.
 */
package com.app.video.downloader.videoder.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.app.video.downloader.videoder.AppConfig;

import java.io.File;

/**
 * The one request queue and image loader of the app and of com.app.ads.
 */
public class VolleySingleton {

	private static VolleySingleton instance;
	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private VolleySingleton(Context context) {
		HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return rewrite(originalUrl);
			}
		});
		requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(stack));
		// Starts the queue's dispatcher threads. Requests added before this would wait.
		requestQueue.start();
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// sizeOf is not overridden, so 40 counts bitmaps, not bytes.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized, so the main thread and service worker threads cannot each build their own
	 * queue.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context ties the queue's disk cache to the app and not to a
			// short-lived activity.
			instance = new VolleySingleton(context.getApplicationContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Points a URL at AppConfig.SERVER when that is set: its scheme, host and port are replaced.
	 */
	public static String rewrite(String url) {
		if (AppConfig.SERVER.isEmpty()) {
			return url;
		}
		return AppConfig.SERVER + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
	}
}
