/*
 * Robolectric tests of the offer wall. Each test starts a host with TestHost.start and opens
 * AdWallActivity from the intent that TnkCore.showAdWall starts. It then reads rows through the
 * wall's adapter and clicks or long-presses them as a user would. Server replies arrive
 * asynchronously, so checks wait with TestHost.waitFor, and clicks idle the main looper so dialogs
 * and list updates appear. Static state a test changes, TnkStyle.AdWall and AdIconCache's images,
 * is put back afterwards so later tests see the defaults.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings.Secure;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offer wall, opened by TnkCore.showAdWall from a host activity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWallTest {
	/**
	 * English texts that the assertions compare against; the help URL test expects lang=en, so the
	 * wall shows English here.
	 */
	private static final Resources EN = new Resources.ResourcesEnglishImpl();

	/**
	 * Captured when the test instance is made and written back in restoreStyle, because
	 * styleShowsAndSurvivesRecreation replaces the static style.
	 */
	private final TnkStyle.AdWallStyle style = TnkStyle.AdWall;
	private Activity host = null;
	/**
	 * Kept from open() so a test can drive the wall's lifecycle, as the pause-resume step and the
	 * save-and-destroy sequence do.
	 */
	private ActivityController<AdWallActivity> controller = null;
	private AdWallActivity wall = null;
	private ListView list = null;

	@After
	public void restoreStyle() {
		TnkStyle.AdWall = style;
	}

	@Test
	public void wallOpensJoinsAndPays() throws Exception {
		host = TestHost.start();
		open();

		assertEquals("Title", text(wall.findViewById(R.id.adw_title)));
		assertEquals("Join an app below and earn free points from the stand-in.",
				text(wall.findViewById(R.id.adw_header_text)));
		assertEquals("Missing points?   Ads by TnkAd 4.1", text(wall.findViewById(R.id.adw_help)));
		// List positions are these names shifted by one, because the header takes position 0:
		// Dragon Tiles is 1 and Star Farm is 2.
		assertEquals("[Dragon Tiles, Star Farm, Quiz Town, Bike Rush, Survey Club, Old Racer]", names());
		View star = row(2);
		assertEquals("Example Farms", text(star.findViewById(R.id.ai_corp)));
		assertEquals("Earn 1 million points", text(star.findViewById(R.id.ai_desc)));
		assertEquals(EN.os_app_paid, text(star.findViewById(R.id.ai_tag)));
		assertEquals(EN.os_app_free, text(row(1).findViewById(R.id.ai_tag)));

		// Clicking an app not yet joined brings up an offer dialog; its join button leads to the
		// market page of com.example.game1.
		click(1);
		AlertDialog offer = waitForDialog(null);
		assertEquals("Dragon Tiles", shadowOf(offer).getTitle().toString());
		assertEquals(true, message(offer).startsWith("Example Games\nEarn 300 points"));
		press(offer, DialogInterface.BUTTON_POSITIVE);
		TestHost.waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.example.game1", shadowOf(wall).getNextStartedActivity().getDataString());
		controller.pause().resume();	// back from the market
		assertEquals(EN.os_app_confirm, text(row(1).findViewById(R.id.ai_tag)));

		// A joined app that is still not installed gets error_not_installed, and confirm opens the
		// market page again.
		click(1);
		AlertDialog notInstalled = waitForDialog(offer);
		assertEquals(EN.error_not_installed, message(notInstalled));
		press(notInstalled, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.example.game1", shadowOf(wall).getNextStartedActivity().getDataString());

		// Once the package is present, the click gets ret_pay_ok and the paid app leaves the list.
		install("com.example.game1");
		click(1);
		assertEquals(EN.ret_pay_ok, message(waitForDialog(notInstalled)));
		assertEquals("[Star Farm, Quiz Town, Bike Rush, Survey Club, Old Racer]", names());
	}

	@Test
	public void filterDropsHiddenAndInstalledAppsButKeepsJoinedOnes() throws Exception {
		host = TestHost.start();
		Settings.addHiddenApp(host, 1002);
		install("com.example.game1");	// install ad
		install("com.example.game3");	// run ad, no_inst N
		install("com.example.game4");	// run ad, no_inst Y
		install("com.example.game6");	// install ad, joined
		Settings.setUserJoinedApp(host, 1006, "market://details?id=com.example.game6");
		// Expected: 1001 (an installed install ad) and 1004 (an installed run ad with no_inst Y)
		// drop out, and 1002 is hidden. 1003 stays (no_inst N), and 1006 stays although installed,
		// because it is joined.
		open();

		assertEquals("[Quiz Town, Survey Club, Old Racer]", names());
		// Position 3 is Old Racer, app 1006, whose row carries the joined market URL in
		// etc_mkt_info.
		assertEquals("market://details?id=com.example.game6", item(3).getString("etc_mkt_info"));

		// a joined run ad stays though installed, and its click is no payment
		Settings.setUserJoinedApp(host, 1004, "market://details?id=com.example.game4");
		// The test reloads the list and waits for Bike Rush, because the new join shows up only
		// after the reload.
		adapter().reloadList();
		TestHost.waitFor(() -> names().contains("Bike Rush"));
		assertEquals("[Quiz Town, Bike Rush, Survey Club, Old Racer]", names());
		assertEquals(null, item(2).getString("etc_mkt_info"));
	}

	@Test
	public void paymentRepliesPaidAlreadyPaidAndEnded() throws Exception {
		host = TestHost.start();
		install("com.example.game1");
		install("com.example.game6");
		Settings.setUserJoinedApp(host, 1001, "market://details?id=com.example.game1");
		Settings.setUserJoinedApp(host, 1006, "market://details?id=com.example.game6");
		open();

		click(1);
		AlertDialog paid = waitForDialog(null);
		assertEquals(EN.ret_pay_ok, message(paid));
		List<Intent> broadcasts = shadowOf(host.getApplication()).getBroadcastIntents();
		// Exactly one PPI_ACTION_COMPLETED broadcast, carrying the 300 paid points and the app id
		// as a string; the later already_paid and ended replies add none, as the count check after
		// the Old Racer click confirms.
		assertEquals(1, broadcasts.size());
		assertEquals("com.tnkfactory.ad.PPI_ACTION_COMPLETED", broadcasts.get(0).getAction());
		assertEquals(300, broadcasts.get(0).getIntExtra("pay_pnt", 0));
		assertEquals("1001", broadcasts.get(0).getStringExtra("app_id"));
		assertEquals(false, names().contains("Dragon Tiles"));

		// joined again: the server has paid it already, and the row leaves again
		Settings.setUserJoinedApp(host, 1001, "market://details?id=com.example.game1");
		adapter().reloadList();
		TestHost.waitFor(() -> names().contains("Dragon Tiles"));
		click(1);
		AlertDialog again = waitForDialog(paid);
		assertEquals(EN.already_paid, message(again));
		assertEquals(false, names().contains("Dragon Tiles"));

		// With Dragon Tiles gone, the list is Star Farm, Quiz Town, Bike Rush, Survey Club, Old
		// Racer, so position 5 is Old Racer.
		click(5);	// Old Racer has ended
		AlertDialog ended = waitForDialog(again);
		assertEquals(EN.error_no_adv, message(ended));
		// An ended ad stays in the list, unlike a paid one.
		assertEquals(true, names().contains("Old Racer"));
		assertEquals(1, shadowOf(host.getApplication()).getBroadcastIntents().size());

		// the user leaves the wall before the reply: it is still recorded, and no alert comes on the wall
		Settings.setUserJoinedApp(host, 1001, "market://details?id=com.example.game1");
		adapter().reloadList();
		TestHost.waitFor(() -> names().contains("Dragon Tiles"));
		// The click is made without idling and the wall finishes at once, so the reply lands on a
		// finishing wall. The row still leaves, and the latest dialog is still the ended one, so
		// no alert was shown.
		list.performItemClick(list, 1, 1);
		wall.finish();
		TestHost.waitFor(() -> !names().contains("Dragon Tiles"));
		assertEquals(ended, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void longPressHidesAppUntilShowAll() throws Exception {
		host = TestHost.start();
		open();

		// Position 2 is Star Farm; the long press asks whether to hide it.
		longClick(2);
		AlertDialog hide = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hide 'Star Farm' from the list?", message(hide));
		press(hide, DialogInterface.BUTTON_POSITIVE);
		assertEquals(false, names().contains("Star Farm"));

		// A reopened wall still leaves Star Farm out, so the hidden list outlives the activity.
		open();
		assertEquals(false, names().contains("Star Farm"));
		longClick(1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);	// Show All
		TestHost.waitFor(() -> names().contains("Star Farm"));

		longClick(2);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(false, names().contains("Star Farm"));
		// Long-pressing the title offers the same reset, through hide_cancel_message.
		wall.findViewById(R.id.adw_title).performLongClick();
		AlertDialog showAll = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(EN.hide_cancel_message, message(showAll));
		press(showAll, DialogInterface.BUTTON_POSITIVE);
		TestHost.waitFor(() -> names().contains("Star Farm"));
	}

	@Test
	public void footerOpensHelpWithAppDeviceAndLanguage() throws Exception {
		host = TestHost.start();
		// The help URL carries the publisher app id, this ANDROID_ID as uid, and lang=en.
		Secure.putString(host.getContentResolver(), Secure.ANDROID_ID, "device-7");
		open();

		wall.findViewById(R.id.adw_help).performClick();

		assertEquals("https://www.adhelp.example/support/qna?appid=standin-pub-1&uid=device-7&lang=en",
				shadowOf(wall).getNextStartedActivity().getDataString());
	}

	@Test
	public void headerFallsBackToDefaultWhenServerSendsNoAds() throws Exception {
		// An unknown publisher gets no ads, so open() cannot be used here: it waits for a
		// non-empty list.
		host = TestHost.start("unknown-pub");
		TnkCore.getInstance(host).showAdWall(host, "Title");
		wall = Robolectric.buildActivity(AdWallActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

		TextView header = (TextView) wall.findViewById(R.id.adw_header_text);
		// The header text falls back to default_desc when the reply has no ads.
		TestHost.waitFor(() -> EN.default_desc.equals(header.getText().toString()));
		list = (ListView) wall.findViewById(R.id.adw_list);
		assertEquals("[]", names());
	}

	@Test
	public void iconsComeFromServerOnceThenFromCache() throws Exception {
		host = TestHost.start();
		final Map<Long, Integer> fetched = new HashMap<Long, Integer>();
		TnkCore core = TnkCore.getInstance(host);
		// The private serviceTask field is swapped for a subclass that counts getLogoImage calls
		// per app id. Counting and reading both take the map's lock, as the calls may run off the
		// test thread.
		Field task = TnkCore.class.getDeclaredField("serviceTask");
		task.setAccessible(true);
		task.set(core, new ServiceTask(core.getSessionInfo()) {
			@Override
			public byte[] getLogoImage(long appId) {
				synchronized (fetched) {
					fetched.merge(appId, 1, Integer::sum);
				}
				return super.getLogoImage(appId);
			}
		});
		Field images = AdIconCache.class.getDeclaredField("images");
		images.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<Long, Bitmap> memory = (Map<Long, Bitmap>) images.get(AdIconCache.getInstance());
		// A copy of the cache's memory map, so the finally block can restore it for other tests.
		Map<Long, Bitmap> saved = new HashMap<Long, Bitmap>(memory);
		try {
			// from the server, from memory, then from the file alone
			for (int i = 0; i < 3; i++) {
				// Round 0 clears memory so the icon is fetched, round 1 keeps memory, and round 2
				// clears memory again, leaving only the saved file. The count for 1001 stays 1 in
				// every round, so rounds 1 and 2 never reach the server.
				if (i != 1) {
					memory.clear();
				}
				open();
				ImageView icon = (ImageView) row(1).findViewById(R.id.ai_app_icon);
				TestHost.waitFor(() -> icon.getDrawable() != null);
				synchronized (fetched) {
					assertEquals(Integer.valueOf(1), fetched.get(1001L));
				}
			}
		} finally {
			memory.clear();
			memory.putAll(saved);
		}
	}

	@Test
	public void styleShowsAndSurvivesRecreation() throws Exception {
		host = TestHost.start();
		TnkStyle.AdWallStyle custom = new TnkStyle.AdWallStyle();
		custom.Header.textColor = 0xff112233;
		custom.Item.Title.textColor = 0xff445566;
		custom.Item.badgeNewDrawable = android.R.drawable.star_on;
		TnkStyle.AdWall = custom;
		Intent intent = open();
		checkStyle();

		Bundle state = new Bundle();
		// Saves state, destroys the wall and pushes the bundle through a Parcel as a process
		// restart would; the static style is then reset.
		controller.pause().stop().saveInstanceState(state).destroy();
		TnkStyle.AdWall = new TnkStyle.AdWallStyle();	// lost with the process
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();
		// The recreated wall must show the custom colours and badge from saved state alone, since
		// TnkStyle.AdWall now holds defaults.
		wall = Robolectric.buildActivity(AdWallActivity.class, intent).setup(restored).get();
		list = (ListView) wall.findViewById(R.id.adw_list);
		TestHost.waitFor(() -> !names().equals("[]"));
		checkStyle();
	}

	@Test
	public void formatCurrencyShortensRoundAmountsByLanguage() {
		// Only round amounts shorten, by language. In English 1500000 is not round and stays as
		// digits, while 2000000 becomes "2 million"; Japanese gives 120000000 as "12000万", and
		// 12345 stays as it is.
		assertEquals("1500000|2 million|3 billion|4 trillion",
				format(EN, "1500000", "2000000", "3000000000", "4000000000000"));
		assertEquals("12345|12000万|3億|4兆", format(new Resources.ResourcesJapeneseImpl(),
				"12345", "120000000", "300000000", "4000000000000"));
		assertEquals("12345|2만|3억|4조", format(new Resources.ResourcesKoreanImpl(),
				"12345", "20000", "300000000", "4000000000000"));
	}

	private static String format(Resources res, String... amounts) {
		StringBuilder out = new StringBuilder();
		for (String amount : amounts) {
			out.append(out.length() > 0 ? "|" : "").append(res.formatCurrency(amount));
		}
		return out.toString();
	}

	private void checkStyle() {
		// The title colour comes from Header.textColor and row titles from Item.Title.textColor,
		// both as set in the style test.
		assertEquals(0xff112233, ((TextView) wall.findViewById(R.id.adw_title)).getCurrentTextColor());
		View dragon = row(1);
		assertEquals(0xff445566, ((TextView) dragon.findViewById(R.id.ai_title)).getCurrentTextColor());
		assertNotNull(((ImageView) dragon.findViewById(R.id.ai_badge)).getDrawable());
	}

	/**
	 * Opens the wall from the host as an app does, and waits for its rows.
	 */
	private Intent open() {
		// Returns the started intent so the recreation test can rebuild the wall from it.
		TnkCore.getInstance(host).showAdWall(host, "Title");
		Intent intent = shadowOf(host).getNextStartedActivity();
		controller = Robolectric.buildActivity(AdWallActivity.class, intent);
		wall = controller.setup().get();
		list = (ListView) wall.findViewById(R.id.adw_list);
		// A wall whose reply has no ads never leaves "[]", so this wait would not end; the header
		// test therefore opens its wall by hand.
		TestHost.waitFor(() -> !names().equals("[]"));
		return intent;
	}

	private AdWallAdapter adapter() {
		// The list has a header view, so its adapter is a HeaderViewListAdapter wrapped around the
		// wall's own adapter.
		return (AdWallAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * The row at that list position (the header is 0).
	 */
	private ValueObject item(int pos) {
		return (ValueObject) list.getItemAtPosition(pos);
	}

	private String names() {
		List<String> names = new ArrayList<String>();
		// Reads the wrapped adapter, so the header is not counted and index 0 is the first app.
		for (int i = 0; i < adapter().getCount(); i++) {
			names.add(((ValueObject) adapter().getItem(i)).getString("app_nm"));
		}
		return names.toString();
	}

	private View row(int pos) {
		// Idling first lets pending layout run so the child views match the data; getChildAt is
		// indexed from the first visible row.
		idle();
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private void click(int pos) {
		list.performItemClick(list, pos, pos);
		idle();
	}

	private void longClick(int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, list, pos, pos);
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package with Robolectric's package manager, so getPackageInfo finds it.
		shadowOf(host.getPackageManager()).installPackage(info);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static AlertDialog waitForDialog(AlertDialog previous) {
		// getLatestAlertDialog keeps returning the last dialog shown, so passing the previous one
		// makes the wait hold until a new dialog appears.
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void idle() {
		// Runs everything queued on the main looper, such as click handlers and dialog creation.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
