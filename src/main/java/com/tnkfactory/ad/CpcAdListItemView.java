/*
 * Builds one row of the CPC ad list: a fixed-height RelativeLayout with a logo on the left, a
 * small badge image over the logo's top-left corner, a one-line title, and up to two description
 * lines to the right of the logo. The static inflate method creates the row and sizes and pads it.
 * It converts each size constant to pixels by multiplying it by the session's screenScale, then
 * applies the row style. The public ID constants let an adapter find the child views with
 * findViewById.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * CPC 광고 리스트의 아이템 뷰
 */
public class CpcAdListItemView extends RelativeLayout {
	
	/**
	 * Unscaled row height; with screenScale 2.0 a row is (int)(63*2.0) = 126 pixels tall.
	 */
	public static final int AD_ITEM_HEIGHT	= 63;
	
	private static final int LOGO_IMAGE_WIDTH	= 48;
	private static final int LOGO_IMAGE_HEIGHT	= 48;
	private static final int BADGE_IMAGE_WIDTH	= 20;
	private static final int BADGE_IMAGE_HEIGHT	= 20;
		
	private static final int PADDING_ITEM_LEFT 	= 10;
	private static final int PADDING_ITEM_TOP 	= 10;
	private static final int PADDING_ITEM_RIGHT = 5;
	private static final int PADDING_ITEM_BOTTOM= 10;
	private static final int PADDING_TEXT_LEFT	= 15;
	
	/**
	 * These IDs only need to be unique within one row, since lookups start from the row view.
	 */
	public static final int ID_TITLE_TEXT	= 1;
	public static final int ID_DESC_TEXT	= 2;
	public static final int ID_LOGO_IMAGE	= 3;
	public static final int ID_BADGE_IMAGE	= 4;
	
	/**
	 * Uses AbsListView.LayoutParams because the result is handed to a list as an item view; row is
	 * passed on so the style can vary by position.
	 */
	public static CpcAdListItemView inflate(Context context, int row) {
		CpcAdListItemView adView = new CpcAdListItemView(context);
		
		SessionInfo sessionInfo = TnkCore.getInstance(context).getSessionInfo();
		float scale = sessionInfo.screenScale;

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int)(AD_ITEM_HEIGHT*scale));
		
		adView.setLayoutParams(layoutParams);
		// Padding is scaled like the height, so with scale 1.5 the left padding is (int)(10*1.5) =
		// 15 pixels.
		adView.setPadding((int)(PADDING_ITEM_LEFT*scale), (int)(PADDING_ITEM_TOP*scale), 
				(int)(PADDING_ITEM_RIGHT*scale), (int)(PADDING_ITEM_BOTTOM*scale));
		
		adView.setClickable(true);
		TnkStyle.AdWall.Item.setStyle(adView, row);
		
		return adView;
	}

	public CpcAdListItemView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 뷰 초기화 (로고이미지, 제목, 소개글)
	 */
	private void init(final Context context) {

		SessionInfo sessionInfo = TnkCore.getInstance(context).getSessionInfo();
		float scale = sessionInfo.screenScale;
		
		// 1. logo image
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams((int)(LOGO_IMAGE_WIDTH*scale),
				(int)(LOGO_IMAGE_HEIGHT*scale));
		// The text views are laid out RIGHT_OF this image's ID, so the ID set below is what ties
		// the title and description to the logo's right edge.
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		ImageView logoImage = new ImageView(context);
		logoImage.setLayoutParams(imageLayoutParams);
		logoImage.setId(ID_LOGO_IMAGE);

		// 2. logo badge
		RelativeLayout.LayoutParams badgeLayoutParams = new RelativeLayout.LayoutParams((int)(BADGE_IMAGE_WIDTH*scale),
				(int)(BADGE_IMAGE_HEIGHT*scale));
		badgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The badge has no vertical rule, so it sits at the top-left; the one-pixel negative
		// margins nudge it up and left, onto the logo's corner.
		badgeLayoutParams.leftMargin = -1;
		badgeLayoutParams.topMargin = -1;

		ImageView badgeImage = new ImageView(context);
		badgeImage.setLayoutParams(badgeLayoutParams);
		badgeImage.setId(ID_BADGE_IMAGE);

		
		// 3. title
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);

		TextView titleText = new TextView(context);
		titleText.setLayoutParams(textLayoutParams);
		titleText.setLines(1);
		titleText.setId(ID_TITLE_TEXT);
		// The left padding is the raw constant, not multiplied by scale, while the top padding of
		// -2 is scaled to lift the title slightly.
		titleText.setPadding(PADDING_TEXT_LEFT, (int)((-2)*sessionInfo.screenScale), 0, 0);
		
		TnkStyle.AdWall.Item.Title.setStyle(titleText);

		// 4. description
		textLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The description fills the space below the title and right of the logo, and is capped at
		// two lines to stay inside the fixed row height.
		textLayoutParams.addRule(RelativeLayout.BELOW, ID_TITLE_TEXT);
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);

		TextView descriptionText = new TextView(context);
		descriptionText.setLayoutParams(textLayoutParams);
		descriptionText.setGravity(Gravity.CENTER_VERTICAL);
		descriptionText.setId(ID_DESC_TEXT);
		descriptionText.setPadding(PADDING_TEXT_LEFT, 0, 0, 0);
		descriptionText.setMaxLines(2);
		descriptionText.setGravity(Gravity.CENTER_VERTICAL);
		
		TnkStyle.AdWall.Item.CorpText.setStyle(descriptionText);

		// Add order sets drawing order: the badge comes after the logo so it is drawn on top of
		// it.
		addView(logoImage);
		addView(badgeImage);
		addView(titleText);
		addView(descriptionText);
	}
}
