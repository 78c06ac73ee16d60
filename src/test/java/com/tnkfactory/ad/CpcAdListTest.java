/*
 * Robolectric tests of the CPC ad list view that TnkCore.showCpcAdList adds onto a host activity.
 * They cover rows, row clicks, the bottom buttons and the back key, an empty reply, and a failed
 * URL request. The listener is TestHost.Events, which records each callback as text such as "close
 * 1", so tests compare the whole sequence.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CpcAdListTest {
	private TestHost.Events listener = new TestHost.Events();

	private CpcAdListView open(Activity host, boolean bottom) {
		// A null title gives cpc_default_title; the flag chooses between a single close button and
		// a pair labelled "Later" and "Quit".
		TnkCore.getInstance(host).showCpcAdList(host, null, listener, bottom, "Later", "Quit");
		CpcAdListView view = TestHost.find(host, CpcAdListView.class);
		assertNotNull(view);
		// Ends the show animation so the view is settled before the checks.
		TestHost.finishAnimations();
		return view;
	}

	private static void waitForRows(final ListView list, final int count) {
		// Counts child views, so the rows must be laid out, not just present in the adapter.
		TestHost.waitFor(() -> list.getChildCount() == count);
	}

	@Test
	public void listOpensWithRowsAndARowClickOpensItsPromotionUrl() throws Exception {
		Activity host = TestHost.start();
		CpcAdListView view = open(host, false);
		assertEquals(Resources.getResources().cpc_default_title, view.getTitleView().getText().toString());
		ListView list = view.getListView();
		waitForRows(list, 4);

		View row = list.getChildAt(1);
		assertEquals("Shoe Store", ((TextView) row.findViewById(CpcAdListItemView.ID_TITLE_TEXT)).getText().toString());
		final ImageView logo = (ImageView) row.findViewById(CpcAdListItemView.ID_LOGO_IMAGE);
		TestHost.waitFor(() -> logo.getDrawable() != null);
		assertNotNull(AdIconCache.getInstance().getImage(2002L));

		// A row click closes the list with code 1 and then opens the row's promotion URL for app
		// 2002.
		row.performClick();
		TestHost.waitFor(() -> !listener.events.isEmpty());
		assertEquals(Collections.singletonList("close 1"), listener.events);
		assertNull(view.getParent());
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals("http://www.adhelp.example/standin/cpc/2002", intent.getDataString());
	}

	@Test
	public void barsCloseWithTheirCodesAndBackClosesLikeClose() throws Exception {
		Activity host = TestHost.start();
		CpcAdListView single = open(host, false);
		assertNull(single.getBottomExitButton());
		assertEquals(Resources.getResources().close, single.getBottomCloseButton().getText().toString());
		single.getBottomCloseButton().performClick();
		TestHost.finishAnimations();
		assertNull(single.getParent());

		CpcAdListView pair = open(host, true);
		assertEquals("Later", pair.getBottomCloseButton().getText().toString());
		assertEquals("Quit", pair.getBottomExitButton().getText().toString());
		pair.getBottomExitButton().performClick();
		TestHost.finishAnimations();
		assertNull(pair.getParent());

		CpcAdListView back = open(host, true);
		// The view must hold focus, so the back key events below reach it.
		assertTrue(back.hasFocus() || back.isFocused());
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestHost.finishAnimations();
		assertNull(back.getParent());

		// Codes: the close button gives 0, the exit button 2, and back gives 0, the same as close.
		assertEquals(Arrays.asList("close 0", "close 2", "close 0"), listener.events);
	}

	@Test
	public void noAdsLeaveTheListEmptyAndTheListOpen() throws Exception {
		Activity host = TestHost.start("unknown-publisher");
		CpcAdListView view = open(host, false);
		// the reply has come when the fetch's guard is cleared; then let its callback run
		Thread.sleep(500);
		TestHost.finishAnimations();

		assertEquals(0, view.getListView().getCount());
		assertNotNull(view.getParent());
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void failedUrlRequestShowsTheSystemErrorAndKeepsTheList() throws Exception {
		Activity host = TestHost.start();
		CpcAdListView view = open(host, false);
		ListView list = view.getListView();
		waitForRows(list, 4);

		// startAsProxy().stop() leaves the server down for the click, so the URL request fails;
		// the finally block starts it again for later tests.
		StandInAdServer.startAsProxy().stop();
		try {
			list.getChildAt(0).performClick();
			TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			StandInAdServer.startAsProxy();
		}
		assertEquals(Resources.getResources().error_system, ShadowToast.getTextOfLatestToast());
		assertNotNull(view.getParent());
		assertTrue(listener.events.isEmpty());
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
