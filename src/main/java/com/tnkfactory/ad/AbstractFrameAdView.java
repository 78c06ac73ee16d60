/*
 * Makes a popup of a centered w x h box on a half-transparent gray full-size backdrop. The ad
 * image sits centered inside the box at scaleFactor / 1000 of the box's size, and taps on it go to
 * onClick and so to requestServerOnClick. A close button in the top-right corner uses closeClick.
 * The ad image, the frame and a custom close image are set later through setAdImage and
 * setAdFrame.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A dimmed full-screen view with a w x h box: the frame image as the box's background, the ad
 * image inside it at scaleFactor / 1000 of the box, and a close button.
 */
abstract class AbstractFrameAdView extends AbstractAdView {
	protected RelativeLayout boxLayout = null;
	protected ImageView imageView = null;
	protected Button closeButton = null;

	/**
	 * Height comes before width in the parameter list.
	 */
	AbstractFrameAdView(Context context, int h, int w, int scaleFactor) {
		super(context);
		// Alpha 0x80 is about half opacity, so the host stays visible under the popup.
		setBackgroundColor(0x80505050);
		float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;

		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(w, h);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		boxLayout = new RelativeLayout(context);
		boxLayout.setLayoutParams(boxParams);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				(int) ((long) w * scaleFactor / 1000), (int) ((long) h * scaleFactor / 1000));
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView = new ImageView(context);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		boxLayout.addView(imageView);

		// 30 units scaled by the screen scale; a scale of 2.0 gives a 60 px square.
		int closeSize = (int) (30 * scale);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton = new Button(context);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(AdCpcResources.getCloseButtonDrawable(context));
		closeButton.setOnClickListener(closeClick);
		boxLayout.addView(closeButton);

		addView(boxLayout);
	}

	public void setAdImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * @param close the close button's image; null keeps the built-in one
	 */
	public void setAdFrame(Bitmap frame, Bitmap close) {
		boxLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), frame));
		if (close != null) {
			closeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), close));
		}
	}
}
