/*
 * Builds a scrolling column with a status line and one button per BUTTONS row. A click stores the
 * button's tag in pressed, writes "asked" and calls the matching TnkCore prepare/show pair. The
 * one shared listener then writes the close type or error code back into status, prefixed with
 * pressed. status is only set in onCreate, so the listener relies on onCreate having run before
 * any ad can report back.
 */
package com.tnkfactory.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkCore;

/**
 * A host app of the library: one button per TnkCore entry, each tagged with its name, and a line
 * that tells what the listener heard. Its manifest would give tnk_app_id and AdWallActivity.
 */
public class ExampleActivity extends Activity implements View.OnClickListener {
	/**
	 * A PPI logic of the stand-in's catalogue.
	 */
	public static final String LOGIC_NAME = "ppi_main";

	/**
	 * Each row is {tag, label}. The tag is both the key of the switch in onClick and what
	 * ExampleRun finds with findViewWithTag, so a renamed tag must change in all three places.
	 */
	private static final String[][] BUTTONS = {
			{ "wall", "Offer wall" },
			{ "cpclist", "CPC ad list" },
			{ "cpclist2", "CPC ad list, two buttons" },
			{ "cpcfeatured", "CPC featured ad" },
			{ "cpcinterstitial", "CPC interstitial ad" },
			{ "interstitial", "Interstitial ad of " + LOGIC_NAME },
			{ "ppifeatured", "PPI featured ad" },
			{ "ppiinterstitial", "PPI interstitial ad" } };

	private TextView status = null;
	/**
	 * Holds the tag of the most recent click. A callback that arrives after a later click is
	 * labelled with the later button.
	 */
	private String pressed = null;

	private TnkAdListener listener = new TnkAdListener() {
		@Override
		public void onClose(int type) {
			status.setText(pressed + ": closed " + type);
		}

		@Override
		public void onFailure(int errCode) {
			status.setText(pressed + ": failure " + errCode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the popups take their size from the whole display
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before setContentView at the end of this method,
		// because Android refuses window features once content is set.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(8, 8, 8, 8);

		status = new TextView(this);
		status.setText("Pick an ad.");
		layout.addView(status);

		// Buttons are added in BUTTONS order, under the status line.
		for (String[] button : BUTTONS) {
			Button view = new Button(this);
			view.setTag(button[0]);
			view.setText(button[1]);
			view.setOnClickListener(this);
			layout.addView(view);
		}

		// The ScrollView keeps all eight buttons reachable on short screens.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	@Override
	public void onClick(View view) {
		TnkCore core = TnkCore.getInstance(this);
		pressed = (String) view.getTag();
		status.setText(pressed + ": asked");
		// A tag with no case falls through with no call, leaving the status at "asked".
		switch (pressed) {
		case "wall":
			core.showAdWall(this, null);
			break;
		case "cpclist":
			core.showCpcAdList(this, null, listener, false, null, null);
			break;
		case "cpclist2":
			core.showCpcAdList(this, "Apps for you", listener, true, "Cancel", "Exit");
			break;
		case "cpcfeatured":
			// Each popup case calls prepare and then show straight away, with no wait between
			// them.
			core.prepareCpcFeaturedAd(this, "Featured app");
			core.showCpcFeaturedAd(this, listener);
			break;
		case "cpcinterstitial":
			core.prepareCpcInterstitialAd(this);
			core.showCpcInterstitialAd(this, listener);
			break;
		case "interstitial":
			core.prepareInterstitialAd(this, LOGIC_NAME, listener);
			core.showInterstitialAd(this, listener);
			break;
		case "ppifeatured":
			core.preparePpiFeaturedAd(this, "Earn points");
			core.showPpiFeaturedAd(this, listener);
			break;
		case "ppiinterstitial":
			core.preparePpiInterstitialAd(this);
			core.showPpiInterstitialAd(this, listener);
			break;
		}
	}
}
