package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

public class CpcInterstitialAdService extends AbstractInterstitialAdService {
	CpcInterstitialAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}
	
	public void prepareInterstitialAd(Activity parentActivity) {
		
		// Any previously fetched ad is dropped, and a pending show request is cancelled until show
		// is called again.
		fadVO = null;
		showImmediate = false;
		
		int orientation = getOrientation(parentActivity);

		// Only one fetch runs at a time; a call during a fetch does nothing except log.
		if (!onFetching) {
			Logger.d("prepareInterstitialAd() : ad-fetching from server.");
			onFetching = true;
			// parent is the activity holding the banner
			// start to fetch the 'banner-image'
			serviceTask.getCpcInterstitialAd(parentActivity, orientation, interstitialServiceCallback);
		} else {
			Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
		}
	}

	public void showInterstitialAd(Activity parentActivity, TnkAdListener tnkListener) {
		
		// set the wall-time at the point of load_request
		showMillis = System.currentTimeMillis();
		// The listener is replaced even when null.
		userListener = tnkListener;
		
		// if the request for fetching ad-image is success,
		// immediately popup the ad-image
		if ( fadVO != null && fadVO.size() != 0) {
			Logger.d("showFeaturedAd() : showup now.");
			popupInterstitialAd(parentActivity, fadVO);
		} else {
		// view may be popped up when image-fetching is completed
			this.parentActivity = parentActivity;
			// With no ad ready, the ad is shown as soon as the fetch completes, using the stored
			// activity.
			showImmediate = true;
			if (!onFetching) {
				Logger.d("showInterstitialAd() : no ad from server.");
				// Failure code -1 means no ad was ready and no fetch was running; a new fetch
				// starts right after.
				internalListener.onFailure(-1);
				
				// start pre-loading
				prepareInterstitialAd(parentActivity);
			} else {
				Logger.d("showInterstitialAd() : wait until ads arrives.");
			}
		}
	}
	

	@Override
	protected void popupInterstitialAd(Activity parentActivity, ValueObject vo) {
		
		
		Bitmap bmp = (Bitmap)vo.get("fad_img");
		
		if (bmp != null) {
			
			// Index 2 holds the popup width and index 3 its height.
			int[] res = getPopupSize(parentActivity,false);
			int w = res[2];
			int h = res[3];
						
			// before showing interstitialad-view, bring the interstitial-frame's scale factor
		    CpcInterstitialAdView inad = 
		    	CpcInterstitialAdView.inflate(parentActivity, h, w, vo.getInt("scale_factor", 1000));

		    long cId = vo.getLong("app_id");
		    String clickUrl = vo.getString("clck_url");	// move the clicked ad-view to clickUrl
		    		    
		    inad.setAppId(cId);
		    inad.setClickUrl(clickUrl);
		    
		    
		    inad.setAdImage(bmp);

		    Bitmap frameImage = (Bitmap)vo.get("frame_img");
		    if (frameImage != null) {
		    	Bitmap closeImage = (Bitmap)vo.get("close_img");
		    	inad.setAdFrame(frameImage, closeImage);
		    }

			int fad_in_eff = vo.getInt("fad_in_eff");
			int fad_out_eff = vo.getInt("fad_out_eff");

			inad.setAnimationType(fad_in_eff, fad_out_eff);
			
			// internal-listener for counting out how many times it had been showup on screen
		    inad.setListener(internalListener);
		    
		    // the actual view is added to the content-view
		    inad.show(parentActivity);
		    
		    // ensure no 'focused' view exists.
		    inad.setFocusableInTouchMode(true);
		    inad.setFocusable(true);
		    inad.requestFocus();
		} else {
			// if the intended bmp is not existing. then issue an 'error-message'
			internalListener.onFailure(-2);
		}
		
		// restart fetching ad-image
		prepareInterstitialAd(parentActivity);

	}
}
