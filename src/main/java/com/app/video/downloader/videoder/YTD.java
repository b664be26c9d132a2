package com.app.video.downloader.videoder;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * The application: keeps the context and the system language for the rest of the app.
 */
public class YTD extends Application {

	public static Context ctx;
	public static String sDefSystemLanguage;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();
		sDefSystemLanguage = Locale.getDefault().getLanguage();
	}
}
