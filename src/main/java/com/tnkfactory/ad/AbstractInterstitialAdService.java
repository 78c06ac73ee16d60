package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * A service that prepares one ad from the server and pops it up over an activity.
 */
abstract class AbstractInterstitialAdService extends AbstractAdService {
	protected ValueObject fadVO = null;
	protected boolean showImmediate = false;
	protected boolean onFetching = false;
	protected Activity parentActivity = null;
	protected long showMillis = 0;

	AbstractInterstitialAdService(Context context, ServiceTask serviceTask, SessionInfo sessionInfo) {
		super(context, serviceTask, sessionInfo);
	}

	protected abstract void popupInterstitialAd(Activity activity, ValueObject adVO);

	protected int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	/**
	 * Drops the ad and the waiting show.
	 */
	protected void clearInterstitialAd() {
		// onFetching is left as it is. A fetch in flight still stores its ad on return, but with
		// showImmediate false it does not pop up.
		fadVO = null;
		showImmediate = false;
		parentActivity = null;
	}

	protected TnkAdListener internalListener = new TnkAdListener() {
		@Override
		public void onClose(int type) {
			// With no user listener, the event is dropped.
			if (userListener != null) {
				userListener.onClose(type);
			}
		}

		@Override
		public void onFailure(int errCode) {
			if (userListener != null) {
				userListener.onFailure(errCode);
			}
		}
	};

	/**
	 * Keeps the fetched ad, and pops it up at once when a show waits for it.
	 */
	protected ServiceCallback interstitialServiceCallback = new ServiceCallback() {
		@Override
		public void onReturn(Context context, Object data) {
			onFetching = false;
			fadVO = (ValueObject) data;
			// A show asked for before the ad arrived waits for this reply and then uses the
			// activity stored with it.
			if (showImmediate) {
				showImmediate = false;
				// A null or empty reply reaches the user listener as onFailure(-1).
				if (fadVO != null && fadVO.size() > 0) {
					popupInterstitialAd(parentActivity, fadVO);
				} else {
					internalListener.onFailure(-1);
				}
			}
		}
	};
}
