/*
 * Builds a full-screen dimmed overlay around a centered popup of the given pixel width and height.
 * The popup has a title header, a ListView body, and a bottom bar holding either a lone close
 * button or close and exit buttons side by side. The getters find children by the ID constants
 * assigned in init. The buttons remove the view and call onClose on the listener field with code 0
 * for close and 2 for exit. List data is requested only when the show animation ends, through the
 * adapter installed on the ListView.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CpcAdListView extends AbstractAdView {

	/**
	 * Unscaled sizes; init multiplies each by screenScale, so with scale 2.0 the bottom bar is 116
	 * pixels tall.
	 */
	private final static int BOTTOM_LAYOUT_HEIGHT 	= 58;
	private final static int BOTTOM_BUTTON_WIDTH 	= 80;
	private final static int TITLE_TEXT_HEIGHT		= 52;

	/**
	 * Child IDs assigned in init and used by the getters and by the body's BELOW and ABOVE layout
	 * rules.
	 */
	private final static int ID_LIST_VIEW 		= 9;
	private final static int ID_TITLE_TEXT 		= 1;
	private final static int ID_CLOSE_BUTTON 	= 2;
	private final static int ID_HEADER_LAYOUT 	= 100;
	private final static int ID_BOTTOM_LAYOUT 	= 200;
	private final static int ID_BOTTOM_CLOSE 	= 201;
	private final static int ID_BOTTOM_EXIT 		= 202;
	private final static int ID_BODY_LAYOUT 		= 300;

	
	/**
	 * Full-screen params let the dim background cover the parent; the empty click listener makes
	 * the overlay take taps outside the popup so they do not reach views beneath it.
	 */
	public static CpcAdListView inflate(final Context context, int height, int width, final boolean bottomButton) {
		@SuppressWarnings("deprecation")
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		CpcAdListView adView = new CpcAdListView(context, height, width, bottomButton);
		adView.setLayoutParams(layoutParams);
		
		adView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}			
		});
		
		return adView;
	}

	/**
	 * Each getter returns null when no child carries the ID; getBottomExitButton does so when the
	 * view was built without bottomButton.
	 */
	public TextView getTitleView() {
		return (TextView) findViewById(ID_TITLE_TEXT);
	}

	public Button getCloseButton() {
		return (Button) findViewById(ID_CLOSE_BUTTON);
	}

	public Button getBottomCloseButton() {
		return (Button) findViewById(ID_BOTTOM_CLOSE);
	}

	public Button getBottomExitButton() {
		return (Button) findViewById(ID_BOTTOM_EXIT);
	}
	
	public ListView getListView() {
		return (ListView) findViewById(ID_LIST_VIEW);
	}
	
	/**
	 * remove this view from its parent immediately
	 */
	public void closeImmediate() {
		// Nothing to do when the view is not attached; otherwise it is removed at once, with no
		// hide animation.
		if ( getParent() == null )
			return;

		if ( getParent() instanceof ViewGroup ) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.removeView(CpcAdListView.this);
		}
	}

	protected void requestServerOnClick() {
		// CPC 이기 때문에 클릭액션은 없음
	}
	
	/**
	 * Loading waits until the popup has finished animating in; the cast requires that an adapter
	 * was set on the list before show, as CpcAdListService does.
	 */
	@Override
	protected void onShowAnimationEnd() {
		CpcAdListAdapter adapter = (CpcAdListAdapter) getListView().getAdapter();
		adapter.loadList();
	}
	
	private void init(final Context context, int height, int width, final boolean bottomButton) {

		// backgound color
		setBackgroundColor(0x80505050);
		
		SessionInfo sessionInfo = TnkCore.getInstance(context).getSessionInfo();
		float scale = sessionInfo.screenScale;

		// 0. outer layout (popup size)
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout outerlayout = new RelativeLayout(context);
		outerlayout.setLayoutParams(layoutParams);

		// 0. inner layout
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout outlayout = new RelativeLayout(context);
		outlayout.setLayoutParams(layoutParams);
		
		// 1. header
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)(TITLE_TEXT_HEIGHT * scale));
		layoutParams.addRule(ALIGN_PARENT_TOP);

		RelativeLayout headerGroup = new RelativeLayout(context);
		headerGroup.setLayoutParams(layoutParams);
		headerGroup.setId(ID_HEADER_LAYOUT);

		// 1-1 title
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(CENTER_HORIZONTAL);

		TextView titleText = new TextView(context);
		titleText.setLayoutParams(layoutParams);
		titleText.setLines(1);		
		titleText.setId(ID_TITLE_TEXT);
		titleText.setGravity(Gravity.CENTER);

		TnkStyle.CpcAd.Header.setStyle(titleText);

		headerGroup.addView(titleText);
		
		// header add
		outlayout.addView(headerGroup);
		
		// Both branches give the bar ID_BOTTOM_LAYOUT, which the body's ABOVE rule relies on; only
		// the container type and button set differ.
		if ( bottomButton ) {
			// bottom layout
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int)(BOTTOM_LAYOUT_HEIGHT * scale));
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);

			LinearLayout bottomGroup = new LinearLayout(context);
			bottomGroup.setLayoutParams(layoutParams);
			bottomGroup.setId(ID_BOTTOM_LAYOUT);
			bottomGroup.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams l_layoutParams = new LinearLayout.LayoutParams((int)(BOTTOM_BUTTON_WIDTH * scale), LayoutParams.FILL_PARENT);
			// A weight of 1 on both buttons splits the spare width evenly; the 5-pixel inner
			// margins leave a 10-pixel gap between them.
			l_layoutParams.weight = 1;
			l_layoutParams.setMargins(0, 0, 5, 0);
			
			Button closeButton = new Button(context);
			closeButton.setLayoutParams(l_layoutParams);
			closeButton.setId(ID_BOTTOM_CLOSE);
			closeButton.setGravity(Gravity.CENTER);
			
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					removeFromParent();
					// Close reports code 0 to the listener after the view is removed.
					if ( listener != null ) listener.onClose(0);
				}
			});
			
			TnkStyle.CpcAd.Bottom.CancelButton.setStyle(closeButton);
			
			// A nonzero style resource wins; zero means none is configured, so the built-in cancel
			// drawable is used.
			if (TnkStyle.CpcAd.Bottom.CancelButton.background != 0 ) {
				closeButton.setBackgroundResource(TnkStyle.CpcAd.Bottom.CancelButton.background);
			} else {
				closeButton.setBackgroundDrawable(AdCpcResources.getCancelButtonDrawable(context));
			}
			bottomGroup.addView(closeButton);

			l_layoutParams = new LinearLayout.LayoutParams((int)(BOTTOM_BUTTON_WIDTH * scale), LayoutParams.FILL_PARENT);
			l_layoutParams.weight = 1;
			l_layoutParams.setMargins(5, 0, 0, 0);

			Button exitButton = new Button(context);
			exitButton.setLayoutParams(l_layoutParams);
			exitButton.setId(ID_BOTTOM_EXIT);
			exitButton.setGravity(Gravity.CENTER);
			
			exitButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					removeFromParent();
					// Exit reports code 2, which tells the listener which button was pressed.
					if ( listener != null ) listener.onClose(2);
				}
			});
			
			TnkStyle.CpcAd.Bottom.ExitButton.setStyle(exitButton);
			
			if (TnkStyle.CpcAd.Bottom.ExitButton.background != 0 ) {
				exitButton.setBackgroundResource(TnkStyle.CpcAd.Bottom.ExitButton.background);
			} else {
				exitButton.setBackgroundDrawable(AdCpcResources.getExitButtonDrawable(context));
			}
			bottomGroup.addView(exitButton);
			
			TnkStyle.CpcAd.Bottom.setStyle(bottomGroup);
			
			outlayout.addView(bottomGroup);
		} else {
			// bottom layout
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int)(BOTTOM_LAYOUT_HEIGHT * scale));
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);

			RelativeLayout bottomGroup = new RelativeLayout(context);
			bottomGroup.setLayoutParams(layoutParams);
			bottomGroup.setId(ID_BOTTOM_LAYOUT);

			RelativeLayout.LayoutParams l_layoutParams = new RelativeLayout.LayoutParams((int)(BOTTOM_BUTTON_WIDTH * scale), LayoutParams.FILL_PARENT);
			// In the single-button layout the close button is pinned to the bar's right edge.
			l_layoutParams.addRule(ALIGN_PARENT_RIGHT);
			
			Button closeButton = new Button(context);
			closeButton.setLayoutParams(l_layoutParams);
			closeButton.setId(ID_BOTTOM_CLOSE);
			closeButton.setGravity(Gravity.CENTER);
			
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					removeFromParent();
					if ( listener != null ) listener.onClose(0);
				}
			});
			
			TnkStyle.CpcAd.Bottom.CancelButton.setStyle(closeButton);
			
			if (TnkStyle.CpcAd.Bottom.CancelButton.background != 0 ) {
				closeButton.setBackgroundResource(TnkStyle.CpcAd.Bottom.CancelButton.background);
			} else {
				closeButton.setBackgroundDrawable(AdCpcResources.getCancelButtonDrawable(context));
			}
			bottomGroup.addView(closeButton);

			TnkStyle.CpcAd.Bottom.setStyle(bottomGroup);

			outlayout.addView(bottomGroup);
		}
		
		// 2. body
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The body fills the space between header and bottom bar; both groups were added to the
		// same parent with their IDs set, so these rules resolve.
		layoutParams.addRule(BELOW, ID_HEADER_LAYOUT);
		layoutParams.addRule(ABOVE, ID_BOTTOM_LAYOUT);

		RelativeLayout bodyGroup = new RelativeLayout(context);
		bodyGroup.setLayoutParams(layoutParams);
		bodyGroup.setId(ID_BODY_LAYOUT);

		TnkStyle.CpcAd.Body.setStyle(bodyGroup);
		
		// adlist
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ListView	adListView = new ListView(context);
		adListView.setLayoutParams(layoutParams);
		// The divider drawable is replaced only when a resource and a positive height are both
		// configured, but the height is applied either way, so a height of 0 hides dividers.
		if ( TnkStyle.AdWall.dividerDrawable != 0 && TnkStyle.AdWall.dividerHeight > 0 ) {
			adListView.setDivider(context.getResources().getDrawable(TnkStyle.AdWall.dividerDrawable));
		}
		adListView.setDividerHeight(TnkStyle.AdWall.dividerHeight);
		adListView.setId(ID_LIST_VIEW);
		adListView.setBackgroundColor(0xffe5e5e5);
		// The cache color hint matches the list background so the list keeps the same color while
		// scrolling.
		adListView.setCacheColorHint(0xffe5e5e5);
        bodyGroup.addView(adListView);

		outlayout.addView(bodyGroup);
		// The nesting is: overlay, then outerlayout at popup size, then outlayout filling it,
		// which holds the header, bottom bar and body.
		outerlayout.addView(outlayout);

		addView(outerlayout);
	}

	public CpcAdListView(Context context, int height, int width, boolean bottomButton) {
		super(context);
		init(context, height, width, bottomButton);
	}
}
