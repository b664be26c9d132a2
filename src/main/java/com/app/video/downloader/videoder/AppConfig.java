package com.app.video.downloader.videoder;

import com.app.ads.AdConfig;

/**
 * App-wide settings; the log methods come from AdConfig.
 */
public class AppConfig extends AdConfig {

	/**
	 * The ads adapter puts its first ad at AD_START, then one every AD_FREQ rows. AD_START is not a
	 * multiple of AD_FREQ, so SearchListAdapter never hands back a blank row for an ad.
	 */
	public static final int AD_START = 3;
	public static final int AD_FREQ = 10;

	/**
	 * Where the app looks for its newest version: {"version_code": N, "url": "..."}.
	 */
	public static final String UPDATE_URL = "http://apis.example/update/version.json";

	/**
	 * The one setting that points every request of the app at another server, such as
	 * "http://127.0.0.1:8080": scheme, host and port of each URL are replaced, path and query
	 * kept. Empty, the URLs go where the code writes them.
	 */
	public static String SERVER = "";

	public static String currentTypeface() {
		return "DejaVuSans.ttf";
	}
}
