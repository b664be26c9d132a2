package com.app.video.downloader.videoder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.app.video.downloader.videoder.start.AppDriver;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stubs/ server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		AppConfig.SERVER = server.url();
	}

	@After
	public void stopServer() {
		Crouton.cancelAllCroutons();
		// the receivers of this test's screens must not hear the next test's broadcasts
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Launches HomeActivity from the launcher intent and lets its start-up work run. */
	protected static ActivityController<HomeActivity> launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
		AppDriver.pump(200);
		return controller;
	}

	protected static SearchFragment fragment(HomeActivity activity) {
		return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Opens the search view from the action bar and types text into it. */
	protected static EditText type(HomeActivity activity, String text) {
		AppDriver.clickActionItem(activity, R.id.action_search);
		EditText box = (EditText) activity.findViewById(R.id.search_src_text);
		box.setText(text);
		return box;
	}

	protected static void search(HomeActivity activity, String query) throws Exception {
		type(activity, query).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) activity.findViewById(R.id.songs_cards_list);
		await(() -> list.getChildCount() > 0);
	}

	/** The texts of the list's rows on the screen. */
	protected static List<String> rows(HomeActivity activity) {
		return AppDriver.texts(activity.findViewById(R.id.songs_cards_list));
	}

	protected static void await(BooleanSupplier done) throws Exception {
		if (!AppDriver.pumpUntil(done, 10000)) {
			throw new AssertionError("timed out");
		}
	}
}
