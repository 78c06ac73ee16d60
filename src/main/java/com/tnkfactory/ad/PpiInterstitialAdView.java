/*
 * Builds a full-screen dimmed layer with a centred box holding the ad image above a bottom bar,
 * which carries a two-line description and a close button. The static inflate stretches the layer
 * over its parent and swallows taps that land outside the box. The image, text and frame are
 * filled in later through the setters. requestServerOnClick sends a featured action request for
 * the ad's app id and hands the reply to an ActionServiceCallback.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A PPI interstitial ad: a box with the ad image, a description line and a close button.
 */
public class PpiInterstitialAdView extends AbstractAdView {
	/**
	 * Sibling ids inside the bar and the box, used by the LEFT_OF and ABOVE rules below.
	 */
	private static final int ID_CLOSE_BUTTON = 2;
	private static final int ID_BOTTOM_LAYOUT = 200;
	/**
	 * In density-independent units and multiplied by the screen scale, so at scale 2.0 the bar is
	 * 104 pixels tall.
	 */
	private static final int BOTTOM_LAYOUT_HEIGHT = 52;

	private AppDTO appDTO = null;
	private RelativeLayout boxLayout = null;
	private ImageView imageView = null;
	private TextView descView = null;

	PpiInterstitialAdView(Context context, int h, int w, AppDTO appDTO) {
		super(context);
		this.appDTO = appDTO;
		// A half-transparent grey backdrop (alpha 0x80) dims the screen behind the box.
		setBackgroundColor(0x80505050);
		float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;

		// The box takes w and h as pixels, unscaled, and sits centred in the full-screen layer.
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(w, h);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		boxLayout = new RelativeLayout(context);
		boxLayout.setLayoutParams(boxParams);
		TnkStyle.CpcAd.Body.setStyle(boxLayout);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (BOTTOM_LAYOUT_HEIGHT * scale));
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setLayoutParams(bottomParams);
		bottomLayout.setId(ID_BOTTOM_LAYOUT);
		TnkStyle.CpcAd.Bottom.setStyle(bottomLayout);

		// A 20-unit square, so 40 pixels at scale 2.0, with a 10-unit gap to the bar's right edge.
		int closeSize = (int) (20 * scale);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = (int) (10 * scale);
		Button closeButton = new Button(context);
		closeButton.setLayoutParams(closeParams);
		closeButton.setId(ID_CLOSE_BUTTON);
		closeButton.setBackgroundDrawable(AdCpcResources.getCloseButtonDrawable(context));
		closeButton.setOnClickListener(closeClick);
		bottomLayout.addView(closeButton);

		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The text stops at the close button's left edge, which works only because the button's id
		// is set above and the button sits in the same bar.
		descParams.addRule(RelativeLayout.LEFT_OF, ID_CLOSE_BUTTON);
		descParams.leftMargin = (int) (5 * scale);
		descView = new TextView(context);
		descView.setLayoutParams(descParams);
		descView.setMaxLines(2);
		// Adding the two gravity flags gives the same value as or-ing them, since they share no
		// bits.
		descView.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
		TnkStyle.CpcAd.Bottom.CheckBox.setStyle(descView);
		bottomLayout.addView(descView);
		boxLayout.addView(bottomLayout);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The image fills the space left above the bar, which it finds by the bar's id 200.
		imageParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_LAYOUT);
		imageView = new ImageView(context);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Taps on the image go to this view's own listener, not to the empty one that inflate sets
		// on the layer.
		imageView.setOnClickListener(this);
		boxLayout.addView(imageView);

		addView(boxLayout);
	}

	public static PpiInterstitialAdView inflate(Context context, int h, int w, AppDTO appDTO) {
		PpiInterstitialAdView view = new PpiInterstitialAdView(context, h, w, appDTO);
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

	public void setAdImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setDescription(String description) {
		descView.setText(description);
	}

	/**
	 * The box background.
	 */
	public void setAdFrame(Bitmap frame) {
		// Wrapping the bitmap with the view's resources makes it draw at the screen's density.
		boxLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), frame));
	}

	@Override
	protected void requestServerOnClick() {
		// This is sent as an action call: on failure the user sees error_system and the callback
		// is not run.
		ServiceCallback callback = new ActionServiceCallback(context, appDTO);
		TnkCore.getInstance(context).serviceTask().requestActionFeatured(context, appDTO.appId, featuredLogicId, callback);
	}
}
