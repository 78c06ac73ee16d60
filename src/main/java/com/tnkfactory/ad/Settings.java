package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The library's options and records, kept in the SharedPreferences Constants.PREFERENCE_NAME.
 */
class Settings {
	private static final String ADWALL_RELOAD = "adwall_reload";
	private static final String ADWALL_RELOAD_TIME = "adwall_reload_time";
	private static final String HIDDEN_APPS = "hidden_apps";
	private static final String JOINED_APP = "joined_app_";
	private static final String PAYED_APP = "payed_app_";
	private static final String LAST_NO_TODAY_TIME = "last_no_today_time";
	private static final String SHOW_NO_TODAY = "show_no_today";
	private static final String INTERSTITIAL_INTERVAL = "interstitial_interval_";
	private static final String INTERSTITIAL_SHOW_TIME = "interstitial_show_time_";
	private static final String CPC_THEME_ID = "cpc_theme_id";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getAdWallReload(Context context) {
		return getPreferences(context).getBoolean(ADWALL_RELOAD, false);
	}

	/**
	 * Clears the reload flag and records now as the time of the last load.
	 */
	public static void resetAdWallReload(Context context) {
		// commit() writes synchronously, so a caller on the main thread waits for the disk.
		getPreferences(context).edit().putBoolean(ADWALL_RELOAD, false)
				.putLong(ADWALL_RELOAD_TIME, System.currentTimeMillis()).commit();
	}

	public static long getAdWallReloadTime(Context context) {
		return getPreferences(context).getLong(ADWALL_RELOAD_TIME, 0);
	}

	public static Set<Long> getHiddenApps(Context context) {
		Set<Long> hiddenApps = new HashSet<Long>();
		// Stored as "12,34,". The trailing comma leaves an empty last piece, which is skipped,
		// giving {12, 34}.
		for (String appId : getPreferences(context).getString(HIDDEN_APPS, "").split(",")) {
			if (appId.length() > 0) {
				// A piece that is not a number throws NumberFormatException.
				hiddenApps.add(Long.valueOf(appId));
			}
		}
		return hiddenApps;
	}

	public static void addHiddenApp(Context context, long appId) {
		String hiddenApps = getPreferences(context).getString(HIDDEN_APPS, "");
		// Appends without a check, so a repeated id is stored twice but read back once, as the set
		// drops duplicates.
		getPreferences(context).edit().putString(HIDDEN_APPS, hiddenApps + appId + ",").commit();
	}

	public static void clearHiddenApp(Context context) {
		getPreferences(context).edit().remove(HIDDEN_APPS).commit();
	}

	/**
	 * The market URL kept when the user joined that app's offer, else null.
	 */
	public static String getUserJoinedAppMarketInfo(Context context, long appId) {
		return getPreferences(context).getString(JOINED_APP + appId, null);
	}

	public static void setUserJoinedApp(Context context, long appId, String marketUrl) {
		getPreferences(context).edit().putString(JOINED_APP + appId, marketUrl).commit();
	}

	/**
	 * Records the payment and drops the joined record, so a paid, installed app leaves the wall.
	 */
	public static void addPayedApp(Context context, String appId, int actionId, String key, String appPackage) {
		// The key is payed_app_ + key + appId + "_" + actionId. For example, key "k", app 7 and
		// action 3 give payed_app_k7_3.
		getPreferences(context).edit().putString(PAYED_APP + key + appId + "_" + actionId, appPackage)
				.remove(JOINED_APP + appId).commit();
	}

	public static long getLastNoTodayTime(Context context) {
		return getPreferences(context).getLong(LAST_NO_TODAY_TIME, 0);
	}

	public static void setLastNoTodayTime(Context context, long millis) {
		getPreferences(context).edit().putLong(LAST_NO_TODAY_TIME, millis).commit();
	}

	public static boolean getShowNoToday(Context context) {
		return getPreferences(context).getBoolean(SHOW_NO_TODAY, false);
	}

	public static void setShowNoToday(Context context, boolean show) {
		getPreferences(context).edit().putBoolean(SHOW_NO_TODAY, show).commit();
	}

	/**
	 * @param seconds the least time between two shows of that logic, as the server gives it
	 */
	public static void setInterstitialInterval(Context context, String logicName, long seconds) {
		// One entry per logic name, keyed as interstitial_interval_ plus that name.
		getPreferences(context).edit().putLong(INTERSTITIAL_INTERVAL + logicName, seconds).commit();
	}

	public static void setLastTimeInterstitalShow(Context context, String logicName) {
		getPreferences(context).edit()
				.putLong(INTERSTITIAL_SHOW_TIME + logicName, System.currentTimeMillis()).commit();
	}

	/**
	 * False while less than that logic's interval has passed since its last show.
	 */
	public static boolean canShowInterstitial(Context context, String logicName) {
		SharedPreferences preferences = getPreferences(context);
		// Seconds to milliseconds: 60 becomes 60000. A logic with no stored interval reads 0, so
		// it can always show.
		long interval = preferences.getLong(INTERSTITIAL_INTERVAL + logicName, 0) * 1000;
		// A logic never shown reads 0, so its first show passes any interval.
		long lastShow = preferences.getLong(INTERSTITIAL_SHOW_TIME + logicName, 0);
		// If the clock is set back, the difference goes negative and showing stays blocked until
		// time catches up.
		return System.currentTimeMillis() - lastShow >= interval;
	}

	/**
	 * The CPC header image, one of Resources.CPC_FAD_HEADER_BG1..4.
	 */
	public static int getCpcThemeId(Context context) {
		return getPreferences(context).getInt(CPC_THEME_ID, Resources.CPC_FAD_HEADER_BG1);
	}
}
