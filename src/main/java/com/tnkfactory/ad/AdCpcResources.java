/*
 * Builds the backgrounds and button images for the CPC ad views from raw image bytes returned by
 * Resources.getResources().getResourceBytes. Each id is decoded once into a shared bitmap cache.
 * The three background getters lazily create one nine-patch drawable each, keep it in a static
 * field and pair it with a fixed padding Rect. The button getters build a new StateListDrawable on
 * every call but reuse the cached bitmaps. All state is static and has no synchronization.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 리소스 참조하는 클래스
 */
public class AdCpcResources {

	/**
	 * Paddings are created on first use and then shared by every drawable built with them; a Rect
	 * is (left, top, right, bottom) in pixels, so the header pads 15 left and right and 22 on top.
	 */
	private static Rect cpcHeaderBgPadding = null;
	private static Rect cpcBodyBgPadding = null;
	private static Rect cpcBottomBgPadding = null;
	private static Rect cpcButtonPadding = null;

	private static Drawable cpcHeaderBgDrawable = null;
	private static Drawable cpcBottomBgDrawable = null;
	private static Drawable cpcBodyBgDrawable = null;
	
	/**
	 * State sets for StateListDrawable. The empty set matches every state, so it has to be added
	 * last as the fallback.
	 */
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
	private static final int[] STATE_CHECKED = { android.R.attr.state_checked };
	private static final int[] STATE_NORMAL = { };	

	/**
	 * Decoded bitmaps keyed by the resource id as a string. Both decode helpers share this cache
	 * and nothing is ever evicted.
	 */
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();	
		
	private static Rect getHeaderBgPadding(Context context) {
		if (cpcHeaderBgPadding == null) {
			cpcHeaderBgPadding = new Rect(15, 22, 15, 0);
		}
		return cpcHeaderBgPadding;
	}

	private static Rect getBodyBgPadding(Context context) {
		if (cpcBodyBgPadding == null) {
			cpcBodyBgPadding = new Rect(15, 0, 15, 0);
		}
		return cpcBodyBgPadding;
	}
	
	private static Rect getBottomBgPadding(Context context) {
		if (cpcBottomBgPadding == null) {
			cpcBottomBgPadding = new Rect(24, 10, 24, 22);
		}
		return cpcBottomBgPadding;
	}

	private static Rect getButtonPadding(Context context) {
		if (cpcButtonPadding == null) {
			cpcButtonPadding = new Rect(0, 0, 0, 0);
		}
		return cpcButtonPadding;
	}

	/**
	 * The theme id is read only on the first call. Later calls return the same drawable even if
	 * the theme setting has changed since.
	 */
	public static Drawable getHeaderBgDrawable(Context context) {
		if (cpcHeaderBgDrawable == null) {	
			int img = Settings.getCpcThemeId(context);
			cpcHeaderBgDrawable = getNinePatchDrawable2(context, img, getHeaderBgPadding(context));
		}
		return cpcHeaderBgDrawable;
	}
	
	public static Drawable getBottomBgDrawable(Context context) {
		if (cpcBottomBgDrawable == null) {
			cpcBottomBgDrawable = getNinePatchDrawable2(context, Resources.CPC_FAD_BOTTOM_BG, getBottomBgPadding(context));
		}

		return cpcBottomBgDrawable;
	}	
	
	public static Drawable getBodyBgDrawable(Context context) {
		if (cpcBodyBgDrawable == null) {
			cpcBodyBgDrawable = getNinePatchDrawable2(context, Resources.CPC_FAD_CENTER_BG, getBodyBgPadding(context));
		}

		return cpcBodyBgDrawable;
	}
	
	public static Drawable getCancelButtonDrawable(Context context) {
		// Pressed is added before normal because StateListDrawable picks the first entry that
		// matches, and the empty normal set matches any state.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(STATE_PRESSED, 
				getNinePatchDrawable2(context, Resources.CPC_FAD_CANCEL_ON, getButtonPadding(context)));
		stateDrawable.addState(STATE_NORMAL, 
				getNinePatchDrawable2(context, Resources.CPC_FAD_CANCEL_OFF, getButtonPadding(context)));
		return stateDrawable;
	}
	
	public static Drawable getExitButtonDrawable(Context context) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(STATE_PRESSED, 
				getNinePatchDrawable2(context, Resources.CPC_FAD_EXIT_ON, getButtonPadding(context)));
		stateDrawable.addState(STATE_NORMAL, 
				getNinePatchDrawable2(context, Resources.CPC_FAD_EXIT_OFF, getButtonPadding(context)));
		return stateDrawable;
	}
	
	public static Drawable getCheckButtonDrawable(Context context) {
		// The same ordering rule applies to the checked state: it must come before the catch-all
		// normal entry.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(STATE_CHECKED, 
				getDrawable2(context, Resources.CPC_FAD_CHECK_ON));
		stateDrawable.addState(STATE_NORMAL, 
				getDrawable2(context, Resources.CPC_FAD_CHECK_OFF));
		return stateDrawable;
	}
	
	public static Drawable getCloseButtonDrawable(Context context) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(STATE_PRESSED, 
				getDrawable2(context, Resources.CPC_FAD_CLOSE_ON));
		stateDrawable.addState(STATE_NORMAL, 
				getDrawable2(context, Resources.CPC_FAD_CLOSE_OFF));
		return stateDrawable;
	}
	
	/**
	 * Takes the bitmap from the cache, or decodes and caches it, then wraps it with its own
	 * nine-patch chunk and the given padding. Returns null when no bytes exist for the id.
	 */
	private static Drawable getNinePatchDrawable2(Context context, int id, Rect padding) {
		Bitmap b = bitmapCache.get(String.valueOf(id));

		if (b == null) {
			byte[] bytes = Resources.getResources().getResourceBytes(id);
			if (bytes != null) {
				b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put(String.valueOf(id), b);
			}
		}

		NinePatchDrawable d = null;
		if (b != null) {
			byte[] chunk = b.getNinePatchChunk();
			d = new NinePatchDrawable(context.getResources(), b, chunk, padding, null);
		}
		return d;
	}

	/**
	 * Follows the same cache-or-decode path as getNinePatchDrawable2, but wraps the bitmap in a
	 * plain BitmapDrawable with no padding. Returns null when no bytes exist for the id.
	 */
	private static Drawable getDrawable2(Context context, int id) {
		Bitmap b = bitmapCache.get(String.valueOf(id));

		if (b == null) {
			byte[] bytes = Resources.getResources().getResourceBytes(id);
			if (bytes != null) {
				b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put(String.valueOf(id), b);
			}
		}

		BitmapDrawable d = null;
		if (b != null) {
			d = new BitmapDrawable(b);
		}

		return d;
	}
	
}
