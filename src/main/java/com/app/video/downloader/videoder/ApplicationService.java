/*
 * Handles each request on the IntentService worker thread. get_detail, suggestion_download and
 * check_update queue a Volley GET through doGet; their listeners run later, after onHandleIntent
 * has returned. download_update downloads the APK with a blocking call before it broadcasts.
 * Results arrive on ACTION with an int intent_type: 101 carries the raw detail body, 1001 a list
 * of Suggestion, 12 means the update prefs are stored, 14 carries the saved file's URI string, and
 * 9 means get_detail failed.
 */
package com.app.video.downloader.videoder;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.helper.UrlHelper;
import com.app.video.downloader.videoder.helper.VolleySingleton;
import com.app.video.downloader.videoder.model.Suggestion;
import com.app.video.downloader.videoder.utils.UpdateHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles intents by their "intent_type" extra: "get_detail", "suggestion_download",
 * "check_update" or "download_update". Results come back as local broadcasts on
 * "get_detail_action" with an int "intent_type" and the "intent_data".
 */
public class ApplicationService extends IntentService {

	/**
	 * All result broadcasts share this one action, so receivers tell them apart only by the int
	 * under "intent_type".
	 */
	public static final String ACTION = "get_detail_action";

	RequestQueue queue;
	DefaultRetryPolicy retry_policy;

	public ApplicationService() {
		super("ApplicationService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
		// Each attempt has a 10 s timeout, and there are at most two retries. A multiplier of 1.0
		// adds the current timeout to itself on each retry, so the attempts wait 10 s, 20 s and 40
		// s.
		retry_policy = new DefaultRetryPolicy(10000, 2, 1.0F);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Requests carry "intent_type" as a String. Results reuse the same key for an int.
		if (intent == null || !intent.hasExtra("intent_type")) {
			return;
		}
		String type = intent.getStringExtra("intent_type");
		AppConfig.log("Application Service " + type);
		if (type.equals("get_detail")) {
			doGet(intent.getStringExtra("intent_data"), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The body is passed on unparsed. Parsing is left to the receiver.
					sendResult(101, response);
				}
			}, true);
		} else if (type.equals("suggestion_download")) {
			try {
				// URL-encodes the typed text before it goes into the suggest URL, so "cat videos"
				// becomes "cat+videos".
				String query = URLEncoder.encode(intent.getStringExtra("intent_data"), "UTF-8");
				// A failed suggestion fetch broadcasts nothing: type 9 would show the search error.
				doGet(UrlHelper.getSuggestUrl(query), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The parse runs inside its own try, so a body that is not in the
							// expected shape is only logged and nothing is broadcast.
							Intent mintent = new Intent(ACTION);
							mintent.putExtra("intent_type", 1001);
							mintent.putParcelableArrayListExtra("intent_data", parseSuggestions(response));
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mintent);
						} catch (Exception e) {
							AppConfig.log("exception in suggestions " + e);
						}
					}
				}, false);
			} catch (Exception e) {
				AppConfig.log("exception in suggestions " + e);
			}
		} else if (type.equals("check_update")) {
			// report_error is false here, so a failed update check broadcasts nothing.
			doGet(AppConfig.UPDATE_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject js = new JSONObject(response);
						// Both prefs are written before 12 is sent, so a receiver can call
						// UpdateHelper.isUpdateAvailable and read the URL right away.
						PrefsHelper.getInstance(getApplicationContext()).setIntPrefs(UpdateHelper.UPDATE_VERSION,
								js.getInt("version_code"));
						PrefsHelper.getInstance(getApplicationContext()).setStringPrefs(UpdateHelper.UPDATE_URL,
								js.getString("url"));
						sendResult(12, null);
					} catch (Exception e) {
						AppConfig.log("exception in update check " + e);
					}
				}
			}, false);
		} else if (type.equals("download_update")) {
			try {
				// The URL is the one the last check_update stored.
				String url = PrefsHelper.getInstance(getApplicationContext()).getStringPrefs(UpdateHelper.UPDATE_URL, "");
				// The file name is fixed, so each download overwrites the previous update.apk in
				// the external cache folder.
				File file = DownloadService.download(url, getExternalCacheDir(), "update.apk");
				// Uri.fromFile yields a file: URI, and its string form is the broadcast's data.
				sendResult(14, Uri.fromFile(file).toString());
			} catch (Exception e) {
				AppConfig.log("exception in update download " + e);
			}
		}
	}

	/**
	 * [query, [[text, ...], ...], ...]: the first element of each entry is the suggestion.
	 */
	static ArrayList<Suggestion> parseSuggestions(String response) throws Exception {
		ArrayList<Suggestion> list = new ArrayList<Suggestion>();
		// Element 0, the echoed query, is skipped. For example, ["cat",[["cat videos",0],["cat
		// memes",0]]] gives the two suggestions "cat videos" and "cat memes". Any other shape
		// throws, and the caller catches it.
		JSONArray entries = new JSONArray(response).getJSONArray(1);
		for (int i = 0; i < entries.length(); i++) {
			Suggestion s = new Suggestion();
			s.query = entries.getJSONArray(i).getString(0);
			list.add(s);
		}
		return list;
	}

	private void sendResult(int type, String data) {
		Intent mintent = new Intent(ACTION);
		mintent.putExtra("intent_type", type);
		mintent.putExtra("intent_data", data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mintent);
	}

	/**
	 * report_error sets whether a failure also broadcasts type 9. Only get_detail passes true.
	 */
	private void doGet(String url, Response.Listener<String> listener, final boolean report_error) {
		StringRequest req = new StringRequest(Request.Method.GET, url, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppConfig.log("ERROR", "error => " + error);
						if (report_error) {
							sendResult(9, null);
						}
					}
				});
		req.setRetryPolicy(retry_policy);
		// The queue is the app-wide one from VolleySingleton, so the request URL passes through
		// its rewrite to AppConfig.SERVER.
		queue.add(req);
	}
}
