/*
 * Shows a CPC interstitial whose frame, image and sizing are handled by AbstractFrameAdView; this
 * class only decides where a click leads. When setClickUrl supplied a URL, a click opens it
 * directly through an ACTION_VIEW intent. When no URL was given, the click asks the service task
 * for one using appId and featuredLogicId, and urlServiceCallback opens the result. If an activity
 * fails to start, the error is logged and not rethrown.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

public class CpcInterstitialAdView extends AbstractFrameAdView {
	
	// ----------------------------
	// UI Components Specification 
	// ----------------------------
	// MainView  : FILL_PARENT, FILL_PARENT	
	// ImageView : FILL_PARENT, FILL_PARENT

	private final static int ID_IMAGE_VIEW = 3;

	private long appId = 0;
	private String clickUrl = null;
	
	/**
	 * block the event-propagation to its super-view.
	 */
	public static CpcInterstitialAdView inflate(Context context, int h, int w, int scaleFactor) {
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		CpcInterstitialAdView view = new CpcInterstitialAdView(context, h, w, scaleFactor);
		view.setLayoutParams(lp);
		// Taps outside the ad frame are consumed and ignored, so they never reach views
		// underneath.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		return view;
	}

	CpcInterstitialAdView(Context context, int h, int w, int scaleFactor) {
		super(context, h, w, scaleFactor);
	}
	
	public void setAppId(long cid) {
		appId = cid;
	}
	
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	@Override
	protected void requestServerOnClick() {																										
		// open the click url directly when present, otherwise ask the server for it
		if (clickUrl != null) {
			// A URL that begins with Constants.EMPTY_URL makes the click do nothing, and no server
			// request is made either.
			if(!clickUrl.startsWith(Constants.EMPTY_URL)) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, 
											   Uri.parse(clickUrl));
					context.startActivity(intent);
				} catch(Exception e) {
					Logger.e("error while moving on click url : " + clickUrl + ", exception = " + e.toString());
				}				
			}
		} else {
			ServiceTask st = TnkCore.getInstance(context).serviceTask();
			// featuredLogicId is inherited state, so its value must already be set when the click
			// arrives.
			st.getCpcUrlFeatured(context, appId, featuredLogicId, urlServiceCallback);
		}
	}
	
	//-------------------------------------------------------
	// Callback
	//-------------------------------------------------------
	private ServiceCallback urlServiceCallback = new ServiceCallback() {
		
		@Override
		public void onReturn(Context context, Object object) {

			String urlstr = (String)object;
		
		
			// If no activity can handle the URL, or the string is malformed, the error is only
			// logged and the popup stays as it is.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
				context.startActivity(intent);
			} catch(Exception e) {
				Logger.e("error while moving on url : " + urlstr + ", exception = " + e.toString());
			}
		}
	};	
	


}
