/*
 * Drives the search screen of HomeActivity through its SearchFragment against the stub catalogue:
 * result rows and paging on scroll, empty, failing and offline searches, the suggestion drop-down
 * and history, the circle's touch area, a recreate, and the options menu. Most tests launch the
 * activity, search or type a query, then pump the main looper or await a condition before reading
 * rows, toasts or the crouton view custom_message.
 */
package com.app.video.downloader.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.ads.AdActivity;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.helper.SuggestionHelper;
import com.app.video.downloader.videoder.model.Suggestion;
import com.app.video.downloader.videoder.start.AppDriver;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchTest extends AppTestBase {

	@Test
	public void searchShowsTwoResultsToARowAndScrollingLoadsTheNextPage() throws Exception {
		HomeActivity activity = launch().get();
		search(activity, "cat");
		assertEquals(Arrays.asList("Funny cat compilation", "Cat meets cucumber"),
				AppDriver.texts(((ListView) activity.findViewById(R.id.songs_cards_list)).getChildAt(0)));
		// Each list item is a row holding two results, so this count of 10 is rows, not videos.
		assertEquals(10, fragment(activity).searchlistView.getAdapter().getCount());

		ListView list = fragment(activity).searchlistView;
		// Selecting row 9 brings the last row into view; the idle scroll callback, called by hand
		// because no real fling happens, is what asks for the next page.
		list.setSelection(9);
		AppDriver.pump(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> list.getAdapter().getCount() == 12);
		assertEquals(41, PrefsHelper.getInstance(activity).getIntPrefs("CURRENT_VIDEO_INDEX", 0));
	}

	@Test
	public void theMeterStopsAlsoWhileItSweepsBack() throws Exception {
		SearchFragment fragment = fragment(launch().get());
		// The 100 single tasks leave the meter mid-animation before it is stopped; pumpUntil then
		// succeeds only once no task is left on the main looper, which cannot happen while the
		// meter keeps reposting itself.
		fragment.showProgress(true);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		fragment.showProgress(false);
		assertTrue(AppDriver.pumpUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(), 2000));
	}

	@Test
	public void anOddCountShowsEachResultOnce() throws Exception {
		HomeActivity activity = launch().get();
		search(activity, "guitar");
		AppDriver.pump(100);
		// Three results make one full row and one half row; each title must appear exactly once,
		// so the half row may not repeat the odd result.
		assertEquals(Arrays.asList("Guitar lesson for beginners", "Guitar solo live", "Classical guitar in the park"),
				rows(activity));
	}

	@Test
	public void noMatchShowsNoResultsAndAServerErrorTheErrorCrouton() throws Exception {
		HomeActivity activity = launch().get();
		search(activity, "cat");
		AppDriver.pump(100);
		// No catalogue title holds "violin", so the toast and crouton appear and the earlier cat
		// rows must be cleared, not kept.
		type(activity, "violin").onEditorAction(0);
		await(() -> "No results".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> activity.findViewById(R.id.custom_message) != null);
		AppDriver.pump(100);
		assertEquals(Arrays.asList(), rows(activity));

		// Nothing listens on loopback port 1, so the request fails and the fragment shows its
		// error crouton.
		AppConfig.SERVER = "http://127.0.0.1:1";
		HomeActivity second = launch().get();
		type(second, "cat").onEditorAction(0);
		await(() -> second.findViewById(R.id.custom_message) != null);
		assertEquals(Arrays.asList("Error getting details"), AppDriver.texts(second.findViewById(R.id.custom_message)));
	}

	@Test
	public void offlineSearchShowsTheNoInternetToast() throws Exception {
		HomeActivity activity = launch().get();
		goOffline();
		type(activity, "cat").onEditorAction(0);
		// The toast is read without pumping, so the connectivity check runs on the editor action
		// itself.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(fragment(activity).pView.isNoInternetConnected());
	}

	@Test
	public void suggestionsFillTheDropDownAndAPickIsStoredAndSearched() throws Exception {
		HomeActivity activity = launch().get();
		SearchFragment fragment = fragment(activity);
		type(activity, "gui");
		await(() -> fragment.suggestionAdapter.getCount() == 2);
		// The stub serves suggestions in lower case, so the stored query is lower case while the
		// result row below keeps the title's own case.
		assertEquals("guitar solo live", fragment.suggestionAdapter.getItem(0).query);
		// a longer prefix narrows the drop-down; a shorter one widens it again
		fragment.suggestionAdapter.getFilter().filter("guitar s");
		await(() -> fragment.suggestionAdapter.getCount() == 1);
		fragment.suggestionAdapter.getFilter().filter("gui");
		await(() -> fragment.suggestionAdapter.getCount() == 2);

		// The listener gets null views and position 0, so it must take the picked item from the
		// adapter rather than from its view arguments.
		fragment.searchAutoComplete.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("guitar solo live", SuggestionHelper.readList(activity).get(0).query);
		assertEquals("guitar solo live", PrefsHelper.getInstance(activity).getStringPrefs("CURRENT_QUERY", ""));
		await(() -> fragment.searchlistView.getChildCount() > 0);
		assertEquals(Arrays.asList("Guitar solo live"), rows(activity));
	}

	@Test
	public void theSearchHistoryKeepsEachQueryOnce() {
		// Runs on the application context with no activity; adding the same Suggestion twice must
		// leave one entry.
		Suggestion cats = new Suggestion();
		cats.query = "cats";
		SuggestionHelper.addEntryToList(app(), cats);
		SuggestionHelper.addEntryToList(app(), cats);
		assertEquals(1, SuggestionHelper.readList(app()).size());
		SuggestionHelper.removeEntryFromList(app(), cats);
		assertEquals(0, SuggestionHelper.readList(app()).size());
	}

	@Test
	public void aTouchInsideTheCircleOpensTheSearchViewAndOneOutsideDoesNot() throws Exception {
		HomeActivity activity = launch().get();
		SearchFragment fragment = fragment(activity);
		LovelyView circle = fragment.pView;
		circle.draw(new android.graphics.Canvas());
		// (2, 2) lies in the view's corner, outside the circle, so only the touch at the centre
		// may expand the search item.
		touch(circle, 2, 2);
		assertFalse(fragment.searchItem.isActionViewExpanded());
		touch(circle, circle.getCenterX(), circle.getCenterY());
		assertTrue(fragment.searchItem.isActionViewExpanded());
	}

	/**
	 * Only ACTION_DOWN is sent, with no matching up event, so the view must react on the down
	 * event alone.
	 */
	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void theResultListSurvivesARecreate() throws Exception {
		ActivityController<HomeActivity> controller = launch();
		search(controller.get(), "guitar");
		// recreate rebuilds the activity; the three guitar rows must return in the new one without
		// a new search.
		controller.recreate();
		HomeActivity again = controller.get();
		await(() -> fragment(again).searchlistView.getChildCount() > 0);
		assertEquals(3, rows(again).size());
	}

	@Test
	public void theMenuOpensFacebookSettingsGooglePlusAndMoreApps() throws Exception {
		HomeActivity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.action_facebook);
		assertEquals(Uri.parse("fb://profile/000000000000000"), shadowOf(activity).getNextStartedActivity().getData());

		shadowOf(activity).clickMenuItem(R.id.action_gplus);
		Intent gplus = shadowOf(activity).getNextStartedActivity();
		// Google+ and settings both open SettingsDialog; only the is_gplus extra tells them apart,
		// and settings must not carry it at all.
		assertEquals(SettingsDialog.class.getName(), gplus.getComponent().getClassName());
		assertTrue(gplus.getBooleanExtra("is_gplus", false));

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsDialog.class.getName(), settings.getComponent().getClassName());
		assertFalse(settings.hasExtra("is_gplus"));

		shadowOf(activity).clickMenuItem(R.id.action_more_apps);
		assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Clicked through the action bar's own button, as a finger would, rather than
		// clickMenuItem, so the search view's expansion and its text box search_src_text are
		// checked as a user triggers them.
		AppDriver.clickActionItem(activity, R.id.action_search);
		assertTrue(fragment(activity).searchItem.isActionViewExpanded());
		assertTrue(activity.findViewById(R.id.search_src_text).isShown());
	}
}
