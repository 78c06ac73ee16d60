/*
 * Sets app icons on image views from the main thread. loadPhoto sets a bitmap already in memory at
 * once. Otherwise it blanks the view, records which app the view now wants, queues {appId,
 * updateTime} and starts one daemon worker if none exists. The worker takes requests in order and
 * tries the cache file, then the server's logo image, storing what it gets. It posts each bitmap
 * to the main thread, where setIcon sets it on every view still waiting for that app. pause,
 * resume and stop hold, release or end the worker.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Sets app icons on image views: from the cache at once, or loaded off the main thread.
 */
class AdIconLoader {
	private Context context = null;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The app each waiting image view is to show; read and written on the main thread only.
	 */
	private Map<ImageView, Long> requests = new HashMap<ImageView, Long>();
	/**
	 * Pairs of {appId, updateTime}, guarded by this object's monitor. The same app may be queued
	 * more than once; later copies are served from the memory cache.
	 */
	private LinkedList<long[]> queue = new LinkedList<long[]>();
	private boolean paused = false;
	private boolean stopped = false;
	private Thread worker = null;

	public AdIconLoader(Context context) {
		this.context = context;
	}

	public void loadPhoto(ImageView imageView, long appId, long updateTime) {
		Bitmap bitmap = AdIconCache.getInstance().getImage(appId);
		if (bitmap != null) {
			// Dropping the view's entry stops a pending load for the view's earlier app from
			// replacing this icon.
			requests.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Blanking first keeps a reused view from showing the previous app's icon while it waits.
		imageView.setImageDrawable(null);
		// A view has one entry, so queuing a reused view for a new app replaces its old request.
		requests.put(imageView, appId);
		synchronized (this) {
			queue.add(new long[] { appId, updateTime });
			if (worker == null) {
				worker = new Thread() {
					@Override
					public void run() {
						loadIcons();
					}
				};
				worker.setDaemon(true);
				worker.start();
			}
			notifyAll();
		}
	}

	private void loadIcons() {
		ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
		while (true) {
			long[] request;
			synchronized (this) {
				// Waits while paused or with nothing queued. stop() wins over both, and an
				// interrupt also ends the thread.
				while (!stopped && (paused || queue.isEmpty())) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (stopped) {
					return;
				}
				request = queue.removeFirst();
			}
			final long appId = request[0];
			Bitmap bitmap = AdIconCache.getInstance().getImage(context, appId, request[1]);
			if (bitmap == null) {
				// The server fetch runs outside the lock, so loadPhoto is not blocked meanwhile.
				// If it returns null, nothing is posted and the view stays blank.
				byte[] image = serviceTask.getLogoImage(appId);
				if (image != null) {
					// A failed decode gives null, which setImage ignores.
					bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					AdIconCache.getInstance().setImage(context, appId, bitmap);
				}
			}
			if (bitmap != null) {
				final Bitmap icon = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						setIcon(appId, icon);
					}
				});
			}
		}
	}

	/**
	 * Sets the icon on each image view that still shows that app.
	 */
	private void setIcon(long appId, Bitmap icon) {
		Iterator<Map.Entry<ImageView, Long>> it = requests.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ImageView, Long> entry = it.next();
			// The Long value is unboxed, so this compares the ids as numbers.
			if (entry.getValue() == appId) {
				entry.getKey().setImageBitmap(icon);
				it.remove();
			}
		}
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	public synchronized void stop() {
		stopped = true;
		notifyAll();
	}
}
