/*
 * Stand-in for the MobileCore ad SDK, which no registry serves: it builds a NativeAdsAdapter that
 * passes the wrapped adapter through and shows no ads.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.widget.BaseAdapter;

public class MobileCore {

	public static NativeAdsAdapter buildNativeAdsAdapter(Activity activity, BaseAdapter adapter, int adLayout) {
		return new NativeAdsAdapter(adapter);
	}
}
