package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * What the popup ad services share.
 */
abstract class AbstractAdService {
	protected Context context = null;
	protected ServiceTask serviceTask = null;
	protected SessionInfo sessionInfo = null;
	protected TnkAdListener userListener = null;

	AbstractAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		this.context = context;
		this.serviceTask = serviceTask;
		this.sessionInfo = sessionInfo;
	}

	/**
	 * @param list a list popup, which is taller
	 * @return {popup width, popup height, interstitial width, interstitial height} in px
	 */
	protected int[] getPopupSize(Activity activity, boolean list) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Integer division truncates. On a 1080 x 1920 display: the popup is 972 x 972, or 972 x
		// 1536 for a list, and the interstitial is 972 x 1728.
		int popupWidth = Math.min(width, height) * 9 / 10;
		int popupHeight = list ? height * 8 / 10 : Math.min(popupWidth, height * 8 / 10);
		return new int[] { popupWidth, popupHeight, width * 9 / 10, height * 9 / 10 };
	}
}
