package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

public class InterstitialAdService extends AbstractInterstitialAdService {
	
	private AppDTO appDTO = null;
	
	InterstitialAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	public void prepareInterstitialAd(Activity parentActivity, String logicName, TnkAdListener tnkListener) {
		
		// The listener is stored before the interval check so that the -4 failure can reach it.
		userListener = tnkListener;
		
		fadVO = null;
		showImmediate = false;
		
		// If the interval for this logic name has not passed, the fetch is skipped and failure
		// code -4 is reported.
		if (!Settings.canShowInterstitial(parentActivity, logicName)) {
			Logger.d("prepareInterstitialAd() : interval check and canceled.");
			internalListener.onFailure(-4);
			return ;
		}
		
		int orientation = getOrientation(parentActivity);
		
		if (!onFetching) {
			Logger.d("prepareInterstitialAd() : ad-fetching from server.");
			onFetching = true;
			// parent is the activity holding the banner
			// start to fetch the 'banner-image'
			serviceTask.getInterstitialAd(parentActivity, orientation, logicName, interstitialServiceCallback);
		} else {
			Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
		}
	}

	public void showInterstitialAd(Activity parentActivity, TnkAdListener tnkListener) {

		// set the wall-time at the point of load_request
		showMillis = System.currentTimeMillis();
		
		// A null listener keeps the one set in prepareInterstitialAd.
		if (tnkListener != null) {
			userListener = tnkListener;
		}
		
		// if the request for fetching ad-image is success,
		// immediately popup the ad-image
		if ( fadVO != null && fadVO.size() != 0) {
			Logger.d("showInterstitialAd() : showup now.");
			popupInterstitialAd(parentActivity, fadVO);
		} else {
		// view may be popped up when image-fetching is completed
			this.parentActivity = parentActivity;
			showImmediate = true;
			if (!onFetching) {
				Logger.d("showInterstitialAd() : no ad from server.");
				// Unlike the CPC service, no new fetch starts here; the caller has to call
				// prepareInterstitialAd again.
				internalListener.onFailure(-1);
			} else {
				Logger.d("showInterstitialAd() : wait until ads arrives.");
			}
		}
	}
	
	

	@Override
	protected void popupInterstitialAd(Activity parentActivity, ValueObject vo) {
		
		
		Bitmap bmp = (Bitmap)vo.get("fad_img");
		
		if (bmp != null) {

			// 현재 시간 저장
			String logicName = vo.getString("logic_nm");
			if(logicName != null) {
				Settings.setLastTimeInterstitalShow(parentActivity, logicName);
			}
			
			int[] res = getPopupSize(parentActivity, false);
			int w = res[2];
			int h = res[3];
			
			// A value of 0 selects the plain PPI view; any other value selects the framed view.
			int frameEnabled = vo.getInt("frame_id");
			
			int adType = vo.getInt("ad_type");
			int logicId = vo.getInt("logic_id", 1);
			
			Logger.d("####### frame id "+frameEnabled+"");
			AbstractAdView inad = null;
			
			// Any ad_type other than 1 is handled as CPC.
			if ( adType == Constants.AD_TYPE_PPI ) {
			    Logger.d("popupIntestitialAd for PPI");
			    
			    appDTO = new AppDTO(vo);
			    
			    if (frameEnabled == 0) {
			    
			    	PpiInterstitialAdView view = PpiInterstitialAdView.inflate(parentActivity, h, w, appDTO);
					view.setAdImage(bmp);
					String description = Utils.getFeaturedDescriptionText(appDTO);
					
					view.setDescription(description);
					
					Bitmap frameImage = (Bitmap)vo.get("frame_img");
					if (frameImage != null) {
						view.setAdFrame(frameImage);
					}
					
					inad = view;
				} else {
					
				    PpiInterstitialFrameAdView view = 
				    	PpiInterstitialFrameAdView.inflate(parentActivity, h, w, vo.getInt("scale_factor", 1000), appDTO);
				    view.setAdImage(bmp);
				    String description = Utils.getFeaturedDescriptionText(appDTO);
				    view.setDescription(description);
				    
				    Bitmap frameImage = (Bitmap)vo.get("frame_img");
				    if (frameImage != null) {
				    	Bitmap closeImage = (Bitmap)vo.get("close_img");
				    	view.setAdFrame(frameImage, closeImage);
				    }
				    
				    inad = view;
				}
				
			} else { // 2 : CPC
			     Logger.d("popupIntestitialAd for CPC");
				// before showing interstitialad-view, bring the interstitial-frame's scale factor
			    CpcInterstitialAdView view = 
			    	CpcInterstitialAdView.inflate(parentActivity, h, w, vo.getInt("scale_factor", 1000));
	
			    long cId = vo.getLong("app_id");
			    
			    String clickUrl = vo.getString("clck_url");	// move the clicked ad-view to clickUrl
			    		    
			    view.setAppId(cId);
			    view.setClickUrl(clickUrl);
			    
			    
			    view.setAdImage(bmp);
	
			    Bitmap frameImage = (Bitmap)vo.get("frame_img");
			    
			    if (frameImage != null) {
			    	Bitmap closeImage = (Bitmap)vo.get("close_img");
			    	view.setAdFrame(frameImage, closeImage);
			    }
			    
			    inad = view;
			}
			
			// Applies to every branch; if logic_id is missing, 1 is used.
			inad.setLogicId(logicId);

			//animation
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
		
		
		// close interstitial
		clearInterstitialAd();
	}	
}
