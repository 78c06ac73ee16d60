package com.tnkfactory.ad;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * The ad row's values that the offer dialog, the featured descriptions and the join read.
 */
class AppDTO {
	long appId = 0;
	String appName = null;
	String corpDesc = null;
	String pointAmount = null;
	String pointUnit = null;
	/**
	 * Constants.ACTION_INSTALL, ACTION_RUN or ACTION_ACTION (a web ad).
	 */
	int actionType = Constants.ACTION_ACTION;

	AppDTO(ValueObject ad) {
		appId = ad.getLong(Constants.Columns.APP_ID);
		appName = ad.getString(Constants.Columns.APP_NAME);
		// Defaults keep corpDesc and pointUnit as empty strings and pointAmount as "0"; only
		// appName may stay null here.
		corpDesc = ad.getString(Constants.Columns.CORP_DESC, "");
		pointAmount = ad.getString(Constants.Columns.POINT_AMOUNT, "0");
		pointUnit = ad.getString(Constants.Columns.POINT_UNIT, "");
		// Install wins when both install and run amounts are positive; with neither, actionType
		// stays ACTION_ACTION.
		if (ad.getInt(Constants.Columns.INSTALL_AMOUNT, 0) > 0) {
			actionType = Constants.ACTION_INSTALL;
		} else if (ad.getInt(Constants.Columns.RUN_AMOUNT, 0) > 0) {
			actionType = Constants.ACTION_RUN;
		}
	}
}
