/*
 * Fetches a list of promoted apps and posts form data from a background service, and reports the
 * results as local broadcasts. onHandleIntent acts on the "type" extra: "do_get_apps" first
 * broadcasts the copy cached in default shared preferences, then fetches a fresh one when none is
 * cached or the last fetch is old enough; "do_get_subscribe" fetches at once; "do_post_support"
 * posts. Fetched JSON goes through updateList, which parses it, stores the list through AdsHelper
 * and hands image URLs to Utils. The incoming intent's action is reused as the broadcast action
 * and as the prefix of the cache key, so callers listen on the action they sent.
 */
package com.app.ads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdService extends IntentService {

	Context mContext;
	Handler mHandler;
	RequestQueue queue;
	/**
	 * Every request this service builds uses this policy: 10000 ms initial timeout, 2 retries,
	 * backoff multiplier 1.0.
	 */
	DefaultRetryPolicy retry_policy;
	/**
	 * Built once in onCreate and returned as-is by each GET request's getHeaders.
	 */
	Map<String, String> params_user_agent;
	SharedPreferences sp;

	public AdService() {
		super("AdService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		mContext = getApplicationContext();
		queue = VolleySingleton.getInstance(mContext).getRequestQueue();
		params_user_agent = new HashMap<String, String>();
		params_user_agent
				.put("User-Agent",
						"Mozilla/5.0 (Windows NT 6.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.94 Safari/537.36");
		retry_policy = new DefaultRetryPolicy(10000, 2, 1.0F);
		sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without a "type" extra are ignored. The three checks below compare against
		// distinct literals, so at most one branch runs per intent.
		if (intent != null && intent.hasExtra("type")) {
			AdConfig.log("Application Service " + intent.getStringExtra("type"));
			if (intent.getStringExtra("type").equals("do_get_subscribe")) {
				doGetNew(this.getApplicationContext(), intent);
			}
			if (intent.getStringExtra("type").equals("do_get_apps")) {
				// The cache key is the action plus "data", and "{}" means nothing is cached. The
				// cached list is broadcast before any network work, so listeners get data without
				// waiting for the fetch.
				String response = sp.getString(intent.getAction() + "data", "{}");
				Intent mintent = new Intent();
				mintent.setAction(intent.getAction());
				mintent.putExtra("type", 26);
				mintent.putExtra("data", updateList(response));
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						mintent);
				long current = System.currentTimeMillis();
				// When "last_date" was never stored, the default is the current time, so current
				// equals last and the else branch below fetches and stamps the time.
				long last = PrefsHelper.getInstance(getApplicationContext()).getLongPrefs("last_date", current);
				AdConfig.log("current tile " + current + "last time" + last);
				// Cached data exists: refresh only when it is more than a day old
				if (current != last && !response.equals("{}")) {
					// getDateDifference counts whole days. A gap of 30 hours yields 1 and does not
					// refresh; a gap of 48 hours yields 2 and does.
					if (getDateDifference(last, System.currentTimeMillis()) > 1) {
						PrefsHelper.getInstance(getApplicationContext()).setLongPrefs("last_date",
								System.currentTimeMillis());
						doGetNew(this.getApplicationContext(), intent);
					}
				} else {
					PrefsHelper.getInstance(getApplicationContext()).setLongPrefs("last_date",
							System.currentTimeMillis());
					doGetNew(this.getApplicationContext(), intent);
				}
			}
			
			if (intent.getStringExtra("type").equals("do_post_support")) {
				doPost(this.getApplicationContext(), intent);
			}
		}
	}

	/**
	 * Queues a GET to the intent's "url" extra. On success the raw body is cached under the
	 * action's key before parsing, so the next "do_get_apps" intent can broadcast it; the parsed
	 * list is then broadcast with type 26. On failure a broadcast with type 9 and no data is sent.
	 * Both callbacks run later, outside onHandleIntent.
	 */
	private void doGetNew(final Context context, final Intent intent) {
		try {
			StringRequest req = new StringRequest(Request.Method.GET,
					intent.getStringExtra("url"),
					new Response.Listener<String>() {

						@Override
						public void onResponse(final String response) {
							// commit writes before it returns, so the cache is stored before the
							// broadcast goes out.
							sp.edit().putString(intent.getAction() + "data", response).commit();
							try {
								Intent mintent = new Intent();
								mintent.setAction(intent.getAction());
								mintent.putExtra("type", 26);
								mintent.putExtra("data", updateList(response));
								LocalBroadcastManager.getInstance(context)
										.sendBroadcast(mintent);
							} catch (Exception e) {
								AdConfig.log("exception in response "
										+ e.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Intent nintent = new Intent();
							nintent.setAction(intent.getAction());
							nintent.putExtra("type", 9);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(nintent);
							AdConfig.log("ERROR", "error => " + error.toString());
						}
					}) {
				// Each GET sends only the desktop User-Agent header built in onCreate.
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return params_user_agent;
				}

				// Whatever policy is passed in, the service's retry_policy is applied instead.
				@Override
				public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
					return super.setRetryPolicy(retry_policy);
				}
			};
			queue.add(req);
			queue.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Queues a form POST to the "url" extra, with body fields taken from the "data" extra. The raw
	 * response body is broadcast as a string with type 25; it is neither parsed nor cached.
	 * Failures send type 9, as in doGetNew.
	 */
	private void doPost(final Context context, final Intent intent) {
		try {
			StringRequest req = new StringRequest(Request.Method.POST,
					intent.getStringExtra("url"),
					new Response.Listener<String>() {

						@Override
						public void onResponse(final String response) {
							try {
								Intent mintent = new Intent();
								mintent.setAction(intent.getAction());
								mintent.putExtra("type", 25);
								mintent.putExtra("data", response);
								LocalBroadcastManager.getInstance(context)
										.sendBroadcast(mintent);
							} catch (Exception e) {
								AdConfig.log("exception in response "
										+ e.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Intent nintent = new Intent();
							nintent.setAction(intent.getAction());
							nintent.putExtra("type", 9);
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(nintent);
							AdConfig.log("ERROR", "error => " + error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					// A map of its own, so the service's GET requests keep only the User-Agent.
					Map<String, String> params_user_agent = new HashMap<String, String>();
					params_user_agent
							.put("User-Agent",
									"Mozilla/5.0 (Windows NT 6.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.94 Safari/537.36");
					params_user_agent.put("Content-Type",
							"application/x-www-form-urlencoded");
					params_user_agent.put("Content-Disposition", "form-data");
					return params_user_agent;
				}

				@Override
				public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
					return super.setRetryPolicy(retry_policy);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					// If the "data" extra is absent, the log call throws on null; if it is not a
					// HashMap, the cast throws. Either way the exception is swallowed and null is
					// returned, which Volley treats as no form fields.
					Map<String, String> params = null;

					try {
						params = (HashMap<String, String>) intent
								.getSerializableExtra("data");
						AdConfig.log("hashmap " + params.toString());
					} catch (Exception ex) {
					}
					return params;
				}
			};
			queue.add(req);
			queue.start();
		} catch (Exception e) {
		}
	}
	/**
	 * Parses {"apps":[...]} into Apps, skipping duplicate packages (Apps.equals compares app_pkg)
	 * and this app's own package. Every field read below must be present: a missing one throws,
	 * the catch logs it, and the apps parsed so far are returned without being saved. With input
	 * "{}", getJSONArray throws at once and an empty list is returned. Only a complete parse
	 * reaches saveList, which replaces the stored list.
	 */
	private ArrayList<Apps> updateList(String data) {
		// A list of its own for each call: the cached list is parsed on the service's thread and
		// a fetched one on the main thread.
		ArrayList<Apps> appsList = new ArrayList<Apps>();
		try {
			JSONArray app_array = new JSONObject(data).getJSONArray("apps");
			for (int i = 0; i < app_array.length(); i++) {
				JSONObject js = app_array.getJSONObject(i);
				Apps app = new Apps();
				app.app_name = js.getString("app_name");
				app.app_pkg = js.getString("app_pkg");
				app.app_link = js.getString("app_link");
				app.app_type = js.getString("app_type");
				app.banner = js.getString("banner");
				app.ad_banner = js.getString("ad_banner");
				app.app_desc = js.getString("app_desc");
				app.logo_link = js.getString("logo_link");
				app.screenshots = new ArrayList<String>();
				// screen_shots is required as well, and each entry is kept in its string form.
				for (int j = 0; j < js.getJSONArray("screen_shots").length(); j++) {
					app.screenshots.add(js
							.getJSONArray("screen_shots").get(j)
							.toString());
				}
				if (!appsList.contains(app)
						&& !app.app_pkg.equals(getApplicationContext()
								.getPackageName()))
					appsList.add(app);
			}
			AdsHelper.saveList(getApplicationContext(), appsList);
			for (Apps app : appsList) {
					// Backslashes are stripped from each URL and the file name comes from
					// URLUtil.guessFileName; BannerAdapter builds the same pair when it calls
					// Utils.getBitmap.
					Utils.loadBitmapInCache(
							app.banner.replace("\\", ""), URLUtil
									.guessFileName(app.banner
											.replace("\\", ""),
											null, null),
							getApplicationContext());
					Utils.loadBitmapInCache(app.logo_link.replace(
							"\\", ""), URLUtil.guessFileName(
							app.logo_link.replace("\\", ""), null,
							null), getApplicationContext());
			}
		} catch (Exception e) {
			AdConfig.log("exception update list" + e);
		}
		return appsList;
	}

	/**
	 * Returns the whole days between two millisecond times, truncated toward zero by integer
	 * division by 86,400,000. For example, 100,000,000 ms gives 1, and a negative gap gives zero
	 * or a negative count.
	 */
	public int getDateDifference(long startDate, long endDate) {
		int i = -1;
		long different = endDate - startDate;

		try {
			AdConfig.log("startDate : " + startDate);
			AdConfig.log("endDate : " + endDate);
			AdConfig.log("different : " + different);

			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;

			long elapsedDays = different / daysInMilli;

			i = (int) elapsedDays;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}
}
