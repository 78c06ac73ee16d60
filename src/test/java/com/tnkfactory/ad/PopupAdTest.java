/*
 * Robolectric tests of the featured and interstitial popups. Each prepare call fetches an ad into
 * a service held in a private TnkCore field. Each show call adds the popup view onto the activity,
 * plays its show animation and reports through TestHost.Events as "close N" or "failure N". The
 * failure codes seen here are -1 when no ad is ready, -2 for an ad without an image, and -4 for a
 * prepare held back by the logic's interval.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The featured and interstitial popups, from TnkCore's entries to the stand-in server and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {
	private Activity activity;
	private TnkCore core;
	/**
	 * Records every callback in order, from both prepare and show, so a test checks the whole
	 * sequence at the end.
	 */
	private TestHost.Events events = new TestHost.Events();

	@Before
	public void setUp() throws Exception {
		activity = TestHost.start();
		core = TnkCore.getInstance(activity);
	}

	/**
	 * Waits until the service named by TnkCore's field holds a fetched ad.
	 */
	private void waitPrepared(String serviceField) throws Exception {
		// The services are private fields of TnkCore, read by reflection; the wait ends when
		// onFetching is false, and fadVO must then hold the ad.
		Field field = TnkCore.class.getDeclaredField(serviceField);
		field.setAccessible(true);
		final AbstractInterstitialAdService service = (AbstractInterstitialAdService) field.get(core);
		TestHost.waitFor(() -> !service.onFetching);
		assertNotNull(service.fadVO);
	}

	private <T extends View> T popUp(Class<T> type) {
		// A show can wait for an ad still being fetched, so the test polls for the popup.
		TestHost.waitFor(() -> TestHost.find(activity, type) != null);
		return TestHost.find(activity, type);
	}

	/**
	 * The texts of the popup's text views, the empty ones left out.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Recurses through the view tree depth first, so texts come in layout order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static Bitmap bitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}

	private static Animation showAnimation(View view) {
		// The first animation started on the popup is its show animation.
		return shadowOf(view).getAnimations().get(0);
	}

	private void closeWith(View close, View popup) {
		close.performClick();
		// Close plays a hide animation first, so the view leaves its parent only after
		// finishAnimations.
		TestHost.finishAnimations();
		assertNull(popup.getParent());
	}

	@Test
	public void cpcFeaturedAdPopsUpWithItsImageAndTitleAndCloses() throws Exception {
		core.prepareCpcFeaturedAd(activity, "Featured app");
		waitPrepared("cpcFeaturedAdService");
		core.showCpcFeaturedAd(activity, events);

		CpcFeaturedAdView view = TestHost.find(activity, CpcFeaturedAdView.class);
		// Each popup's server image is 200 pixels wide, which the checks use to tell that the
		// image is shown.
		assertEquals(200, bitmap(view.getImageView().getDrawable()).getWidth());
		assertEquals("Featured app", view.getTitleView().getText().toString());
		assertTrue(showAnimation(view) instanceof TranslateAnimation);
		view.getCloseButton().performClick();
		assertNotNull("the hide animation plays first", view.getParent());
		TestHost.finishAnimations();
		assertNull(view.getParent());
		assertEquals(Arrays.asList("close 0"), events.events);
	}

	@Test
	public void cpcInterstitialAdPopsUpInItsFrameAndCloses() throws Exception {
		core.prepareCpcInterstitialAd(activity);
		waitPrepared("cpcInterstitialAdService");
		core.showCpcInterstitialAd(activity, events);

		CpcInterstitialAdView view = TestHost.find(activity, CpcInterstitialAdView.class);
		assertEquals(200, bitmap(view.imageView.getDrawable()).getWidth());
		assertEquals(316, bitmap(view.boxLayout.getBackground()).getHeight());
		assertEquals(30, bitmap(view.closeButton.getBackground()).getWidth());
		// The image is 90% of the box's width: a 1000-wide box gives a 900-wide image. The frame
		// ad below scales by height instead.
		assertEquals(view.boxLayout.getLayoutParams().width * 900 / 1000, view.imageView.getLayoutParams().width);
		assertTrue(showAnimation(view) instanceof AlphaAnimation);
		closeWith(view.closeButton, view);
		assertEquals(Arrays.asList("close 0"), events.events);
	}

	@Test
	public void interstitialAdOfALogicPopsUpAndCloses() throws Exception {
		core.prepareInterstitialAd(activity, "ppi_frame", events);
		waitPrepared("interstitialAdService");
		core.showInterstitialAd(activity, events);

		PpiInterstitialFrameAdView view = TestHost.find(activity, PpiInterstitialFrameAdView.class);
		assertEquals(200, bitmap(view.imageView.getDrawable()).getWidth());
		assertEquals(316, bitmap(view.boxLayout.getBackground()).getHeight());
		assertEquals(30, bitmap(view.closeButton.getBackground()).getWidth());
		assertEquals(view.boxLayout.getLayoutParams().height * 900 / 1000, view.imageView.getLayoutParams().height);
		// Only non-empty texts are collected, so this one line is all the text the frame popup
		// shows.
		assertEquals(Arrays.asList("Download this app. Earn 300 points"), texts(view));
		assertTrue(showAnimation(view) instanceof TranslateAnimation);
		closeWith(view.closeButton, view);
		assertEquals(Arrays.asList("close 0"), events.events);
	}

	@Test
	public void ppiFeaturedAdPopsUpWithItsImageAndDescriptionAndCloses() throws Exception {
		core.preparePpiFeaturedAd(activity, "Earn points");
		waitPrepared("ppiFeaturedAdService");
		core.showPpiFeaturedAd(activity, events);

		PpiFeaturedAdView view = TestHost.find(activity, PpiFeaturedAdView.class);
		assertEquals(200, bitmap(view.getImageView().getDrawable()).getWidth());
		assertEquals("Earn points", view.getTitleView().getText().toString());
		assertEquals("Download this app. Earn 300 points", view.getDescriptionView().getText().toString());
		assertTrue(showAnimation(view) instanceof TranslateAnimation);
		closeWith(view.getCloseButton(), view);
		assertEquals(Arrays.asList("close 0"), events.events);
	}

	@Test
	public void ppiInterstitialAdPopsUpWithItsImageAndDescriptionAndCloses() throws Exception {
		core.preparePpiInterstitialAd(activity);
		waitPrepared("ppiInterstitialAdService");
		core.showPpiInterstitialAd(activity, events);

		PpiInterstitialAdView view = TestHost.find(activity, PpiInterstitialAdView.class);
		assertEquals(200, bitmap(TestHost.find(view, ImageView.class).getDrawable()).getWidth());
		assertEquals(316, bitmap(((ViewGroup) view).getChildAt(0).getBackground()).getHeight());
		assertEquals(Arrays.asList("Download and run this app. Earn 150 points"), texts(view));
		assertTrue(showAnimation(view) instanceof AlphaAnimation);
		closeWith(TestHost.find(view, Button.class), view);
		assertEquals(Arrays.asList("close 0"), events.events);
	}

	@Test
	public void showWithNothingPreparedFailsWithMinusOneAndFetchesForTheNextShow() throws Exception {
		// With nothing prepared, the first show fails with -1 but starts a fetch, so after the
		// wait the second show pops up at once.
		core.showCpcFeaturedAd(activity, events);
		shownOnSecondTry("cpcFeaturedAdService", CpcFeaturedAdView.class, () -> core.showCpcFeaturedAd(activity, events));
		core.showCpcInterstitialAd(activity, events);
		shownOnSecondTry("cpcInterstitialAdService", CpcInterstitialAdView.class,
				() -> core.showCpcInterstitialAd(activity, events));
		core.showPpiFeaturedAd(activity, events);
		shownOnSecondTry("ppiFeaturedAdService", PpiFeaturedAdView.class, () -> core.showPpiFeaturedAd(activity, events));
		core.showPpiInterstitialAd(activity, events);
		shownOnSecondTry("ppiInterstitialAdService", PpiInterstitialAdView.class,
				() -> core.showPpiInterstitialAd(activity, events));
		assertEquals(Arrays.asList("failure -1", "failure -1", "failure -1", "failure -1"), events.events);
	}

	/**
	 * After a failed show the fetched ad waits, and the next show pops it up at once.
	 */
	private void shownOnSecondTry(String serviceField, Class<? extends View> type, Runnable show) throws Exception {
		waitPrepared(serviceField);
		// Nothing popped up on the failed show, even though the ad has arrived since.
		assertNull(TestHost.find(activity, type));
		show.run();
		// No wait here: the fetched ad is shown synchronously.
		assertNotNull(TestHost.find(activity, type));
	}

	@Test
	public void adWithoutImageFailsWithMinusTwo() throws Exception {
		// The "no_image" logic returns an ad without an image; show is called at once, and the
		// result is -2 with no view added.
		core.prepareInterstitialAd(activity, "no_image", events);
		core.showInterstitialAd(activity, events);

		TestHost.waitFor(() -> !events.events.isEmpty());
		assertEquals(Arrays.asList("failure -2"), events.events);
		assertNull(TestHost.find(activity, AbstractAdView.class));
	}

	@Test
	public void noAdForTheShowThatWaitsFailsWithMinusOne() throws Exception {
		// An unknown publisher gets no ad, so the show that waits for the fetch reports -1.
		activity = TestHost.start("unknown-pub");
		core = TnkCore.getInstance(activity);
		core.preparePpiFeaturedAd(activity, "Earn points");
		core.showPpiFeaturedAd(activity, events);

		TestHost.waitFor(() -> !events.events.isEmpty());
		assertEquals(Arrays.asList("failure -1"), events.events);
		assertNull(TestHost.find(activity, AbstractAdView.class));
	}

	@Test
	public void interstitialAdIsClearedByItsShowAndHeldBackForTheLogicsInterval() throws Exception {
		core.prepareInterstitialAd(activity, "ppi_main", events);
		core.showInterstitialAd(activity, events);
		PpiInterstitialAdView view = popUp(PpiInterstitialAdView.class);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestHost.finishAnimations();
		assertNull(view.getParent());

		// The earlier show cleared the ad, so this show fails with -1. Preparing again right away
		// is held back by the logic's interval with -4, and nothing pops up.
		core.showInterstitialAd(activity, events);
		core.prepareInterstitialAd(activity, "ppi_main", events);

		TestHost.finishAnimations();
		assertNull(TestHost.find(activity, AbstractAdView.class));
		assertEquals(Arrays.asList("close 0", "failure -1", "failure -4"), events.events);
	}

	@Test
	public void cpcFeaturedAdClosedByBackWithNotTodayCheckedIsNotShownAgain() throws Exception {
		// Turns on the "not today" box. Checking it and closing with back stops later shows of
		// this ad, and the second show reports no event at all.
		core.setShowNoToday(activity, true);
		core.prepareCpcFeaturedAd(activity, "Featured app");
		core.showCpcFeaturedAd(activity, events);
		CpcFeaturedAdView view = popUp(CpcFeaturedAdView.class);
		ToggleButton box = TestHost.find(view, ToggleButton.class);
		box.performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestHost.finishAnimations();
		assertNull(view.getParent());

		waitPrepared("cpcFeaturedAdService");
		core.showCpcFeaturedAd(activity, events);
		assertNull(TestHost.find(activity, CpcFeaturedAdView.class));
		assertEquals(Arrays.asList("close 0"), events.events);
	}

	@Test
	public void cpcFeaturedAdClickOpensThePromotionUrlAndCloses() throws Exception {
		core.prepareCpcFeaturedAd(activity, "Featured app");
		core.showCpcFeaturedAd(activity, events);
		CpcFeaturedAdView view = popUp(CpcFeaturedAdView.class);

		// Clicking the image opens the ad's promotion URL and closes the popup with code 1.
		view.getImageView().performClick();
		TestHost.waitFor(() -> !events.events.isEmpty());
		assertEquals("http://www.adhelp.example/standin/cpc/2001",
				shadowOf(activity).getNextStartedActivity().getDataString());
		TestHost.finishAnimations();
		assertNull(view.getParent());
		assertEquals(Arrays.asList("close 1"), events.events);
	}

	@Test
	public void cpcInterstitialClickOpensItsUrlDoesNothingForEmptyAndAsksTheServerWithoutOne() throws Exception {
		core.prepareCpcInterstitialAd(activity);
		core.showCpcInterstitialAd(activity, events);
		CpcInterstitialAdView view = popUp(CpcInterstitialAdView.class);
		view.imageView.performClick();
		assertEquals("http://www.adhelp.example/standin/cpc/2002",
				shadowOf(activity).getNextStartedActivity().getDataString());
		closeWith(view.closeButton, view);

		core.prepareInterstitialAd(activity, "cpc_empty", events);
		core.showInterstitialAd(activity, events);
		view = popUp(CpcInterstitialAdView.class);
		// The cpc_empty ad has no URL, so its click starts nothing, which the final null check
		// confirms once cpc_server's URL has been taken.
		view.imageView.performClick();
		closeWith(view.closeButton, view);

		// The cpc_server ad gets its URL from the server on click, so the test waits for the
		// started activity.
		core.prepareInterstitialAd(activity, "cpc_server", events);
		core.showInterstitialAd(activity, events);
		popUp(CpcInterstitialAdView.class).imageView.performClick();
		TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("http://www.adhelp.example/standin/cpc/2002",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void ppiClickRequestsTheActionRecordsTheJoinAndOpensTheMarket() throws Exception {
		core.preparePpiFeaturedAd(activity, "Earn points");
		core.showPpiFeaturedAd(activity, events);
		// A PPI click sends the action request, opens the market page and records the join in
		// Settings; this is checked for the featured, interstitial and frame popups.
		popUp(PpiFeaturedAdView.class).getImageView().performClick();
		assertJoined(1001, "market://details?id=com.example.game1");

		core.preparePpiInterstitialAd(activity);
		core.showPpiInterstitialAd(activity, events);
		TestHost.find(popUp(PpiInterstitialAdView.class), ImageView.class).performClick();
		assertJoined(1003, "market://details?id=com.example.game3");

		core.prepareInterstitialAd(activity, "ppi_frame", events);
		core.showInterstitialAd(activity, events);
		popUp(PpiInterstitialFrameAdView.class).imageView.performClick();
		assertJoined(1001, "market://details?id=com.example.game1");
	}

	private void assertJoined(long appId, String url) {
		TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
		// Settings keeps the market URL under the app id, the same URL the market intent carried.
		assertEquals(url, Settings.getUserJoinedAppMarketInfo(activity, appId));
	}
}
