package com.app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.app.video.downloader.videoder.helper.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Banner and logo images of the apps list, kept as files in the cache folder under the names
 * AdService gives them, with the recent ones in memory.
 */
public class Utils {

	private static LruCache<String, Bitmap> memory;

	public static void init() {
		if (memory == null) {
			memory = new LruCache<String, Bitmap>(20);
		}
	}

	/**
	 * Fetches the image without blocking and keeps it under fileName.
	 */
	public static void loadBitmapInCache(String url, final String fileName, final Context context) {
		VolleySingleton.getInstance(context).getRequestQueue().add(new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						init();
						memory.put(fileName, bitmap);
						try {
							FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), fileName));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
						} catch (Exception e) {
							AdConfig.log("image not cached " + e);
						}
					}
				}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AdConfig.log("image not loaded " + error);
					}
				}));
	}

	/**
	 * The cached image, or null when it is not cached yet.
	 */
	public static Bitmap getBitmap(String url, String fileName, Context context) {
		init();
		Bitmap bitmap = memory.get(fileName);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(new File(context.getCacheDir(), fileName).getPath());
			if (bitmap != null) {
				memory.put(fileName, bitmap);
			}
		}
		return bitmap;
	}
}
