/*
 * Reports whether the version code saved by ApplicationService's update check is above the
 * installed one. It takes no network step; it only compares prefs with package info.
 */
package com.app.video.downloader.videoder.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.app.video.downloader.videoder.helper.PrefsHelper;

public class UpdateHelper {

	/** The newest version code the update check has seen, kept by ApplicationService. */
	public static final String UPDATE_VERSION = "UPDATE_VERSION";
	/**
	 * Key of the APK URL that download_update fetches.
	 */
	public static final String UPDATE_URL = "UPDATE_URL";

	public static boolean isUpdateAvailable(Context context) throws PackageManager.NameNotFoundException {
		int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		// Before any check, the default 0 is stored. For example, a stored 12 against an installed
		// 11 gives true.
		return PrefsHelper.getInstance(context).getIntPrefs(UPDATE_VERSION, 0) > installed;
	}
}
