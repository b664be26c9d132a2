/*
 * Stand-in for the MobileCore ad SDK's list adapter: every row, count and change notice is the
 * wrapped adapter's own; no ads are mixed in.
 */
package com.ironsource.mobilcore;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class NativeAdsAdapter extends BaseAdapter {

	private final BaseAdapter adapter;

	NativeAdsAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void disableGooglePlayBadge() {
	}

	public void setAdsFrequency(int start, int frequency) {
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}
}
