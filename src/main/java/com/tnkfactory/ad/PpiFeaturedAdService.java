/*
 * Fetches a featured (banner-style) ad through ServiceTask and shows it as a popup view over an
 * Activity, using the fetch state inherited from AbstractInterstitialAdService. prepareFeaturedAd
 * starts one request at a time, guarded by onFetching, and stores the title to display.
 * showFeaturedAd either pops up the ad already held in fadVO or sets showImmediate and waits for
 * the pending fetch. Each popup attempt, whether it shows or fails, ends by starting the next
 * fetch so an ad can be ready for the next call.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * ppi 배너광고를 처리하는 서비스 
 */
class PpiFeaturedAdService extends AbstractInterstitialAdService {
		
	private AppDTO appDTO = null;
	/**
	 * Set by prepareFeaturedAd and passed back into every refetch, so one title stays in use
	 * across later popups.
	 */
	private String fadTitle = null; // ppi 프로모션 광고명
	
	/**
	 * 생성자 
	 * @param context
	 * @param serviceTask
	 * @param sessionInfo
	 */
	PpiFeaturedAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	/**
	 * ppi 배너광고를 준비한다. 
	 * 
	 * - 광고를 서버로부터 요청한다. 
	 */
	public void prepareFeaturedAd(Activity activity, String title) {
		// Clearing the held ad and the show-now flag first means a later show call can only use
		// the result of this new request.
		fadVO = null;
		showImmediate = false;
		fadTitle = title;
		if(!onFetching){
			Logger.d("preparePpiFeaturedAd() : ad-fetching from server." );
			onFetching = true;
			serviceTask.getFeaturedAd(activity, interstitialServiceCallback);
		} else {
			Logger.d("preparePpiFeaturedAd() : previous ad-fetching not completed." );
		}
	}

	/**
	 * ppi 배너광고를 화면에 보여준다.  
	 */
	public void showFeaturedAd(Activity activity, TnkAdListener adListener) {
		userListener = adListener;
		// An empty ad object counts as no ad, the same as null.
		if(fadVO != null && fadVO.size() != 0){
			Logger.d("showPpiFeaturedAd() : showup now." );
			popupInterstitialAd(activity, fadVO);
		} else {
			parentActivity = activity;
			showImmediate = true;
			if(!onFetching){
				Logger.d("showPpiFeaturedAd() : no ad from server.");
				// Failure code -1 means no ad was held and no request was running; a new fetch is
				// then started, and that call clears showImmediate again.
				internalListener.onFailure(-1);
				prepareFeaturedAd(activity, fadTitle); // ad-fetching 
			} else {
				Logger.d("showPpiInterstitialAd() : wait until ads arrives.");
				// 광고 도착을 기다린다. 
			}
		}
	}
	

	/**
	 * @see com.tnkfactory.ad.AbstractInterstitialAdService#popupInterstitialAd(android.app.Activity, com.tnkfactory.framework.vo.ValueObject)
	 */
	@Override
	protected void popupInterstitialAd(Activity activity, ValueObject adVO) {
		// 광고 이미지 (Bitmap)
		Bitmap bmp = (Bitmap)adVO.get("fad_img");
		if(bmp != null){
			// 레이아웃 계산
			int[] res = getPopupSize(activity, false);
			// getPopupSize returns width in the first entry and height in the second; note that
			// inflate takes height before width.
			int popupWidth = res[0];
			int popupHeight = res[1];
		
			appDTO = new AppDTO(adVO);
			PpiFeaturedAdView ppiFeaturedView = PpiFeaturedAdView.inflate(activity, popupHeight, popupWidth, appDTO);
			ppiFeaturedView.getImageView().setImageBitmap(bmp);
			ppiFeaturedView.getTitleView().setText(fadTitle);
			ppiFeaturedView.getDescriptionView().setText(Utils.getFeaturedDescriptionText(appDTO));
	
			// 애니메이션 속성 설정
			int animationShow = adVO.getInt("fad_in_eff");
			int animationHide = adVO.getInt("fad_out_eff");
			ppiFeaturedView.setAnimationType(animationShow, animationHide);
			ppiFeaturedView.setListener(internalListener);
			// View 를 부모 Activity에 등록한다.
			ppiFeaturedView.show(activity);
			ppiFeaturedView.setFocusableInTouchMode(true);
			ppiFeaturedView.setFocusable(true);
			ppiFeaturedView.requestFocus();
		} else {
			// Failure code -2 means ad data arrived but without an image bitmap; the refetch below
			// still runs.
			internalListener.onFailure(-2);
		}
		// 다음번 보여줄 광고의 내용을 가져온다. 
		prepareFeaturedAd(activity, fadTitle); // ad-fetching 
	}
}
