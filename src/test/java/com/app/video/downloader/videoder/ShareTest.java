/*
 * Follows a search result to a saved file: the settings dialog stores the download folder,
 * ShareActivity lists a video's formats from the stub's /get_video_info, and the download service
 * writes the picked one; further tests cover a link with no video, the Google+ prompt,
 * SearchFragment's other parsers and decodeLocation. Services the app starts run only when
 * AppDriver.runServices is called, so each download is finished by hand before its file is
 * checked.
 */
package com.app.video.downloader.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.video.downloader.videoder.helper.AppConstants;
import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.start.AppDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class ShareTest extends AppTestBase {

	/**
	 * Saves a folder through the real settings screen; the save must close the dialog, even for
	 * blank input.
	 */
	private static void setFolder(String folder) {
		SettingsDialog settings = Robolectric.buildActivity(SettingsDialog.class).setup().get();
		((EditText) settings.findViewById(R.id.download_folder)).setText(folder);
		settings.findViewById(R.id.btn_save).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aTappedResultListsItsFormatsAndAPickedOneLandsInTheChosenFolder() throws Exception {
		File folder = new File(app().getCacheDir(), "chosen");
		setFolder(folder.getPath());
		// A blank folder still closes the dialog but must not replace the stored one, as the next
		// check shows.
		setFolder("  ");
		assertEquals(folder.getPath(), PrefsHelper.getInstance(app()).getStringPrefs(AppConstants.DOWNLOAD_DIR_PREFS, ""));

		HomeActivity home = launch().get();
		search(home, "guitar");
		fragment(home).searchlistView.getChildAt(0).findViewById(R.id.item_search_house_2).performClick();
		// Robolectric only records started activities, so the recorded intent is fed to a
		// ShareActivity built here.
		Intent shared = shadowOf(home).getNextStartedActivity();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
		ListView formats = (ListView) share.findViewById(R.id.list);
		await(() -> formats.getChildCount() == 3);
		// The stub makes each file itag KB long, so itag 22 shows as 22.0 KB; three rows match the
		// stub's three formats.
		assertEquals(Arrays.asList("MP4 720p", "22.0 KB · itag 22"), AppDriver.texts(formats.getChildAt(0)));

		// Row 2 is itag 17, the 3GP format, so the saved file must be 17 * 1024 bytes.
		formats.performItemClick(formats.getChildAt(2), 2, 0);
		AppDriver.runServices();
		File saved = new File(folder, "v026eeeeeee_17.3gp");
		assertEquals(17 * 1024, saved.length());
		AppDriver.pump(50);
		assertEquals("Saved in " + saved.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLinkWithNoVideoShowsNoFormats() throws Exception {
		// The link is a bare site address with no video in it, so a toast appears and the format
		// list stays empty.
		Intent shared = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
		assertEquals("No video in this link", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) share.findViewById(R.id.list)).getCount());
	}

	@Test
	public void googlePlusShowsThePromptWhoseButtonOpensThePage() {
		Intent intent = new Intent(app(), SettingsDialog.class).putExtra("is_gplus", true);
		SettingsDialog dialog = Robolectric.buildActivity(SettingsDialog.class, intent).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.gplus_group).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.settings_group).getVisibility());
		dialog.findViewById(R.id.btn_plus_one).performClick();
		assertEquals(SettingsDialog.GPLUS_URL, shadowOf(dialog).getNextStartedActivity().getDataString());
	}

	@Test
	public void theParsersFillTheListAndStartTheDownload() throws Exception {
		HomeActivity home = launch().get();
		SearchFragment fragment = fragment(home);

		// total arrives as the string "120"; after one parsed result LEFT_XIAMI holds 119.
		// song_name is URL-encoded, and its '+' and '%20' both become spaces, yet the row shows
		// name, album and artist with single spaces.
		fragment.parser_x("{\"total\":\"120\",\"results\":[{\"song_id\":\"7\",\"song_name\":\"Blue+Moon%20\","
				+ "\"album_name\":\"Nights\",\"artist_name\":\"Ann\"}]}");
		assertEquals(120, PrefsHelper.getInstance(home).getIntPrefs(AppConstants.TOTAL_XIAMI, 0));
		assertEquals(119, PrefsHelper.getInstance(home).getIntPrefs(AppConstants.LEFT_XIAMI, 0));
		await(() -> fragment.searchlistView.getChildCount() > 0);
		assertEquals(Arrays.asList("Blue Moon Nights Ann"), rows(home));

		fragment.songsList.clear();
		// "mp3" is dropped from the title, leaving two spaces, and the long title is cut short;
		// the empty second song_html div adds no row.
		fragment.parser_mp3skull("<div id='song_html' class='show1'><div class='left'>3:10</div><div id='right_song'>"
				+ "<div><b>An extremely long song title mp3 that goes on</b></div>"
				+ "<a href='http://files.example/a song.mp3'>get</a></div></div><div id='song_html'></div>");
		AppDriver.pump(600);
		assertEquals(Arrays.asList("An extremely long song title  that"), rows(home));

		File folder = new File(app().getCacheDir(), "songs");
		PrefsHelper.getInstance(home).setStringPrefs(AppConstants.DOWNLOAD_DIR_PREFS, folder.getPath());
		// A leading 1 means one run, so the location reads in order; its path /videos/song/5.mp3
		// makes the stub send 5 KB, saved under the title passed as the second argument.
		fragment.parser_download_new("<playlist><track><location>1http%3A%2F%2Fr.example%2Fvideos%2Fsong%2F5.mp3"
				+ "</location></track></playlist>", "Blue Moon");
		AppDriver.runServices();
		assertEquals(5 * 1024, new File(folder, "Blue Moon.mp3").length());
	}

	@Test
	public void dcReadsTheInterleavedRunsColumnByColumn() throws Exception {
		// "3abcdefg" splits seven letters into 3 runs, the first one longer: "abc", "de", "fg";
		// reading column by column gives a, d, f, b, e, g, c. With one run, "a+b^" stays in order,
		// with '+' turned into a space and '^' into '0'.
		assertEquals("adfbegc", SearchFragment.decodeLocation("3abcdefg"));
		assertEquals("a b0", SearchFragment.decodeLocation("1a+b^"));
	}
}
