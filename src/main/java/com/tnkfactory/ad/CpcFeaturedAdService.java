/*
 * Fetches and shows a CPC banner-style ad as a popup. prepareFeaturedAd clears the cached ad and
 * requests a new one from serviceTask, unless a fetch is already running. showFeaturedAd shows the
 * cached ad at once, or sets showImmediate so the ad can be shown on arrival, or reports failure
 * -1 and starts a fetch. popupInterstitialAd builds the view from the ad's values and then
 * prefetches the next ad. The fields fadVO, onFetching, showImmediate and parentActivity are
 * shared with the base class.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 배너형태의 광고 (CPC)
 */
class CpcFeaturedAdService extends AbstractInterstitialAdService {

	private int fadCount = 0;
	private String fadTitle = null;
	
	CpcFeaturedAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	public void prepareFeaturedAd(Activity activity, String fadTitle) {
		// Clearing fadVO and showImmediate means a stale ad is never reused, and a newly fetched
		// one is not popped up unless showFeaturedAd asks for it.
		fadVO = null;
		showImmediate = false;
		this.fadTitle = fadTitle;
		
		int orientation = getOrientation(activity);
		// onFetching prevents overlapping requests; a second call during a fetch only updates the
		// title.
		if ( onFetching == false ) {
			Logger.d("prepareFeaturedAd() : ad-fetching from server.");
			
			onFetching = true;
			serviceTask.getCpcFeaturedAd(activity, orientation, fadCount, interstitialServiceCallback);
		} else {
			Logger.d("prepareFeaturedAd() : previous ad-fetching not completed.");
		}
	}

	/**
	 * if a banner ad has already arrived, we popup it immediately.
	 * or wait until a ad arrives.
	 */
	public void showFeaturedAd(Activity activity, TnkAdListener adListener) {
		showMillis = System.currentTimeMillis();

		userListener = adListener;
		// With no cached ad, the activity is remembered and showImmediate is set, so an ad that
		// arrives later can be shown there.
		if ( fadVO == null || fadVO.size() == 0 ) {
			parentActivity = activity;
			showImmediate = true;
			
			if ( onFetching == false ) {
				Logger.d("showFeaturedAd() : no ad from server.");
				
				// With no fetch running, the failure is reported as -1 first, then a new fetch
				// begins.
				internalListener.onFailure(-1);
				prepareFeaturedAd(activity, fadTitle);
			} else {
				Logger.d("showFeaturedAd() : wait until ads arrives.");
			}
		} else {
			Logger.d("showFeaturedAd() : showup now.");
			popupInterstitialAd(activity, fadVO);
		}
	}

	/**
	 * read the banner image and ad info from the value object,
	 * show it, and prepare the next ad.
	 */
	protected void popupInterstitialAd(final Activity activity, final ValueObject adVO) {

		Bitmap bmp = (Bitmap)adVO.get("fad_img");

		if (bmp != null) {
			//하루동안 다시보지 않기 루틴
			long ctime = System.currentTimeMillis();
			long ltime = Settings.getLastNoTodayTime(activity);
			// If the last choice to hide ads for the day was under 24 hours ago (86,400,000 ms),
			// nothing is shown; this return also skips the prefetch at the end.
			if((ctime-ltime)<(3600*24*1000)) return;

			int[] res = getPopupSize(activity, false);
			int popupWidth = res[0];
			int popupHeight = res[1];

			CpcFeaturedAdView cpcFeaturedView = CpcFeaturedAdView.inflate(activity, popupHeight, popupWidth);
			
			long advAppId = adVO.getLong("app_id");
			cpcFeaturedView.setAppId(advAppId);
			
			cpcFeaturedView.getImageView().setImageBitmap(bmp);

			cpcFeaturedView.getTitleView().setText(fadTitle);
			
			// The show and hide animation types come from the ad's own values.
			int animationShow = adVO.getInt("fad_in_eff");
			int animationHide = adVO.getInt("fad_out_eff");
			
			cpcFeaturedView.setAnimationType(animationShow, animationHide);
			cpcFeaturedView.setListener(internalListener);
			cpcFeaturedView.show(activity);
			cpcFeaturedView.setFocusableInTouchMode(true);
			cpcFeaturedView.setFocusable(true);
			cpcFeaturedView.requestFocus();
		} else {
			// An ad without a bitmap is reported as failure -2.
			internalListener.onFailure(-2);
		}

		// The next ad is prefetched after showing an ad or reporting a failure.
		prepareFeaturedAd(activity, fadTitle);
	}

}
