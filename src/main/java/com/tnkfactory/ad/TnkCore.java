/*
 * Builds, once per process, the session facts the library sends and uses for drawing: the app id
 * and version from the manifest, device ids kept in preferences, a root flag, the language and the
 * display scales. A single ServiceTask over that session is shared by six ad services. The public
 * prepare and show methods pass the activity and listener to the matching service. The constructor
 * is private, so getInstance, which builds everything on its first call, is the only way to obtain
 * the core.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The library's public start: one instance per process, holding the session, the service task and
 * the ad services.
 */
public class TnkCore {
	/**
	 * The key of the packet protocol's RC4 streams.
	 */
	public static final String RC4_KEY = "tnkad-packet-4.1";

	/**
	 * Set on the first call to getInstance and kept for the life of the process.
	 */
	private static TnkCore instance = null;

	private SessionInfo sessionInfo = null;
	private ServiceTask serviceTask = null;

	private CpcAdListService cpcAdListService = null;
	private CpcFeaturedAdService cpcFeaturedAdService = null;
	private CpcInterstitialAdService cpcInterstitialAdService = null;
	private InterstitialAdService interstitialAdService = null;
	private PpiFeaturedAdService ppiFeaturedAdService = null;
	private PpiInterstitialAdService ppiInterstitialAdService = null;

	public static synchronized TnkCore getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton holds no
			// Activity alive.
			instance = new TnkCore(context.getApplicationContext());
		}
		return instance;
	}

	private TnkCore(Context context) {
		// The session is built first, because the task and every service are constructed with it.
		sessionInfo = createSessionInfo(context);
		serviceTask = new ServiceTask(sessionInfo);
		cpcAdListService = new CpcAdListService(context, serviceTask, sessionInfo);
		cpcFeaturedAdService = new CpcFeaturedAdService(context, serviceTask, sessionInfo);
		cpcInterstitialAdService = new CpcInterstitialAdService(context, serviceTask, sessionInfo);
		interstitialAdService = new InterstitialAdService(context, serviceTask, sessionInfo);
		ppiFeaturedAdService = new PpiFeaturedAdService(context, serviceTask, sessionInfo);
		ppiInterstitialAdService = new PpiInterstitialAdService(context, serviceTask, sessionInfo);
	}

	private static SessionInfo createSessionInfo(Context context) {
		SessionInfo session = new SessionInfo();
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// Using get with String.valueOf accepts either a number or a string in the manifest; a
			// value of 12345 becomes "12345".
			if (metaData != null && metaData.get("tnk_app_id") != null) {
				session.applicationId = String.valueOf(metaData.get("tnk_app_id"));
			}
			session.appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("createSessionInfo() " + e.toString());
		}
		session.udid = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

		// generated once and kept
		SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		session.deviceId = preferences.getString(Constants.SETTING_DEVICE_ID, null);
		session.mdid = preferences.getString(Constants.SETTING_PHONE_DEVICE_ID, null);
		// Both ids are regenerated if either one is missing, so here they are always written and
		// replaced as a pair.
		if (session.deviceId == null || session.mdid == null) {
			session.deviceId = UUID.randomUUID().toString();
			session.mdid = UUID.randomUUID().toString();
			preferences.edit().putString(Constants.SETTING_DEVICE_ID, session.deviceId)
					.putString(Constants.SETTING_PHONE_DEVICE_ID, session.mdid).commit();
		}

		// The device is marked rooted when an su binary exists at either of these two paths.
		boolean rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
		session.rootYn = rooted ? "Y" : "N";
		session.deviceLanguage = Locale.getDefault().getLanguage();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// density is pixels per density-independent unit, for example 2.0 on a 320 dpi screen;
		// scaledDensity also applies the user's font size setting.
		session.screenScale = metrics.density;
		session.fontScale = metrics.scaledDensity;
		return session;
	}

	SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	ServiceTask serviceTask() {
		return serviceTask;
	}

	/**
	 * Opens the offer wall; a null title gives the default one.
	 */
	public void showAdWall(Activity activity, String title) {
		Intent intent = new Intent(activity, AdWallActivity.class);
		intent.putExtra(Constants.EXTRA_ADWALL_TITLE, title != null ? title : Resources.getResources().default_title);
		activity.startActivity(intent);
	}

	public void showCpcAdList(Activity activity, String title, TnkAdListener listener, boolean bottom,
			String cancel, String exit) {
		// Same null fallback as showAdWall but with cpc_default_title; the other arguments pass
		// through unchanged.
		cpcAdListService.showAdList(activity, title != null ? title : Resources.getResources().cpc_default_title,
				listener, bottom, cancel, exit);
	}

	public void prepareCpcFeaturedAd(Activity activity, String title) {
		cpcFeaturedAdService.prepareFeaturedAd(activity, title);
	}

	public void showCpcFeaturedAd(Activity activity, TnkAdListener listener) {
		cpcFeaturedAdService.showFeaturedAd(activity, listener);
	}

	public void prepareCpcInterstitialAd(Activity activity) {
		cpcInterstitialAdService.prepareInterstitialAd(activity);
	}

	public void showCpcInterstitialAd(Activity activity, TnkAdListener listener) {
		cpcInterstitialAdService.showInterstitialAd(activity, listener);
	}

	public void prepareInterstitialAd(Activity activity, String logicName, TnkAdListener listener) {
		interstitialAdService.prepareInterstitialAd(activity, logicName, listener);
	}

	public void showInterstitialAd(Activity activity, TnkAdListener listener) {
		interstitialAdService.showInterstitialAd(activity, listener);
	}

	public void preparePpiFeaturedAd(Activity activity, String title) {
		ppiFeaturedAdService.prepareFeaturedAd(activity, title);
	}

	public void showPpiFeaturedAd(Activity activity, TnkAdListener listener) {
		ppiFeaturedAdService.showFeaturedAd(activity, listener);
	}

	public void preparePpiInterstitialAd(Activity activity) {
		// The PPI interstitial service is driven through its prepareFeaturedAd and showFeaturedAd
		// methods.
		ppiInterstitialAdService.prepareFeaturedAd(activity);
	}

	public void showPpiInterstitialAd(Activity activity, TnkAdListener listener) {
		ppiInterstitialAdService.showFeaturedAd(activity, listener);
	}

	/**
	 * Turns the CPC featured ad's "Do not show today" box on or off.
	 */
	public void setShowNoToday(Context context, boolean show) {
		Settings.setShowNoToday(context, show);
	}
}
