package com.tnkfactory.ad;

/**
 * Told when a popup ad closes or can't be shown.
 */
public interface TnkAdListener {
	/**
	 * @param type 0 closed, 1 clicked through, 2 the exit button
	 */
	void onClose(int type);

	/**
	 * @param errCode -1 nothing ready and no fetch running, -2 the ad has no image,
	 *                -4 the interval of the logic has not passed
	 */
	void onFailure(int errCode);
}
