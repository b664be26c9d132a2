/*
 * Launches HomeActivity against the stub server and checks the start-up work: the update offer
 * from /update/version.json, the install intent that follows it, and the reg_id preference that
 * launch fills only when none is stored.
 */
package com.app.video.downloader.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.app.video.downloader.videoder.helper.PrefsHelper;
import com.app.video.downloader.videoder.start.AppDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class LaunchTest extends AppTestBase {

	/**
	 * Waits until the latest dialog is showing and one of its shown texts equals message; texts
	 * returns a list, so contains needs a whole TextView text, not a part of one.
	 */
	private static AlertDialog awaitDialog(String message) throws Exception {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndAcceptingItEndsInTheInstall() throws Exception {
		HomeActivity home = launch().get();
		awaitDialog("A new version is available").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitDialog("The new version is downloaded").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.pump(50);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The stub's update file is updateVersion KB long, so the default of 2 gives 2 * 1024
		// bytes, which proves the install points at the downloaded file.
		assertEquals(2 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void theSameVersionOffersNoUpdate() throws Exception {
		// StubServer notes the app's own version code is 1, so no dialog may appear even after 500
		// ms of pumping.
		server.updateVersion = 1;
		launch();
		AppDriver.pump(500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void launchRegistersForPushOnlyWithoutAStoredId() throws Exception {
		launch();
		await(() -> !PrefsHelper.getInstance(app()).getStringPrefs("reg_id", "").equals(""));

		// With an id already stored, the second launch must leave it untouched rather than
		// register again.
		PrefsHelper.getInstance(app()).setStringPrefs("reg_id", "kept-id");
		launch();
		AppDriver.pump(300);
		assertEquals("kept-id", PrefsHelper.getInstance(app()).getStringPrefs("reg_id", ""));
	}
}
