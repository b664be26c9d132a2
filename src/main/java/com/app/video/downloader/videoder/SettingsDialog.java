/*
 * Edits the download folder that DownloadService reads from prefs. With the boolean extra
 * "is_gplus" it hides the settings group and shows a button that opens GPLUS_URL. The save button
 * is wired in both modes.
 */
package com.app.video.downloader.videoder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.app.video.downloader.videoder.helper.AppConstants;
import com.app.video.downloader.videoder.helper.PrefsHelper;

/**
 * Dialog-styled settings: the download folder; with "is_gplus", the +1 prompt instead.
 */
public class SettingsDialog extends AppCompatActivity {

	static final String GPLUS_URL = "https://plus.google.com/+ExamplePage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_dialog);

		// Without the extra, the layout's own visibility decides which group is shown.
		if (getIntent().getBooleanExtra("is_gplus", false)) {
			findViewById(R.id.settings_group).setVisibility(View.GONE);
			findViewById(R.id.gplus_group).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_plus_one).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GPLUS_URL)));
				}
			});
		}

		final EditText folder = (EditText) findViewById(R.id.download_folder);
		// When nothing is stored the field starts blank, and DownloadService then uses the system
		// download folder.
		folder.setText(PrefsHelper.getInstance(this).getStringPrefs(AppConstants.DOWNLOAD_DIR_PREFS, ""));
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry leaves the folder as it was.
				String dir = folder.getText().toString().trim();
				// Trimming first means an entry of only spaces is not saved either.
				if (!dir.equals("")) {
					PrefsHelper.getInstance(SettingsDialog.this).setStringPrefs(AppConstants.DOWNLOAD_DIR_PREFS, dir);
				}
				// The dialog closes whether or not anything was saved.
				finish();
			}
		});
	}
}
