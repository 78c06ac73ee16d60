/*
 * Keeps one process-wide map from app id to icon bitmap, backed by PNG files named
 * tnk_icon_<id>.png in the app's cache directory. setImage writes to both; the three-argument
 * getImage falls back to the file and puts what it decodes back into memory. The map is guarded by
 * this object's monitor, while file work runs outside it.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * App icons in memory, and as files in the cache directory.
 */
class AdIconCache {
	private static AdIconCache instance = null;

	private final Map<Long, Bitmap> images = new HashMap<Long, Bitmap>();

	public static synchronized AdIconCache getInstance() {
		if (instance == null) {
			instance = new AdIconCache();
		}
		return instance;
	}

	/**
	 * Memory only; it never touches the disk.
	 */
	public synchronized Bitmap getImage(long appId) {
		return images.get(appId);
	}

	/**
	 * The icon in memory, else from its file when that is not older than updateMillis.
	 */
	public Bitmap getImage(Context context, long appId, long updateMillis) {
		Bitmap bitmap = getImage(appId);
		if (bitmap == null) {
			File file = getFile(context, appId);
			// A file older than updateMillis counts as stale. For example, a file modified at 1000
			// with updateMillis 2000 is skipped and null returned, so the caller fetches the icon
			// again.
			if (file.exists() && file.lastModified() >= updateMillis) {
				// Decoding happens outside the lock, so two threads may decode the same file, and
				// the later put wins.
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					synchronized (this) {
						images.put(appId, bitmap);
					}
				}
			}
		}
		return bitmap;
	}

	public void setImage(Context context, long appId, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		synchronized (this) {
			images.put(appId, bitmap);
		}
		try {
			// A failed file write is only logged; the bitmap stays in memory.
			FileOutputStream out = new FileOutputStream(getFile(context, appId));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e("AdIconCache.setImage() " + e.toString());
		}
	}

	private static File getFile(Context context, long appId) {
		return new File(context.getCacheDir(), "tnk_icon_" + appId + ".png");
	}
}
