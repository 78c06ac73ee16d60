/*
 * Sends debug and error messages to Android's log under the TnkAd tag.
 */
package com.tnkfactory.ad;

import android.util.Log;

class Logger {
	private static final String TAG = "TnkAd";

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
