/*
 * Builds the featured-ad popup in code: a dimmed full-screen view holding a centered box of fixed
 * size, with a title bar on top, a bottom bar carrying a description and close button, and the ad
 * image stretched between them. ID constants tie the RelativeLayout rules together and let the
 * getters find the child views after init has built them. The service fills in the image and texts
 * through the getters and then shows the view. The close button removes the view and reports
 * onClose(0), while requestServerOnClick sends the featured-action request for the held AppDTO.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ppi배너의 One-body layout
 */
public class PpiFeaturedAdView extends AbstractAdView {

	// View ID
	private static final int ID_TITLE_TEXT = 1;
	/**
	 * The getters look up IDs 1 to 4 with findViewById, and 100 and 200 anchor the image area's
	 * BELOW and ABOVE rules; each must stay distinct within this view tree, or a lookup or rule
	 * can hit the wrong child.
	 */
	private static final int ID_CLOSE_BUTTON = 2;
	private static final int ID_IMAGE_VIEW = 3;
	private static final int ID_DESC_TEXT = 4;
	private static final int ID_HEADER_LAYOUT = 100;
	private static final int ID_BOTTOM_LAYOUT = 200;

	// 높이
	private static final int TITLE_TEXT_HEIGHT = 52;
	/**
	 * Unscaled bar heights, multiplied by the session's screenScale in init; with scale 2.0 each
	 * bar is 104 pixels tall.
	 */
	private static final int BOTTOM_LAYOUT_HEIGHT = 52;
	
	/**
	 * Ad data used only by the click request; it is assigned after init runs, so layout code must
	 * not read it.
	 */
	private AppDTO appDTO = null;

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param popupHeight
	 * @param popupWidth
	 */
	public PpiFeaturedAdView(Context context, int popupHeight, int popupWidth, AppDTO appDTO) {
		super(context);
		// init runs before appDTO is assigned, and nothing in init reads it.
		init(context, popupHeight, popupWidth);
		this.appDTO = appDTO;
	}
	
	/**
	 * 진입 메소드 
	 * 전체 화면 크기의 View 생성
	 */
	public static PpiFeaturedAdView inflate(Context context, int popupHeight, int popupWidth, AppDTO appDTO) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		PpiFeaturedAdView featuredView = new PpiFeaturedAdView(context, popupHeight, popupWidth, appDTO);
		featuredView.setLayoutParams(layoutParams);
		// Even an empty click listener makes the full-screen backdrop clickable, so taps outside
		// the popup box are absorbed here instead of reaching the Activity's views beneath.
		featuredView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		return featuredView;
	}
	
	/**
	 * 광고 클릭시 광고 API 서버 호출 처리
	 * 
	 */
	@Override
	public void requestServerOnClick() {
		ServiceCallback callback = new ActionServiceCallback(context, appDTO);
		// Needs a non-null appDTO, since its appId goes into the request; the constant 1 is passed
		// through unchanged.
		TnkCore.getInstance(context).serviceTask().requestActionFeatured(context, appDTO.appId, 1, callback);
	}
	
	//  get Title TextView
	public TextView getTitleView() {
		// Each getter finds a child that init always adds, so the result is non-null once
		// construction has finished.
		return (TextView) findViewById(ID_TITLE_TEXT);
	}

	//  get Description TextView
	public TextView getDescriptionView() {
		return (TextView) findViewById(ID_DESC_TEXT);
	}
	
	// get Close Button
	public Button getCloseButton() {
		return (Button) findViewById(ID_CLOSE_BUTTON);
	}

	// get ImageView		
	public ImageView getImageView() {
		return (ImageView) findViewById(ID_IMAGE_VIEW);
	}

	// View 초기화 
	private void init(Context context, int popupHeight, int popupWidth) {
		// 전체 배경 설정
		setBackgroundColor(0x80505050);

		// 스케일비율
		SessionInfo sessionInfo = TnkCore.getInstance(context).getSessionInfo();
		// Every size below is given in unscaled units, multiplied by this factor and truncated to
		// int; for example, 20 * 1.5 gives a 30-pixel close button.
		float scale = sessionInfo.screenScale;

		//외곽 레이아웃 배치
		RelativeLayout.LayoutParams outerLayoutParams = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
		// The outer box takes exactly the size the service computed and is centered in the
		// full-screen view; all visible content lives inside it.
		outerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);	 	
		RelativeLayout outerlayout = new RelativeLayout(context);
		outerlayout.setLayoutParams(outerLayoutParams);
		
		// This second layer fills the outer box; the header, bottom bar and image area are
		// siblings inside it, so their relative rules can refer to each other's IDs.
		RelativeLayout.LayoutParams outLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		outLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);	 	
		RelativeLayout outlayout = new RelativeLayout(context);
		outlayout.setLayoutParams(outLayoutParams);
		
		// PPI 프로모션명 텍스트 레이아웃
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(TITLE_TEXT_HEIGHT * scale));
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout headerGroup = new RelativeLayout(context);
		headerGroup.setLayoutParams(headerLayoutParams);
		// The image area's BELOW rule points at this ID.
		headerGroup.setId(ID_HEADER_LAYOUT);
		
		// PPI 프로모션명 텍스트
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Rule 적용
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 가운데 중
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL); // 가운데 중
		TextView titleView = new TextView(context);
		titleView.setLayoutParams(titleLayoutParams);
		// The title is kept to a single line, so the bar height stays fixed.
		titleView.setLines(1); // 한줄만 표시
		titleView.setId(ID_TITLE_TEXT);
		titleView.setGravity(Gravity.CENTER);
		TnkStyle.CpcAd.Header.setStyle(titleView);
		headerGroup.addView(titleView);
		outlayout.addView(headerGroup);
		
		// 하단 레이아웃(닫기 버튼용)
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(BOTTOM_LAYOUT_HEIGHT * scale));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout bottomGroup = new RelativeLayout(context);
		bottomGroup.setLayoutParams(bottomLayoutParams);
		bottomGroup.setId(ID_BOTTOM_LAYOUT);
		TnkStyle.CpcAd.Bottom.setStyle(bottomGroup);
		outlayout.addView(bottomGroup);

		// 이미지 레이아웃
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Rule 적용
		imageLayoutParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT); // 헤더레이아웃 보다 아래에
		// With both BELOW and ABOVE set, the image area gets whatever height is left: popupHeight
		// minus both scaled bars, e.g. 400 - 2 × 104 = 192 pixels at scale 2.0.
		imageLayoutParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_LAYOUT); // 바텀레이아웃 보다 위에
		RelativeLayout imageLayout = new RelativeLayout(context);
		imageLayout.setLayoutParams(imageLayoutParams);
		TnkStyle.CpcAd.Body.setStyle(imageLayout);
		// Create Image View
		RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(imageViewLayoutParams);
		// FIT_XY stretches the bitmap to fill the whole area without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(ID_IMAGE_VIEW);
		// Image clicks are passed to this view's own click handling, inherited from
		// AbstractAdView.
		imageView.setOnClickListener(this);		
		imageLayout.addView(imageView);
		outlayout.addView(imageLayout);
		
		// add outlayout
		outerlayout.addView(outlayout);
		
		// close Button
		int closeButtonWidth = (int)(20 * scale);
		int closeButtonHeight = (int)(20 * scale);
		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 오른쪽 중 
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 위쪽 중 
		closeButtonLayoutParams.rightMargin = (int)(10*scale);
		closeButtonLayoutParams.topMargin = (int)(7*scale);
		
		Button closeButton = new Button(context);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		closeButton.setId(ID_CLOSE_BUTTON);
		// The view is removed first and only then is the listener told, with code 0; with no
		// listener set, the close happens silently.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				removeFromParent();
				if(PpiFeaturedAdView.this.listener != null) {
					PpiFeaturedAdView.this.listener.onClose(0);		
				}
			}
		});
		
		TnkStyle.CpcAd.Bottom.CloseButton.setStyle(closeButton);
			
		// A nonzero style resource ID takes precedence; otherwise the drawable from AdCpcResources
		// is used.
		if(TnkStyle.CpcAd.Bottom.CloseButton.background != 0) {
			closeButton.setBackgroundResource(TnkStyle.CpcAd.Bottom.CloseButton.background);
		} else {
			closeButton.setBackgroundDrawable(AdCpcResources.getCloseButtonDrawable(context));
		}

		// The close button must share bottomGroup with the description, because the description's
		// LEFT_OF rule resolves only against a sibling.
		bottomGroup.addView(closeButton);

		// Description Text
		RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// This keeps the description text from running under the close button.
		descLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_CLOSE_BUTTON);
		descLayoutParams.leftMargin = (int)(5*scale);
		TextView descView = new TextView(context);
		descView.setLayoutParams(descLayoutParams);
		descView.setId(ID_DESC_TEXT );
		// Long descriptions are cut to two lines so they fit the fixed bar height.
		descView.setMaxLines(2);
		// Gravity flags share no bits, so adding them equals a bitwise OR: the text is centered
		// vertically and aligned left.
		descView.setGravity(Gravity.CENTER_VERTICAL+Gravity.LEFT);
		
		// The description shares its text style with the checkbox style entry.
		TnkStyle.CpcAd.Bottom.CheckBox.setStyle(descView); // 체크박스와 텍스트스타일 공유
		
		bottomGroup.addView(descView);
		
		// adView
		addView(outerlayout);
	}
}
