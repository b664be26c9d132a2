package com.app.video.downloader.videoder.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;


/**
 * The start program: mvn test -Dtest=StartApp -Dquery="..." (see README). Starts the stubs/
 * server, points the app at it, launches the launcher activity, types the query into the action
 * bar's search view, submits it and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
			AppDriver.pump(1500); // the thumbnails load and fade in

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
			View screen = activity.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture)); // starts the thumbnails' 150 ms fade-in
			ShadowSystemClock.advanceBy(Duration.ofMillis(200));
			screen.draw(new Canvas(picture));
			File png = new File(System.getProperty("user.dir"), "target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png);
		} finally {
			server.stop();
		}
	}
}
