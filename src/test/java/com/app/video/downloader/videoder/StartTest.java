package com.app.video.downloader.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launchShowsTheSearchCircleOnlineAndTheNoInternetPictureOffline() throws Exception {
		SearchFragment online = fragment(launch().get());
		assertEquals(View.VISIBLE, online.pView.getVisibility());
		assertEquals("Search", online.pView.getLabelText());
		assertFalse(online.pView.isNoIntenetConnected());

		goOffline();
		SearchFragment offline = fragment(launch().get());
		assertTrue(offline.pView.isNoIntenetConnected());
		assertTrue(offline.pView.isViewShown());
	}
}
