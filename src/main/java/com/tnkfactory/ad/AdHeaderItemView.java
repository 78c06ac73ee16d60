/*
 * Builds the offer wall list header: a RelativeLayout holding one single-line TextView with id
 * adw_header_text, styled by TnkStyle, whose text scrolls as an endless marquee.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The offer wall list's header: one line of the server's message, scrolling as a marquee.
 */
class AdHeaderItemView extends RelativeLayout {

	public AdHeaderItemView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Use this rather than the constructor: a list header needs AbsListView.LayoutParams, which
	 * the constructor does not set.
	 */
	public static AdHeaderItemView inflate(Context context) {
		AdHeaderItemView headerView = new AdHeaderItemView(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TnkStyle.AdWall.Section.setStyle(headerView);
		return headerView;
	}

	private void init(Context context) {
		TextView headerText = new TextView(context);
		headerText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The id lets the list code find this TextView to put the server's message in.
		headerText.setId(R.id.adw_header_text);
		headerText.setSingleLine(true);
		headerText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end. Android only scrolls a marquee while the TextView is
		// selected or focused.
		headerText.setMarqueeRepeatLimit(-1);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		TnkStyle.AdWall.Section.Title.setStyle(headerText);
		addView(headerText);
	}
}
