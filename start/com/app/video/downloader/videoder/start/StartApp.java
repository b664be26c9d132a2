package com.app.video.downloader.videoder.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.app.video.downloader.videoder.AppConfig;
import com.app.video.downloader.videoder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;


/**
 * The start program: mvn test -Dtest=StartApp -Dquery="..." (see README). Starts the stubs/
 * server, points the app at it, launches the launcher activity, types the query into the action
 * bar's search view, submits it and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String query = System.getProperty("query", "cat");
		StubServer server = new StubServer();
		AppConfig.SERVER = server.url();
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
			AppDriver.pump(300);

			AppDriver.clickActionItem(activity, R.id.action_search);
			EditText box = (EditText) activity.findViewById(R.id.search_src_text);
			box.setText(query);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			ListView list = (ListView) activity.findViewById(R.id.songs_cards_list);
			// a crouton shows for a while only: its text is read as soon as it shows
			View[] crouton = new View[1];
			AppDriver.pumpUntil(() -> list.getChildCount() > 0
					|| (crouton[0] = activity.findViewById(R.id.custom_message)) != null, 15000);
			AppDriver.pump(300);

			System.out.println("Query: " + query);
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("row " + (i + 1) + ": " + String.join("  |  ", AppDriver.texts(list.getChildAt(i))));
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (crouton[0] != null) {
				System.out.println("crouton: " + String.join(" ", AppDriver.texts(crouton[0])));
			}
		} finally {
			server.stop();
		}
	}
}
