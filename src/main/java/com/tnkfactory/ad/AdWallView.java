package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdWallView extends RelativeLayout {
	/**
	 * These fixed ids let the RelativeLayout rules below refer to children by id.
	 */
	public static final int ID_TITLE_TEXT = 1;
	public static final int ID_AD_LIST = 2;
	public static final int ID_BOTTOM_TEXT = 3;
	
	private AdHeaderItemView headerView = null;
	
	public AdWallView(Context context) {
		super(context);
		init(context);
	}
	
	public static AdWallView inflate(Context context) {
		AdWallView adWall = new AdWallView(context);
		  
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			      ViewGroup.LayoutParams.FILL_PARENT,
			      ViewGroup.LayoutParams.FILL_PARENT);
		adWall.setLayoutParams(params);
		
		TnkStyle.AdWall.setStyle(adWall);
		
		return adWall;
	}
	
	public AdHeaderItemView getHeaderView() {
		return this.headerView;
	}
	
	private void init(Context context) {
		// 1. top title    2. bottom title    3. list view
		float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
		
		TextView titleText = new TextView(context);
		// The header height is a style value times the session's screen scale, truncated to an
		// int; for example, 50 × 1.5 gives 75 pixels.
		LayoutParams params = new LayoutParams(
			      LayoutParams.FILL_PARENT,
			      (int)(TnkStyle.AdWall.Header.height * scale));
		params.addRule(ALIGN_PARENT_TOP);
		titleText.setLayoutParams(params);
		titleText.setPadding(0, 5, 0, 8);
		
		titleText.setId(ID_TITLE_TEXT);
		titleText.setGravity(Gravity.CENTER);
		TnkStyle.AdWall.Header.setStyle(titleText);
		
		// These are AbsListView parameters because this text becomes a list footer, not a child of
		// this layout.
		AbsListView.LayoutParams bottomParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		
		TextView bottomText = new TextView(context);
		bottomText.setLayoutParams(bottomParams);
		bottomText.setId(ID_BOTTOM_TEXT);
		bottomText.setPadding(5, 5, 5, 5);
		bottomText.setText(Resources.getResources().detail_bottom + " " + Constants.VERSION_NUMBER);      
		TnkStyle.AdWall.CopyRight.setStyle(bottomText);
		
		ListView listView = new ListView(context);
		LayoutParams listParams = new LayoutParams(
			      LayoutParams.FILL_PARENT,
			      LayoutParams.FILL_PARENT);
		listParams.addRule(BELOW, ID_TITLE_TEXT);
		listParams.addRule(ABOVE, ID_BOTTOM_TEXT);
		listView.setLayoutParams(listParams);
		listView.setPadding(0, 5, 0, 5);
		
		// A custom divider is set only when a drawable id is given and the height is positive, but
		// the height below is applied in every case.
		if (TnkStyle.AdWall.dividerDrawable != 0 && TnkStyle.AdWall.dividerHeight > 0) {
			listView.setDivider(context.getResources().getDrawable(TnkStyle.AdWall.dividerDrawable));
		}
		listView.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		listView.setId(ID_AD_LIST);
		
		// A zero hint is transparent, so scrolling does not paint a solid color over the wall's
		// background.
		listView.setCacheColorHint(0);
		
		listView.addFooterView(bottomText);
		headerView = AdHeaderItemView.inflate(context);
		listView.addHeaderView(headerView);
		

		this.addView(titleText);
		this.addView(listView);
	}
}
