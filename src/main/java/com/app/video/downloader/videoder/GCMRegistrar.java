package com.app.video.downloader.videoder;

import android.content.Context;
import android.os.AsyncTask;

import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMRegistrar {

	GoogleCloudMessaging gcm;
	String regId;
	private String TAG = "Register Activity";

	/**
	 * Starts registration and returns at once. regId is assigned later on the worker thread, so
	 * the value logged and returned here is whatever regId held before this call, null on first
	 * use.
	 */
	public String registerGCM(Context context) {
		gcm = GoogleCloudMessaging.getInstance(context);
		registerInBackground();
		AppConfig.log("RegisterActivity", "registerGCM - successfully registered with GCM server - regId: " + regId);
		return regId;

	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public String getRegistrationId(Context context) {

		// Reads the same "reg_id" key that storeRegistrationId writes. Uses the application
		// context so the helper does not keep an Activity.
		String registrationId = PrefsHelper.getInstance(context.getApplicationContext()).getStringPrefs("reg_id", "");
		if (registrationId.equals("")) {
			AppConfig.log(TAG, "Registration not found.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID in the application's shared preferences.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(YTD.ctx);
					}
					// Blocking network call, so it must stay off the main thread.
					regId = gcm.register("YOUR_GCM_SENDER_ID");
					AppConfig.log("RegisterActivity", "registerInBackground - regId: " + regId);
					msg = "Device registered, registration ID=" + regId;

					// Save the regid - no need to register again.
					storeRegistrationId(YTD.ctx, regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					// The error is only logged; no retry is attempted.
					AppConfig.log("RegisterActivity", "Error: " + msg);
				}
				AppConfig.log("RegisterActivity", "AsyncTask completed: " + msg);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				AppConfig.log("Registered with GCM Server." + msg);
			}
		}.execute(null, null, null);
	}

	private void storeRegistrationId(Context context, String regId) {
		// Overwrites any earlier ID under "reg_id".
		PrefsHelper.getInstance(context).setStringPrefs("reg_id", regId);
	}

}
