/*
 * Turns the server's reply to a join into an action. On NO_ERROR it saves the market URL as this
 * app's joined record and opens it with ACTION_VIEW. Each error code shows its own alert, and any
 * other code falls to the generic no-ad alert.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Handles the reply of a join (requestAction): keeps the market URL as the app's joined record and
 * opens it, or tells why the join failed.
 */
class ActionServiceCallback extends ServiceCallback {
	private Context context = null;
	private AppDTO appDTO = null;

	/**
	 * The context kept here, not the one passed to onReturn, is used for every step, and it must
	 * be an Activity for the alert casts to hold.
	 */
	ActionServiceCallback(Context context, AppDTO appDTO) {
		this.context = context;
		this.appDTO = appDTO;
	}

	@Override
	public void onReturn(Context context, Object data) {
		ValueObject retVO = (ValueObject) data;
		Resources res = Resources.getResources();
		// A reply without a return code defaults to NO_ADV and so gets the default alert.
		switch (retVO.getInt(Constants.Columns.RETURN_CODE, Constants.ErrorCodes.NO_ADV)) {
		case Constants.ErrorCodes.NO_ERROR:
			String url = retVO.getString(Constants.Columns.ETC_MARKET_INFO);
			// The join is recorded before the market is opened.
			Settings.setUserJoinedApp(this.context, appDTO.appId, url);
			this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case Constants.ErrorCodes.NO_PUB:
			Utils.showAlert((Activity) this.context, res.error_no_pub);
			break;
		case Constants.ErrorCodes.INVALID_STATE:
		case Constants.ErrorCodes.NO_HISTORY:
			Utils.showAlert((Activity) this.context, res.error_inconsistent);
			break;
		case Constants.ErrorCodes.ALEADY_PAYED:
			Utils.showAlert((Activity) this.context, res.already_paid);
			break;
		default:
			Utils.showAlert((Activity) this.context, res.error_no_adv);
			break;
		}
	}
}
