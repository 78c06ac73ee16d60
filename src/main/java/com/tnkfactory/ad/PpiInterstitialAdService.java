/*
 * Fetches a full-screen interstitial ad through ServiceTask, sized for the Activity's current
 * orientation, and shows it as a PpiInterstitialAdView, using the fetch state inherited from
 * AbstractInterstitialAdService. prepareFeaturedAd sends one request at a time, guarded by
 * onFetching. showFeaturedAd records the show time and either pops up the ad held in fadVO or sets
 * showImmediate and waits for the pending fetch. Each popup attempt, shown or failed, ends by
 * requesting the next ad.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * ppi 전면광고를 처리하는 서비스 
 */
public class PpiInterstitialAdService extends AbstractInterstitialAdService {
		
	private AppDTO appDTO = null;
	
	/**
	 * 생성자 
	 * @param context
	 * @param serviceTask
	 * @param sessionInfo
	 */
	PpiInterstitialAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	/**
	 * ppi 전면광고를 준비한다. 
	 * 
	 * - 광고를 서버로부터 요청한다. 
	 */
	public void prepareFeaturedAd(Activity activity) {
		// Dropping the held ad and the show-now flag first means only the result of this new
		// request can be shown later.
		fadVO = null;
		showImmediate = false;
		// Orientation is read on every prepare call, so each request matches how the Activity is
		// turned at that moment.
		int orientation = getOrientation(activity);
		if(!onFetching){
			Logger.d("preparePpiInterstitialAd() : ad-fetching from server." );
			onFetching = true;
			serviceTask.getPpiInterstitialAd(activity, orientation, interstitialServiceCallback);
		} else {
			Logger.d("preparePpiInterstitialAd() : previous ad-fetching not completed." );
		}
	}

	/**
	 * ppi 전면광고를 화면에 보여준다.  
	 */
	public void showFeaturedAd(Activity activity, TnkAdListener adListener) {
		// The time stamp is taken on every show call, before checking whether an ad is held.
		showMillis = System.currentTimeMillis();
		userListener = adListener;
		// An empty ad object counts as no ad, the same as null.
		if(fadVO != null && fadVO.size() != 0){
			Logger.d("showPpiInterstitialAd() : showup now." );
			popupInterstitialAd(activity, fadVO);
		} else {
			parentActivity = activity;
			showImmediate = true;
			if(!onFetching){
				Logger.d("showPpiInterstitialAd() : no ad from server.");
				// Failure code -1 means no ad was held and no request was running; a fresh fetch
				// follows, which also clears showImmediate again.
				internalListener.onFailure(-1);
				prepareFeaturedAd(activity); // ad-fetching 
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
			// This uses the third and fourth entries of getPopupSize, where the featured service
			// uses the first two; inflate takes height before width.
			int requestWidth = res[2];
			int requestHeight = res[3];
		
			appDTO = new AppDTO(adVO);
			PpiInterstitialAdView interstitialView = PpiInterstitialAdView.inflate(activity, requestHeight, requestWidth,appDTO);
			interstitialView.setAdImage(bmp);
			interstitialView.setDescription(Utils.getFeaturedDescriptionText(appDTO));
			// interstitial frame image
			bmp = (Bitmap)adVO.get("frame_img");
			if(bmp != null){
				interstitialView.setAdFrame(bmp);
			}
			// 애니메이션 속성 설정
			int animationShow = adVO.getInt("fad_in_eff");
			int animationHide = adVO.getInt("fad_out_eff");			
			interstitialView.setAnimationType(animationShow, animationHide);
			interstitialView.setListener(internalListener);
			// View 를 부모 Activity에 등록한다.
			interstitialView.show(activity);
			interstitialView.setFocusableInTouchMode(true);
			interstitialView.setFocusable(true);
			interstitialView.requestFocus();
		} else {
			// Failure code -2 means the ad data came without an image bitmap; the refetch below
			// still runs.
			internalListener.onFailure(-2);
		}
		// 다음번 보여줄 광고의 내용을 가져온다. 
		prepareFeaturedAd(activity); // ad-fetching 
	}
}
