/*
 * Drives ExampleActivity under Robolectric. It starts StandInAdServer as a proxy and puts
 * tnk_app_id into the app's package metadata before the activity is built. It then clicks the
 * button whose tag equals the example.ad property. For "wall" it follows the intent the click
 * started into a separately built AdWallActivity. Next it polls ready() for up to 10 s, advancing
 * the main looper. Last it draws the window, prints its visible texts and saves a PNG of the final
 * frame.
 */
package com.tnkfactory.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tnkfactory.ad.AdWallActivity;
import com.tnkfactory.ad.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the example against the stand-in ad server: presses the button that the system property
 * example.ad names (default "wall"), prints the texts on screen and saves a screenshot to
 * target/example-NAME.png. Not a test of surefire's default set; run it with
 * mvn -B test -Dtest=ExampleRun -Dexample.ad=wall
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		String name = System.getProperty("example.ad", "wall");
		StandInAdServer.startAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		// The metadata is written into Robolectric's mutable package info before any button is
		// pressed, so it is in place when TnkCore is first asked for.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		Bundle metaData = new Bundle();
		metaData.putString("tnk_app_id", StandInAdServer.APP_ID);
		info.applicationInfo.metaData = metaData;

		Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Searches the whole window for a view tagged with the name. A name that is not in
		// ExampleActivity.BUTTONS fails the assert below.
		View button = activity.getWindow().getDecorView().findViewWithTag(name);
		assertNotNull("no button " + name, button);
		button.performClick();

		if ("wall".equals(name)) {
			// Robolectric only records started activities, so the wall activity is built here from
			// that intent and everything after this works on it instead of the host.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertNotNull("the wall was not started", intent);
			activity = Robolectric.buildActivity(AdWallActivity.class, intent).setup().get();
		}

		// The deadline is wall-clock time. The loop ends early as soon as ready() holds.
		long end = System.currentTimeMillis() + 10000;
		while (!ready(activity, name) && System.currentTimeMillis() < end) {
			// idleFor moves the paused main looper's clock forward, so postDelayed work such as
			// show animations runs. The sleep gives real time to background threads, such as the
			// icon loader.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// ready() is checked once more so the message says whether the deadline ran out.
		System.out.println("example " + name + (ready(activity, name) ? ": shown" : ": not shown in 10 s"));

		View decor = activity.getWindow().getDecorView();
		// the first draw starts the show animations, a second later they are over
		draw(decor);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		printTexts(decor);

		// basedir is set when Maven runs the test; otherwise the path is relative to the working
		// directory.
		File file = new File(System.getProperty("basedir", "."), "target/example-" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// This second draw, after the looper has idled a second, is the frame that is saved.
			draw(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screenshot: " + file.getPath());
	}

	/**
	 * The wall shows its rows, or a popup is over the host's view, with every picture in place.
	 */
	private static boolean ready(Activity activity, String name) {
		View view;
		if ("wall".equals(name)) {
			view = activity.getWindow().getDecorView();
		} else {
			// Popups are added to android.R.id.content after the host's ScrollView, so fewer than
			// two children means no popup yet, and the last child is the newest one.
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			if (content.getChildCount() < 2) {
				return false;
			}
			view = content.getChildAt(content.getChildCount() - 1);
		}
		ListView list = find(view, ListView.class);
		// The wall and both cpclist variants also need at least two real rows. For example,
		// getCount 4 with 1 header and 0 footers counts 3 and passes.
		if ((name.equals("wall") || name.startsWith("cpclist")) && (list == null
				|| list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 2)) {
			return false;
		}
		return picturesLoaded(view);
	}

	/**
	 * Every shown image view of 40 px or more has a picture.
	 */
	private static boolean picturesLoaded(View view) {
		// Hidden views are skipped, and so are views not yet laid out (width 0) and ones narrower
		// than 40 px.
		if (view instanceof ImageView && view.isShown() && view.getWidth() >= 40
				&& ((ImageView) view).getDrawable() == null) {
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!picturesLoaded(((ViewGroup) view).getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Depth-first, checking the view itself before its children; returns the first match or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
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

	private static void printTexts(View view) {
		// A view that is not shown hides its whole subtree, so nothing below it is printed.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, and newlines are joined with " / " to keep one line per view.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] "
					+ ((TextView) view).getText().toString().replace("\n", " / "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static Bitmap draw(View decor) {
		// The bitmap takes the decor's current laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}
}
