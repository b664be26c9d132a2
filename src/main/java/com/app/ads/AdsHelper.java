/*
 * Keeps the locally stored list of promoted apps and shows one of them in a dialog. The list is a
 * Gson JSON string in the "local_ad_data" preference. saveList and readList are the only paths to
 * it, and readList hides this app and any package already installed. addEntryToList and
 * removeEntryFromList edit that list and then send the "action_update_get_apps" local broadcast.
 * sendAdRequest starts AdService, whose updateList also writes the list through saveList.
 */
package com.app.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.helper.VolleySingleton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class AdsHelper {

	/**
	 * Sent after each add or remove, whether or not the list changed.
	 */
	private static void sendUpdateBroadcast(Context ctx) {
		Intent mintent = new Intent();
		mintent.setAction("action_update_get_apps");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(mintent);
	}

	/**
	 * Scans all installed applications in order. It returns true at the first entry whose package
	 * name matches and false once the iterator runs out.
	 */
	public static boolean isPackageExists(Context context,
			String packageName) {
	
		Iterator<ApplicationInfo> iterator = context.getPackageManager()
				.getInstalledApplications(0).iterator();
		do {
			if (!iterator.hasNext()) {
				return false;
			}
		} while (!iterator.next().packageName
				.equals(packageName));
		return true;
	}

	/**
	 * Shows one app, chosen at random from readList, in a dialog whose button opens the app if it
	 * is installed or its store page if not. With is_exit set, closing the dialog also finishes
	 * the activity; with an empty list the activity finishes at once and no dialog is shown.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showAdDialog(final Activity context, final boolean is_exit) {
		final ArrayList<Apps> app_list = readList(context.getApplicationContext());
		if (app_list != null && app_list.size() > 0) {
			final ImageLoader mImageLoader = VolleySingleton.getInstance(context.getApplicationContext())
					.getImageLoader();
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ad_dialog);
	
			final ImageView banner = (ImageView) dialog.findViewById(R.id.banner);
			NetworkImageView icon = (NetworkImageView) dialog.findViewById(R.id.icon);
			TextView desc = (TextView) dialog.findViewById(R.id.desc);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			final Button btn_install = (Button) dialog
					.findViewById(R.id.btn_install);
			Random rand = new Random();
			// nextInt(size) returns 0 to size-1, and size is at least 1 here, so the call cannot
			// throw.
			int index = rand.nextInt(app_list.size());
			final Apps app = app_list.get(index);
			if (isPackageExists(context.getApplicationContext(),
					app.app_pkg)) {
				btn_install.setText(context.getApplicationContext().getString(R.string.open));
				btn_install.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = context.getApplicationContext()
										.getPackageManager()
										.getLaunchIntentForPackage(
												app.app_pkg);
								if (intent != null) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else {
	
									// Tries the market: URI first; if no activity handles it,
									// falls back to the web store page.
									try {
										context.startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ app.app_pkg)));
									} catch (ActivityNotFoundException anfe) {
										context.startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id="
														+ app.app_pkg)));
									}
									
								}
							}
						});
			} else {
				btn_install.setText(context.getApplicationContext().getString(R.string.install_app));
				btn_install.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								try {
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ app.app_pkg)));
								} catch (ActivityNotFoundException anfe) {
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="
													+ app.app_pkg)));
								}
							}
						});
			}
	
			if (app.banner != null) {
				// The banner loads through Volley's ImageLoader, and load errors are ignored.
				if (app != null)
					mImageLoader.get(app.banner.replace("\\",
							""), new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(
								VolleyError error) {
	
						}

						@Override
						public void onResponse(
								ImageLoader.ImageContainer response,
								boolean isImmediate) {
							banner.setImageBitmap(response
									.getBitmap());
	
						}
					});
	
				// The icon, description and title are filled only when banner is non-null.
				icon.setImageUrl(app.logo_link.replace("\\", ""),
						mImageLoader);
				desc.setText(app.app_desc);
				title.setText(app.app_name);
			}
	
			dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			
						@Override
						public void onClick(View arg0) {
							if(is_exit){
								dialog.dismiss();
								context.finish();
							}
							else{
								dialog.dismiss();
							}
						}
					});
			dialog.show();
		}
		else{
			if(is_exit)
				context.finish();
		}
	}

	/**
	 * The action "ad_axtion" becomes AdService's cache-key prefix and the action of its result
	 * broadcasts, so receivers of the list listen for that action.
	 */
	public static void sendAdRequest(Context context) {
		Utils.init();
		Intent intent = new Intent(context, AdService.class);
		intent.setAction("ad_axtion");
		intent.putExtra("type", "do_get_apps");
		intent.putExtra("url", "http://apis.example/apps/apps.php");
		context.startService(intent);
	}

	/**
	 * Adds the app unless an entry with the same package already exists. The list comes from
	 * readList, so saving writes back only the filtered entries, and entries for installed
	 * packages are dropped from storage.
	 */
	public static void addEntryToList(Context ctx, Apps app) {
		ArrayList<Apps> list = readList(ctx);
		if (list == null) {
			list = new ArrayList<Apps>();
		}
		for (int i = 0; i < list.size(); i++)
			AdConfig.log("Appss id" + String.valueOf(list.get(i))
					+ "list contains " + list.contains(app));
		if (!list.contains(app)) {
			list.add(app);
			saveList(ctx, list);
		}
		sendUpdateBroadcast(ctx);

	}

	/**
	 * Removes the entry with the same package, if there is one. readList never returns null, so
	 * the list is used directly. As in addEntryToList, saving drops entries for installed
	 * packages.
	 */
	public static void removeEntryFromList(Context ctx, Apps app) {
		ArrayList<Apps> list = readList(ctx);
		if (list.contains(app)) {
			list.remove(app);
			saveList(ctx, list);
		}
		sendUpdateBroadcast(ctx);

	}

	/**
	 * Serializes the whole list with Gson and overwrites the stored string.
	 */
	public static void saveList(Context ctx, ArrayList<Apps> list) {
		Gson gson = new Gson();
		String s = gson.toJson(list);
		writeToFile(ctx, s);
	}

	/**
	 * An empty stored string yields an empty list. Each stored element is deserialized, and
	 * entries for this app's package or any installed package are skipped, so the result can be
	 * shorter than what is stored.
	 */
	public static ArrayList<Apps> readList(Context ctx) {
		ArrayList<Apps> appsList = new ArrayList<Apps>();
		String str = readFromFile(ctx);
		if (!str.equals("")) {
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(str).getAsJsonArray();
			Gson gson = new Gson();
			for (int i = 0; i < array.size(); i++) {
				Apps app = gson.fromJson(array.get(i),
						Apps.class);
				if (!app.app_pkg.equals(ctx
						.getPackageName()) && !isPackageExists(ctx,app.app_pkg))
					appsList.add(app);
			}
		}
		return appsList;
	}

	/**
	 * Stores the data in the "local_ad_data" preference through PrefsHelper, not in a file.
	 */
	private static void writeToFile(Context ctx, String data) {
		PrefsHelper.getInstance(ctx).setStringPrefs("local_ad_data", data);
	}

	private static String readFromFile(Context ctx) {

		return PrefsHelper.getInstance(ctx).getStringPrefs("local_ad_data", "");

	}
}
