/*
 * Is the launch screen: it adds SearchFragment and starts the launch-time work only on a fresh
 * start. The apps list request, the update check and push registration run once. A recreated
 * activity skips all of it, so the fragment is not added twice. Back goes to
 * AdsHelper.showAdDialog instead of the default finish. showUpdateDialog and showInstallDialog are
 * the two user steps of an update: the first starts download_update, and the second opens the
 * downloaded APK's URI for installation.
 */
package com.app.video.downloader.videoder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.app.ads.AdsHelper;

/**
 * The launcher: shows SearchFragment; at launch it asks for the apps list and for an update, and
 * registers for push messages when no id is stored.
 */
public class HomeActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the fragment manager has already restored SearchFragment, and the
		// launch requests have already been sent.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SearchFragment()).commit();

			AdsHelper.sendAdRequest(this);

			Intent update = new Intent(this, ApplicationService.class);
			update.putExtra("intent_type", "check_update");
			startService(update);

			GCMRegistrar gcm = new GCMRegistrar();
			// Registration runs only when getRegistrationId gives back an empty id.
			if (gcm.getRegistrationId(this).equals("")) {
				gcm.registerGCM(this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so AdsHelper decides whether to show an app or
		// finish.
		AdsHelper.showAdDialog(this, true);
	}

	public void showUpdateDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.update_available)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(HomeActivity.this, ApplicationService.class);
						i.putExtra("intent_type", "download_update");
						startService(i);
					}
				}).setNegativeButton(R.string.later, null).show();
	}

	public void showInstallDialog(final Uri uri) {
		new AlertDialog.Builder(this).setMessage(R.string.update_ready)
				.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(uri, "application/vnd.android.package-archive");
						// NEW_TASK lets the installer start as a separate task.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				}).setNegativeButton(R.string.later, null).show();
	}
}
