package com.app.video.downloader.videoder;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.app.video.downloader.videoder.helper.AppConstants;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.helper.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started by the action "com.fenrito.download.services.IDownloadService" with intent_type 6, the
 * file's "url" and its "NAME": saves the file into the download folder and tells the user where.
 */
public class DownloadService extends IntentService {

	Handler mHandler;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getIntExtra("intent_type", -1) != 6) {
			return;
		}
		String message;
		try {
			File file = download(intent.getStringExtra("url"), getDownloadDir(), intent.getStringExtra("NAME"));
			message = getString(R.string.download_saved_in, file.getPath());
		} catch (IOException e) {
			AppConfig.log("download failed " + e);
			message = getString(R.string.download_failed);
		}
		final String text = message;
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The folder set in SettingsDialog, else the system's download folder.
	 */
	private File getDownloadDir() {
		return new File(PrefsHelper.getInstance(getApplicationContext()).getStringPrefs(
				AppConstants.DOWNLOAD_DIR_PREFS,
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
	}

	/**
	 * Fetches url (through the app's server setting) into dir/name; blocks, so it runs on a
	 * service's worker thread.
	 */
	static File download(String url, File dir, String name) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		HttpURLConnection conn = (HttpURLConnection) new URL(VolleySingleton.rewrite(url)).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}
}
