/*
 * Shows the CPC ad list as an overlay. showAdList sizes the popup and builds a CpcAdListView with
 * a CpcAdListAdapter, giving both the caller's listener. It then sets the title and bottom button
 * labels and shows the view with a bottom-up animation. List data is loaded later, by the view,
 * once its show animation ends.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

/**
 * 광고리스트를 팝업형태로 제공하는 서비스 (CPC)
 */
class CpcAdListService extends AbstractAdService {
	
	protected PopupWindow popupWindow = null;

	CpcAdListService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	public void showAdList(final Activity activity, String adListTitle, final TnkAdListener adListener, 
			boolean bottom, String cancel, String exit) {
		// 1. 사이즈 결정
		userListener = adListener;
		// getPopupSize returns {width, height}; inflate takes them in the opposite order, height
		// then width.
		int[] res = getPopupSize(activity, true);
		int popupWidth = res[0];
		int popupHeight = res[1];
		
		// 2. AdListView, adapter 생성 및 설정
		CpcAdListView cpcListView = CpcAdListView.inflate(activity, popupHeight, popupWidth, bottom);
		CpcAdListAdapter adapter = new CpcAdListAdapter(activity);
		adapter.setAdListView(cpcListView);
		adapter.setListener(userListener);
		cpcListView.getListView().setAdapter(adapter);
		cpcListView.setListener(userListener);
		
		// 3. 타이틀, 최하단 닫기 버튼 설정
		cpcListView.getTitleView().setText(adListTitle);
		// With bottom set, the view has both close and exit buttons, labeled with the caller's
		// strings; otherwise it has only a close button with the library's default label.
		if ( bottom ) {
			cpcListView.getBottomCloseButton().setText(cancel);
			cpcListView.getBottomExitButton().setText(exit);
		} else {
			cpcListView.getBottomCloseButton().setText(Resources.getResources().close);
		}
		
		
		// 4. show ad-list
		cpcListView.setAnimationType(Constants.ANIMATION_BOTTOMUP, Constants.ANIMATION_BOTTOMUP);
		cpcListView.show(activity);
		// Focus is requested only after show has added the view, so the overlay can receive key
		// events while displayed.
		cpcListView.setFocusableInTouchMode(true);
		cpcListView.setFocusable(true);
    	cpcListView.requestFocus();
	}
}
