/*
 * Runs each packet call of the library on a new thread and posts its result to the main thread,
 * where the given ServiceCallback receives it. Calls come in two kinds. Fetches hand their
 * callback the result, or null on any failure. Actions show the error_system toast on failure and
 * call back only with a non-null result. Ad fetches also download the ad's image URLs into Bitmaps
 * on the worker thread before returning, and the general interstitial fetch records its interval
 * in Settings there too.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Runs the packet calls of the library off the main thread and hands each result to its callback
 * on the main thread.
 */
class ServiceTask {
	private PacketService packetService = null;
	/**
	 * Bound to the main looper, so posted work runs on the main thread whichever thread built this
	 * task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	ServiceTask(SessionInfo sessionInfo) {
		// The invoke control is created here and handed only to this task's PacketService.
		packetService = new PacketService(sessionInfo, new ConcurrentInvokeControl());
	}

	/**
	 * A failed fetch hands null to the callback.
	 */
	private void fetch(Context context, ServiceCallback callback, Callable<Object> call) {
		execute(context, callback, call, false);
	}

	/**
	 * A failed action shows error_system and does not call back.
	 */
	private void action(Context context, ServiceCallback callback, Callable<Object> call) {
		execute(context, callback, call, true);
	}

	private void execute(final Context context, final ServiceCallback callback, final Callable<Object> call,
			final boolean action) {
		// Each call gets a fresh thread; nothing here limits how many run at once.
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				boolean failed = false;
				try {
					result = call.call();
				} catch (Exception e) {
					Logger.e("ServiceTask error " + e.toString());
					failed = true;
				}
				// These are final copies, because the posted Runnable can read only final locals.
				final Object data = result;
				final boolean error = failed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A fetch always calls back, with null after a failure. An action either
						// shows the toast on failure, calls back with non-null data, or does
						// nothing when the call returned null.
						if (!action) {
							callback.onReturn(context, data);
						} else if (error) {
							Toast.makeText(context, Resources.getResources().error_system, Toast.LENGTH_SHORT).show();
						} else if (data != null) {
							callback.onReturn(context, data);
						}
					}
				});
			}
		}.start();
	}

	private Callable<Object> invoke(final String serviceName, final String operationName, final Object... args) {
		// Deferred so that the invoke runs on the worker thread when execute calls it, not on the
		// caller's thread.
		return new Callable<Object>() {
			@Override
			public Object call() {
				return packetService.invoke(serviceName, operationName, args);
			}
		};
	}

	/**
	 * The one-row ad with its images fetched and put in as Bitmaps.
	 */
	private Callable<Object> invokeAd(final String serviceName, final String operationName, final Object... args) {
		return new Callable<Object>() {
			@Override
			public Object call() throws IOException {
				ValueObject ad = (ValueObject) packetService.invoke(serviceName, operationName, args);
				// A null or empty reply skips the downloads and is returned as it is.
				if (ad != null && ad.size() > 0) {
					// If any one download throws, the whole fetch fails and its callback gets
					// null, even though the ad itself arrived.
					putImage(ad, Constants.Columns.IMAGE_URL, Constants.Columns.FEATURED_IMAGE);
					putImage(ad, Constants.Columns.FRAME_IMAGE_URL, Constants.Columns.FRAME_IMAGE);
					putImage(ad, Constants.Columns.CLOSE_IMAGE_URL, Constants.Columns.CLOSE_IMAGE);
				}
				return ad;
			}
		};
	}

	private static void putImage(ValueObject ad, String urlColumn, String imageColumn) throws IOException {
		String url = ad.getString(urlColumn);
		// A missing URL leaves the image column unset; for a stream that BitmapFactory can't
		// decode, null is stored.
		if (url != null) {
			InputStream in = new URL(url).openStream();
			try {
				ad.set(imageColumn, BitmapFactory.decodeStream(in));
			} finally {
				// Closing the stream in finally means it is closed whether or not decoding throws.
				in.close();
			}
		}
	}

	public void getOfferList(Context context, ServiceCallback callback) {
		fetch(context, callback, invoke(Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_OFFER_LIST));
	}

	public void getCpcAdList(Context context, ServiceCallback callback) {
		fetch(context, callback, invoke(Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_ADLIST));
	}

	public void getCpcFeaturedAd(Activity activity, int orientation, int fadCount, ServiceCallback callback) {
		// orientation and fadCount are boxed into the varargs and sent in that order.
		fetch(activity, callback, invokeAd(Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_FAD,
				orientation, fadCount));
	}

	public void getCpcInterstitialAd(Activity activity, int orientation, ServiceCallback callback) {
		fetch(activity, callback, invokeAd(Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_INTERSTITIAL_AD,
				orientation));
	}

	/**
	 * The reply's fad_interval for the logic name goes to Settings.
	 */
	public void getInterstitialAd(final Activity activity, int orientation, final String logicName,
			ServiceCallback callback) {
		final Callable<Object> call = invokeAd(Constants.SERVICE_INTERSTITIAL, Constants.METHOD_GET_INTERSTITIAL_AD,
				orientation, logicName);
		fetch(activity, callback, new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// This runs on the worker thread, so the interval is saved before the callback
				// sees the ad; for example, a fad_interval of 600 is stored as 600 seconds for
				// this logic name.
				ValueObject ad = (ValueObject) call.call();
				if (ad != null && ad.size() > 0) {
					Settings.setInterstitialInterval(activity, logicName, ad.getLong(Constants.Columns.FAD_INTERVAL));
				}
				return ad;
			}
		});
	}

	public void getFeaturedAd(Activity activity, ServiceCallback callback) {
		fetch(activity, callback, invokeAd(Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_FEATURED_AD));
	}

	public void getPpiInterstitialAd(Activity activity, int orientation, ServiceCallback callback) {
		fetch(activity, callback, invokeAd(Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_PPI_INTERSTITIAL_AD,
				orientation));
	}

	public void getCpcUrl(Context context, long appId, ServiceCallback callback) {
		action(context, callback, invoke(Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_URL, appId));
	}

	public void getCpcUrlFeatured(Context context, long appId, int logicId, ServiceCallback callback) {
		// The logic id is sent as a second argument to the same operation that getCpcUrl uses.
		action(context, callback, invoke(Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_URL, appId, logicId));
	}

	public void getActionInfo(Context context, long appId, ServiceCallback callback) {
		action(context, callback, invoke(Constants.SERVICE_ADVERTISER, Constants.METHOD_GET_ACTION_INFO, appId));
	}

	public void requestAction(Context context, long appId, ServiceCallback callback) {
		action(context, callback, invoke(Constants.SERVICE_TRACER, Constants.METHOD_REQ_ACTION, appId));
	}

	public void requestActionFeatured(Context context, long appId, int logicId, ServiceCallback callback) {
		action(context, callback, invoke(Constants.SERVICE_TRACER, Constants.METHOD_REQ_ACTION, appId, logicId));
	}

	public void payForInstall(Context context, long appId, ServiceCallback callback) {
		action(context, callback, invoke(Constants.SERVICE_TRANSACTION, Constants.METHOD_REQ_PAY_FOR_INSTALL, appId));
	}

	/**
	 * Synchronous, for background threads; null when the call fails.
	 */
	public byte[] getLogoImage(long appId) {
		try {
			// appId is boxed into a one-element array and the reply is cast to byte[]; a reply of
			// another type throws ClassCastException, which is caught below as a failure.
			return (byte[]) packetService.invoke(Constants.SERVICE_ADVERTISER, Constants.METHOD_GET_LOGO_IMAGE,
					new Object[] { appId });
		} catch (Exception e) {
			Logger.e("getLogoImage() error " + e.toString());
			return null;
		}
	}
}
