/*
 * Checks the search circle on launch: online it shows with the label Search and is drawn in the
 * colours set on it, and a launch after going offline shows it in its no-internet state.
 */
package com.app.video.downloader.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launchShowsTheSearchCircleOnlineAndTheNoInternetPictureOffline() throws Exception {
		SearchFragment online = fragment(launch().get());
		assertEquals(View.VISIBLE, online.pView.getVisibility());
		assertEquals("Search", online.pView.getLabelText());
		assertFalse(online.pView.isNoInternetConnected());
		// the circle is drawn in the colours set on it
		online.pView.setOuterColor(Color.RED);
		online.pView.setCircleColor(Color.GREEN);
		Canvas canvas = new Canvas();
		online.pView.draw(canvas);
		// Circle 0 is the outer colour and circle 1 the inner, in the order draw paints them on
		// the shadow canvas.
		assertEquals(Color.RED, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
		assertEquals(Color.GREEN, shadowOf(canvas).getDrawnCircle(1).paint.getColor());

		goOffline();
		SearchFragment offline = fragment(launch().get());
		assertTrue(offline.pView.isNoInternetConnected());
		// Offline the view must still be shown, in its no-internet state, rather than hidden.
		assertTrue(offline.pView.isViewShown());
	}
}
