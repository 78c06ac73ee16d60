package com.tnkfactory.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the host app and the test need: the stand-in server as proxy, the host's tnk_app_id
 * meta-data, a fresh TnkCore, a host activity, and waiting for the background work.
 */
class TestHost {

	static Activity start(String appId) throws Exception {
		StandInAdServer.startAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		// This edits the package info the shadow package manager hands out, so the app's meta-data
		// lookups find tnk_app_id.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		Bundle metaData = new Bundle();
		metaData.putString("tnk_app_id", appId);
		info.applicationInfo.metaData = metaData;
		// one TnkCore per process: each test is a new process here
		Field instance = TnkCore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static Activity start() throws Exception {
		return start(StandInAdServer.APP_ID);
	}

	/**
	 * Runs the main looper until the condition holds, while the service threads work.
	 */
	static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 seconds. A condition that already holds returns at once, without
		// idling the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// This runs the main-looper tasks the service threads posted; the 10 ms sleep gives
			// those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Lets the show / hide animations of the popups end.
	 */
	static void finishAnimations() {
		// This advances Robolectric's clock by one second and runs the delayed tasks due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A listener that records what it is told, as "close 0" or "failure -1".
	 */
	static class Events implements TnkAdListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onClose(int type) {
			events.add("close " + type);
		}

		@Override
		public void onFailure(int errCode) {
			events.add("failure " + errCode);
		}
	}
}
