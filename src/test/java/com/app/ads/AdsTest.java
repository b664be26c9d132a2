/*
 * Robolectric tests for the apps list, the back dialog, list entries and AdService's form
 * requests. They run against the stub server that AppTestBase starts for each test. Setting
 * AppConfig.SERVER to port 1 on the local host makes fetches fail. The await and pump calls run
 * the main looper and queued work until a condition holds or the time runs out.
 */
package com.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.video.downloader.videoder.AppConfig;
import com.app.video.downloader.videoder.AppTestBase;
import com.app.video.downloader.videoder.HomeActivity;
import com.app.video.downloader.videoder.start.AppDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AdsTest extends AppTestBase {

	/** Every local broadcast on the given actions, in order. */
	private static List<Intent> listen(String... actions) {
		// Filled as broadcasts are delivered during await or pump, so callers read sizes only
		// after pumping.
		final List<Intent> got = new ArrayList<>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// Registered on the current LocalBroadcastManager, which AppTestBase drops after each
		// test, so receivers don't carry over.
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
		return got;
	}

	private static List<String> names(List<Apps> apps) {
		List<String> names = new ArrayList<>();
		for (Apps app : apps) {
			names.add(app.app_name);
		}
		return names;
	}

	@Test
	public void moreAppsShowsTheFetchedListWithItsImages() throws Exception {
		AdActivity first = Robolectric.buildActivity(AdActivity.class).setup().get();
		// The stub serves three apps, so three rows mean the fetch has been stored and broadcast.
		await(() -> ((ListView) first.findViewById(R.id.list)).getCount() == 3);
		Apps photo = AdsHelper.readList(app()).get(1);
		// The url argument is null because getBitmap reads only the memory and file caches under
		// the given name.
		await(() -> Utils.getBitmap(null, "banner_photostudio.png", app()) != null
				&& Utils.getBitmap(null, "logo_photostudio.png", app()) != null);

		// A second screen built after the images are cached binds them at once.
		AdActivity again = Robolectric.buildActivity(AdActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.list);
		assertEquals(Arrays.asList("Music Finder", "Photo Studio", "Sky Weather"), names(AdsHelper.readList(app())));
		// Row texts in order: name, description, then the install button.
		assertEquals(Arrays.asList(photo.app_name, photo.app_desc, "Install"), AppDriver.texts(list.getChildAt(1)));
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.banner)).getDrawable());
	}

	@Test
	public void aCachedListIsBroadcastFirstAndNotFetchedAgainWithinTheDay() throws Exception {
		List<Intent> got = listen("ad_axtion");
		AdsHelper.sendAdRequest(app());
		// Two broadcasts are expected: the stored list first, which is empty on a fresh install,
		// then the three fetched apps.
		await(() -> got.size() == 2);
		assertEquals(0, ((ArrayList<?>) got.get(0).getSerializableExtra("data")).size());
		assertEquals(3, ((ArrayList<?>) got.get(1).getSerializableExtra("data")).size());

		// The server becomes unreachable. A second request on the same day must still broadcast
		// the stored list as type 26, and neither a fetch result nor an error may follow.
		AppConfig.SERVER = "http://127.0.0.1:1";
		AdsHelper.sendAdRequest(app());
		// The 300 ms pump gives a fetch time to show up if one were made. A count of 3 proves none
		// was.
		AppDriver.pump(300);
		assertEquals(3, got.size());
		assertEquals(26, got.get(2).getIntExtra("type", 0));
		assertEquals(3, ((ArrayList<?>) got.get(2).getSerializableExtra("data")).size());
	}

	@Test
	public void aFailedFetchSendsType9() throws Exception {
		AppConfig.SERVER = "http://127.0.0.1:1";
		List<Intent> got = listen("ad_axtion");
		AdsHelper.sendAdRequest(app());
		await(() -> got.size() == 2);
		// The first broadcast is the empty stored list. The second is the failure, type 9.
		assertEquals(9, got.get(1).getIntExtra("type", 0));
	}

	@Test
	public void backShowsAnAppWhoseCloseFinishesTheActivity() throws Exception {
		HomeActivity home = launch().get();
		// The dialog needs a stored list, so the test waits for the fetch first.
		await(() -> AdsHelper.readList(app()).size() == 3);
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
		assertTrue(names(AdsHelper.readList(app())).contains(title));
		// The activity finishes only when close is tapped, not when the dialog opens.
		assertFalse(home.isFinishing());
		dialog.findViewById(R.id.btn_close).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithNothingStoredFinishesAtOnce() throws Exception {
		// The failed fetch leaves nothing stored, so back has no app to show.
		AppConfig.SERVER = "http://127.0.0.1:1";
		HomeActivity home = launch().get();
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void entriesAreKeptOncePerPackageAndEachChangeIsBroadcast() throws Exception {
		List<Intent> got = listen("action_update_get_apps");
		Apps app = new Apps();
		app.app_pkg = "com.example.one";
		app.app_name = "One";
		AdsHelper.addEntryToList(app(), app);
		// The second add has the same package, so the list still holds one entry.
		AdsHelper.addEntryToList(app(), app);
		assertEquals(Arrays.asList("One"), names(AdsHelper.readList(app())));
		// an entry with no banner still shows its own title
		ListView list = (ListView) Robolectric.buildActivity(AdActivity.class).setup().get().findViewById(R.id.list);
		assertEquals(Arrays.asList("One", "Install"), AppDriver.texts(list.getChildAt(0)));
		AdsHelper.removeEntryFromList(app(), app);
		assertEquals(0, AdsHelper.readList(app()).size());
		// Three calls, two adds and one remove, give three broadcasts, so even the repeated add
		// sends one.
		await(() -> got.size() == 3);
	}

	@Test
	public void supportFormIsPostedAndSubscribeListed() throws Exception {
		List<Intent> got = listen("support", "subscribe");
		HashMap<String, String> form = new HashMap<>();
		// The form travels as a Serializable HashMap extra under "data".
		form.put("email", "ann@example.com");
		form.put("msg", "Hello there");
		app().startService(new Intent(app(), AdService.class).setAction("support").putExtra("type", "do_post_support")
				.putExtra("url", "http://apis.example/apps/support.php").putExtra("data", form));
		app().startService(new Intent(app(), AdService.class).setAction("subscribe").putExtra("type", "do_get_subscribe")
				.putExtra("url", "http://apis.example/apps/subscribe.php"));
		await(() -> got.size() == 2);
		// The two services may answer in either order, so each result is picked by its action.
		Intent post = got.get(0).getAction().equals("support") ? got.get(0) : got.get(1);
		Intent list = got.get(0).getAction().equals("subscribe") ? got.get(0) : got.get(1);
		// 25 marks the post result. Its data echoes the posted fields as name=value pairs.
		assertEquals(25, post.getIntExtra("type", 0));
		assertTrue(post.getStringExtra("data").contains("email=ann@example.com"));
		assertTrue(post.getStringExtra("data").contains("msg=Hello there"));
		// The subscribe list arrives as type 26 with the stub's three apps.
		assertEquals(26, list.getIntExtra("type", 0));
		assertEquals(3, ((ArrayList<?>) list.getSerializableExtra("data")).size());
	}
}
