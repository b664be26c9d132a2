/*
 * Shows the stored apps list in a ListView and refreshes it on local broadcasts on "ad_axtion" or
 * "action_update_get_apps". onCreate fills the list from AdsHelper.readList, builds the adapter
 * over it, registers the receiver and only then calls AdsHelper.sendAdRequest. A broadcast with
 * int "type" 9 counts as a failed fetch: it shows a toast and leaves the list as it is. Any other
 * broadcast reloads the list from storage and does not use the intent's data. onDestroy
 * unregisters the receiver.
 */
package com.app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The "more apps" screen: the stored apps list, kept current by AdService's and AdsHelper's
 * broadcasts.
 */
public class AdActivity extends AppCompatActivity {

	/**
	 * The adapter is built over this same list object, so every refresh changes it in place and
	 * never replaces it.
	 */
	ArrayList<Apps> apps = new ArrayList<Apps>();
	BannerAdapter adapter;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with no "type" reads as 26, so only an explicit 9 takes the error path.
			if (intent.getIntExtra("type", 26) == 9) {
				Toast.makeText(AdActivity.this, R.string.error_getting_details, Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing first keeps the rows from doubling: without it, three stored apps would
			// show as six after one refresh.
			apps.clear();
			apps.addAll(AdsHelper.readList(getApplicationContext()));
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		apps.addAll(AdsHelper.readList(getApplicationContext()));
		adapter = new BannerAdapter(this, R.layout.banner_item, apps);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);

		IntentFilter filter = new IntentFilter("ad_axtion");
		filter.addAction("action_update_get_apps");
		// The receiver is registered before the request, so the broadcasts the request triggers
		// can reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		AdsHelper.sendAdRequest(this);
	}

	@Override
	protected void onDestroy() {
		// LocalBroadcastManager keeps the receiver, and the receiver refers to this activity, so
		// it has to be removed when the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
