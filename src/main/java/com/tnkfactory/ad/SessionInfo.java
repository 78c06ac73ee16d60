package com.tnkfactory.ad;

/**
 * What the packets and the views need to know of this app and device; TnkCore fills it.
 */
class SessionInfo {
	String applicationId = null;
	String udid = null;
	String deviceId = null;
	String mdid = null;
	String appVersion = null;
	String mediaUserName = null;
	/**
	 * "Y" or "N", set by the su file check in TnkCore.
	 */
	String rootYn = "N";
	String deviceLanguage = null;
	/**
	 * Display density: dp times this gives pixels.
	 */
	float screenScale = 1.0f;
	float fontScale = 1.0f;
}
