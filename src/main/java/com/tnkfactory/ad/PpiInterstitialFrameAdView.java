/*
 * Adds a centred, two-line description to the bottom of the boxLayout inherited from
 * AbstractFrameAdView. requestServerOnClick sends a featured action request for the ad's app id.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A PPI interstitial ad in a frame, with a description line under the ad image.
 */
public class PpiInterstitialFrameAdView extends AbstractFrameAdView {
	private AppDTO appDTO = null;
	private TextView descView = null;

	PpiInterstitialFrameAdView(Context context, int h, int w, int scaleFactor, AppDTO appDTO) {
		// The parent constructor has to build boxLayout here, because the description is added to
		// it just below.
		super(context, h, w, scaleFactor);
		this.appDTO = appDTO;

		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom of the box; its height follows its text, up to two lines.
		descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descView = new TextView(context);
		descView.setLayoutParams(descParams);
		descView.setMaxLines(2);
		descView.setGravity(Gravity.CENTER);
		TnkStyle.CpcAd.Bottom.CheckBox.setStyle(descView);
		boxLayout.addView(descView);
	}

	public static PpiInterstitialFrameAdView inflate(Context context, int h, int w, int scaleFactor, AppDTO appDTO) {
		PpiInterstitialFrameAdView view = new PpiInterstitialFrameAdView(context, h, w, scaleFactor, appDTO);
		// Fills the parent, so the empty listener below catches every tap outside the box.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// consumes taps on the dimmed area
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	public void setDescription(String description) {
		descView.setText(description);
	}

	@Override
	protected void requestServerOnClick() {
		// This is an action call: on failure the user sees error_system and the callback is not
		// run.
		ServiceCallback callback = new ActionServiceCallback(context, appDTO);
		TnkCore.getInstance(context).serviceTask().requestActionFeatured(context, appDTO.appId, featuredLogicId, callback);
	}
}
