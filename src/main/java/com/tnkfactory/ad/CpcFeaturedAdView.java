/*
 * Builds a dimmed full-screen overlay with a centered w-by-h panel: a title bar on top, a
 * stretched ad image in the middle, and a bottom bar holding a close button and, when Settings
 * enables it, a "no more today" toggle with its label. A tap on the image goes to the view's
 * inherited onClick. requestServerOnClick then asks the service task for the click URL for appId,
 * so setAppId must be called before any click. The URL arrives in urlServiceCallback, which
 * removes the view, reports onClose(1) and opens the URL. The close button and the back key both
 * remove the view, store the no-today time if the toggle is checked, and report onClose(0).
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * CPC 배너
 */
public class CpcFeaturedAdView extends AbstractAdView {
	
	// ----------------------------
	// UI Components Specification 
	// ----------------------------
	// TitleView   : FILL_PARENT, TITLE_TEXT_HEIGHT
	// ImageView   : FILL_PARENT, area between title and bottom
	// BottomView  : FILL_PARENT, BOTTOM_LAYOUT_HEIGHT
	
	private final static int ID_HEADER_LAYOUT = 100;
	/**
	 * These IDs only need to be unique inside this view tree. The getters and the RelativeLayout
	 * rules (BELOW, ABOVE, RIGHT_OF) find views by these values, so changing one means changing
	 * every place that looks it up.
	 */
	private final static int ID_TITLE_TEXT = 1;
	private final static int ID_CLOSE_BUTTON = 2;
	private final static int ID_IMAGE_VIEW = 3;
	private final static int ID_CHECK_BUTTON = 4;
	private final static int ID_BOTTOM_LAYOUT = 200;
	
	/**
	 * Both heights are in density-independent units and init multiplies them by screenScale; for
	 * example, 52 at scale 2.0 gives a 104-pixel bar.
	 */
	private final static int TITLE_TEXT_HEIGHT = 52;
	private final static int BOTTOM_LAYOUT_HEIGHT = 52;
	
	/**
	 * h and w are the pixel size of the centered panel only; inflate makes the view itself fill
	 * its parent.
	 */
	public CpcFeaturedAdView(Context context, int h, int w) {
		super(context);
		init(context, h, w);
	}

	/**
	 * block the event-propagation to its super-view.
	 */
	public static CpcFeaturedAdView inflate(Context context, int h, int w) {
		
		// Filling the parent lets the dim background cover the whole area behind the panel.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		CpcFeaturedAdView view = new CpcFeaturedAdView(context, h, w);
		view.setLayoutParams(lp);
		// Taps on the dimmed area are consumed and do nothing, so the popup closes only through
		// the close button, the back key or an ad click.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		return view;
	}
	
	/**
	 * Stays 0 until setAppId is called, and is sent to the server unchanged.
	 */
	private long appId = 0L;
	
	@Override
	protected void requestServerOnClick() {																										
		// The URL comes back asynchronously in urlServiceCallback, which then tears down this
		// view.
		ServiceTask st = TnkCore.getInstance(context).serviceTask();
		st.getCpcUrlFeatured(context, appId, 1, urlServiceCallback);					
	}
	
	public void setAppId(long cid) {
		appId = cid;
	}
	
	/**
	 * Each getter looks up a view that init created. A lookup returns null only for the toggle,
	 * and only when the no-today option was off.
	 */
	public TextView getTitleView() {
		return (TextView)findViewById(ID_TITLE_TEXT);
	}
	
	public Button getCloseButton() {
		return (Button)findViewById(ID_CLOSE_BUTTON);
	}
	
	public ImageView getImageView() {
		return (ImageView)findViewById(ID_IMAGE_VIEW);
	}

	/**
	 * The back key closes the popup through its close button, so a checked no-today box counts.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of BACK is handled, so one press closes the popup once; the key-down
		// still goes to the superclass. The view must hold focus to receive keys at all.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			getCloseButton().performClick();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	public boolean isChecked() {
		// The toggle exists only if Settings.getShowNoToday was true when init ran, so a missing
		// toggle counts as unchecked.
		ToggleButton checkButton = (ToggleButton)findViewById(ID_CHECK_BUTTON);
		if(checkButton != null && checkButton.isChecked()) {
			return true;
		} else {
			return false;
		}
	}
	
	//-------------------------------------------------------
	// Callbacks
	//-------------------------------------------------------
	
	private ServiceCallback urlServiceCallback = new ServiceCallback() {
		
		@Override
		public void onReturn(Context context, Object object) {

			// The view is removed and the listener is told with code 1 before the URL opens; the
			// close button reports 0, which lets listeners tell a click-through from a dismissal.
			removeFromParent();
			
			if(listener != null) {
				listener.onClose(1);
			}
			
			// The result is cast to String without a check, and the activity is started with the
			// callback's own context.
			String urlstr = (String)object;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
			context.startActivity(intent);
		}
	};
	
	
	private void init(Context context, int h, int w) {

		// the dim background color
		this.setBackgroundColor(0x80505050);
		
		// screenScale turns every dp constant here (bar heights, button sizes, margins) into
		// pixels.
		float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
		
    	// center-area
        RelativeLayout.LayoutParams rlp_rel = new RelativeLayout.LayoutParams(w, h);
        // The panel is exactly w by h and centered; the rest of this view shows the dim background
        // set above.
        rlp_rel.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout outerlayout = new RelativeLayout(context);
        outerlayout.setLayoutParams(rlp_rel);		
   
        // internal-area
    	RelativeLayout.LayoutParams rl_outLayout = new RelativeLayout.LayoutParams
        		(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	rl_outLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
    	RelativeLayout outlayout = new RelativeLayout(context);
    	outlayout.setLayoutParams(rl_outLayout);
    	
    	
    	// header ---------------------------------------------------
        RelativeLayout.LayoutParams rlp_header = new RelativeLayout.LayoutParams
        		(LayoutParams.FILL_PARENT, (int)(TITLE_TEXT_HEIGHT*scale));
        // The header is pinned to the top and the bottom bar to the bottom. The image container
        // fills the space between them through BELOW and ABOVE rules that point at their IDs,
        // which is why both bars need setId.
        rlp_header.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setLayoutParams(rlp_header);
        headerLayout.setId(ID_HEADER_LAYOUT);

        	// Title
	        RelativeLayout.LayoutParams rlp_title = new RelativeLayout.LayoutParams
	        		(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        rlp_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        rlp_title.addRule(RelativeLayout.CENTER_VERTICAL);
	        TextView titleText = new TextView(context);
		    titleText.setLayoutParams(rlp_title);
		    titleText.setLines(1);
		    titleText.setId(ID_TITLE_TEXT);
		    titleText.setGravity(Gravity.CENTER);
		    TnkStyle.CpcAd.Header.setStyle(titleText);
		    headerLayout.addView(titleText);
		    
        outlayout.addView(headerLayout);
        
        // bottom ----------------------------------------------------
        RelativeLayout.LayoutParams rlp_bottom = new RelativeLayout.LayoutParams
        		(LayoutParams.FILL_PARENT, (int)(BOTTOM_LAYOUT_HEIGHT * scale));
        rlp_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout bottomLayout = new RelativeLayout(context);
        bottomLayout.setLayoutParams(rlp_bottom);
        bottomLayout.setId(ID_BOTTOM_LAYOUT);

        TnkStyle.CpcAd.Bottom.setStyle(bottomLayout);

        outlayout.addView(bottomLayout);
        
	        
	        // image
		    RelativeLayout.LayoutParams lp_img = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        lp_img.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
	        lp_img.addRule(RelativeLayout.ABOVE, ID_BOTTOM_LAYOUT);
	        
	        RelativeLayout rl_img_out = new RelativeLayout(context);
	        rl_img_out.setLayoutParams(lp_img);
	        TnkStyle.CpcAd.Body.setStyle(rl_img_out);	
	        
	        // imageview
	        RelativeLayout.LayoutParams imglp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        ImageView iv = new ImageView(context);
	        iv.setLayoutParams(imglp);
	        // FIT_XY stretches the bitmap to fill the container and ignores its aspect ratio.
	        iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        iv.setId(ID_IMAGE_VIEW);
	        
        	// Image taps go to this view's own onClick, inherited from AbstractAdView.
        	iv.setOnClickListener(this);	
	        	    
        	rl_img_out.addView(iv);
		    
		// ad-image shown nicely ---------------    		        		    
		        
        outlayout.addView(rl_img_out);
        
        outerlayout.addView(outlayout);
        
        
		// The close button and the check toggle share one square size of 20 dp, for example 40
		// pixels at scale 2.0.
		int w_close = (int)(20*scale);
		int h_close = (int)(20*scale);
			
		    // close-button
	        RelativeLayout.LayoutParams rlp_close = new RelativeLayout.LayoutParams(w_close, h_close);
	        rlp_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp_close.addRule(RelativeLayout.ALIGN_PARENT_TOP);

	        // The close button sits 10 dp from the right edge and 7 dp from the top of the bottom
	        // bar.
	        rlp_close.rightMargin = (int)(10*scale);  // 10
	        rlp_close.topMargin = (int)(7*scale);   // 7
	        
	        Button closeButton = new Button(context);
	        closeButton.setLayoutParams(rlp_close);
	        closeButton.setId(ID_CLOSE_BUTTON);
	        closeButton.setOnClickListener(new android.view.View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The steps run in this order: detach, then store the no-today timestamp if
					// checked, then onClose(0). isChecked still works after detaching because the
					// toggle is still a child of this view.
					removeFromParent();
					if (isChecked()) Settings.setLastNoTodayTime(getContext(), System.currentTimeMillis());
					
					if(listener != null) {
						listener.onClose(0);
					}
				}
			});	        
	        
	        TnkStyle.CpcAd.Bottom.CloseButton.setStyle(closeButton);
	        
	        // set the texture of close button in the 'bottom view'
	        if ( TnkStyle.CpcAd.Bottom.CloseButton.background != 0 ) {
	        	closeButton.setBackgroundResource(TnkStyle.CpcAd.Bottom.CloseButton.background);
	        } else {
	        	closeButton.setBackgroundDrawable(AdCpcResources.getCloseButtonDrawable(context));	
	        }
	        
	        bottomLayout.addView(closeButton);
        
		// only appears when the 'no more today' option is enabled
		if (Settings.getShowNoToday(context)) {
	        // cancel-button
		    RelativeLayout.LayoutParams rlp_CancelButton = new RelativeLayout.LayoutParams(w_close, h_close);
	        rlp_CancelButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        rlp_CancelButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);

	        rlp_CancelButton.leftMargin = (int)(5*scale);
	        rlp_CancelButton.topMargin = (int)(7*scale);
	        
	        ToggleButton checkButton = new ToggleButton(context);
	        checkButton.setLayoutParams(rlp_CancelButton);
	        checkButton.setId(ID_CHECK_BUTTON);
	        
	        // set the texture of 'check-button'
	        if ( TnkStyle.CpcAd.Bottom.CheckBox.background != 0 ) {
	        	checkButton.setBackgroundResource(TnkStyle.CpcAd.Bottom.CheckBox.background);
	        } else {
	        	checkButton.setBackgroundDrawable(AdCpcResources.getCheckButtonDrawable(context));
	        }

		    // text for cancel-button
		    RelativeLayout.LayoutParams rl_cancelTitle = new RelativeLayout.LayoutParams
	        		(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    rl_cancelTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    // The label is placed right of the toggle through ID_CHECK_BUTTON, so the toggle's
		    // setId must stay.
		    rl_cancelTitle.addRule(RelativeLayout.RIGHT_OF, ID_CHECK_BUTTON);
		    rl_cancelTitle.leftMargin = (int)(5*scale);
	        rl_cancelTitle.topMargin = (int)(7*scale);
	        
	        TextView checkText = new TextView(context);
		    checkText.setLayoutParams(rl_cancelTitle);
		    checkText.setLines(1);
		    checkText.setGravity(Gravity.LEFT);
		    checkText.setText(Resources.getResources().no_more_today);
		    
		    TnkStyle.CpcAd.Bottom.CheckBox.setStyle(checkText);
	        
	        bottomLayout.addView(checkButton);
	        bottomLayout.addView(checkText);
		}        
		// The whole panel is attached to this view only after all of its children are built.
		addView(outerlayout);
	}
	

}
