package com.tnkfactory.ad;

import android.content.Context;

/**
 * Receives the result of a ServiceTask call on the main thread.
 */
public abstract class ServiceCallback {
	/**
	 * After a failed fetch, data is null. After a failed action this is never called.
	 */
	public abstract void onReturn(Context context, Object data);
}
