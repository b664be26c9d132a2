/*
 * Binds promoted apps to list rows that show a banner, an icon, a title, a description and an
 * open-or-install button. Rows are recycled through a ViewHolder kept in the view's tag. Images
 * come from Utils.getBitmap with the same URL and file-name pair that AdService.updateList passes
 * to Utils.loadBitmapInCache. The context must be an Activity, because getView casts it to read
 * the display.
 */
package com.app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {

	Context context;
	LayoutInflater li;
	
	private static class ViewHolder {
		public Button btn_install;
		public ImageView icon;
		public ImageView banner;
		public TextView desc;
		public TextView title;
	}
	
	ArrayList<Apps> appsList;
	int count = 0;

	public BannerAdapter(Context context, int resource,
			ArrayList<Apps> items) {
		this.context = context;
		// items is kept by reference, not copied.
		this.appsList = items;
		li = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/********* Total Count of arraylist ****************/
	public int getCount() {
		return this.appsList.size();
	}

	/********** Get arraylist object at position ****************/
	public Apps getItem(int position) {
		return this.appsList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		AdConfig.log("position " + position + " count" + getCount());
		Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
		int swidth = display.getWidth();
		int i = swidth / 3 - 12;
		ViewHolder holder;

      
        if (convertView == null) {
            // Inflating with a new LinearLayout as root attaches the row to it and returns that
            // LinearLayout, which becomes the recycled row view; findViewById still finds the
            // children inside it.
            convertView = li.inflate(R.layout.banner_item, new LinearLayout(context));
            holder = new ViewHolder();
            holder.banner = (ImageView) convertView.findViewById(R.id.banner);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.btn_install = (Button) convertView.findViewById(R.id.btn_install);
            convertView.setTag(holder);
        }
        else{
        	holder = (ViewHolder) convertView.getTag();
        }
		
		
		// Listeners are rebuilt on every bind, so a recycled row never keeps the action for its
		// previous position.
		if (this.isPackageExists(getItem(position).app_pkg)) {
			holder.btn_install.setText(context.getString(R.string.open));
			holder.btn_install.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = context
									.getPackageManager()
									.getLaunchIntentForPackage(
											getItem(position).app_pkg);
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} else {

								// When the package has no launch intent, the user is sent to its
								// store page instead.
								startIntent(getItem(position));

							}
						}
					});
		} else {
			holder.btn_install.setText(context.getString(R.string.install_app));
			holder.btn_install.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							startIntent(getItem(position));
						}
					});
		}

		// Rows whose banner is null get both images cleared, so a recycled row shows no leftover
		// pictures.
		if (getItem(position).banner != null) {
			
			if (getItem(position) != null)
			holder.banner.setImageBitmap(Utils.getBitmap(getItem(position).banner.replace(
							"\\", ""), URLUtil.guessFileName(
							getItem(position).banner.replace("\\", ""),
							null, null),context));
				
			holder.icon.setImageBitmap(Utils.getBitmap(getItem(position).logo_link.replace(
					"\\", ""), URLUtil.guessFileName(
					getItem(position).logo_link.replace("\\", ""),
					null, null),context));
		} else {
			holder.banner.setImageBitmap(null);
			holder.icon.setImageBitmap(null);
		}
		holder.desc.setText(getItem(position).app_desc);
		holder.title.setText(getItem(position).app_name);
		return convertView;

	}

	/**
	 * Tries the market: URI first and falls back to the web store page if nothing handles it.
	 */
	private void startIntent(Apps app) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ app.app_pkg)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ app.app_pkg)));
		}

	}

	/**
	 * Delegates to AdsHelper.isPackageExists with the adapter's context.
	 */
	public boolean isPackageExists(String packageName) {
		return AdsHelper.isPackageExists(context, packageName);
	}
}
