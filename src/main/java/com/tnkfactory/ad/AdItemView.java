/*
 * Builds one offer wall row by code: seven children placed by RelativeLayout rules that refer to
 * each other's ids. The icon sits left and centered, with the badge over its top-left corner, and
 * the tag sits right and centered. Title, company and the coin-with-points line stack between
 * them, each held right of the icon and left of the tag. Image sizes are dp-like values multiplied
 * by the session's screenScale. inflate adds the AbsListView params a list row needs and the style
 * for the row's position.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of the offer wall: icon with its badge, name, company, coin with the points, and the tag.
 */
class AdItemView extends RelativeLayout {
	/**
	 * Sizes before scaling. At screenScale 1.5 the icon is 72 px, the badge 30 px and the coin 21
	 * px.
	 */
	private static final int LOGO_IMAGE_SIZE = 48;
	private static final int BADGE_IMAGE_SIZE = 20;
	private static final int COIN_IMAGE_SIZE = 14;
	/**
	 * Unlike the image sizes, this is used as raw pixels, without screenScale.
	 */
	private static final int PADDING_TEXT_LEFT = 10;

	public AdItemView(Context context) {
		super(context);
		init(context);
	}

	public static AdItemView inflate(Context context, int position) {
		AdItemView itemView = new AdItemView(context);
		itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// The row's list position is passed on so the style can depend on it.
		TnkStyle.AdWall.Item.setStyle(itemView, position);
		return itemView;
	}

	private void init(Context context) {
		float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (LOGO_IMAGE_SIZE * scale),
				(int) (LOGO_IMAGE_SIZE * scale));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(iconParams);
		icon.setId(R.id.ai_app_icon);

		// on the icon's corner
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams((int) (BADGE_IMAGE_SIZE * scale),
				(int) (BADGE_IMAGE_SIZE * scale));
		// Aligning the left and top edges with the icon puts the 20-unit badge over the icon's
		// top-left corner.
		badgeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ai_app_icon);
		badgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ai_app_icon);
		ImageView badge = new ImageView(context);
		badge.setLayoutParams(badgeParams);
		badge.setId(R.id.ai_badge);

		RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tagParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView tag = new TextView(context);
		tag.setLayoutParams(tagParams);
		tag.setId(R.id.ai_tag);
		tag.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// MATCH_PARENT with both RIGHT_OF and LEFT_OF makes the title fill only the space between
		// icon and tag, so long names never run under the tag.
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.ai_app_icon);
		titleParams.addRule(RelativeLayout.LEFT_OF, R.id.ai_tag);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView title = new TextView(context);
		title.setLayoutParams(titleParams);
		title.setId(R.id.ai_title);
		title.setSingleLine(true);
		title.setPadding(PADDING_TEXT_LEFT, 0, 0, 0);
		TnkStyle.AdWall.Item.Title.setStyle(title);

		RelativeLayout.LayoutParams corpParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		corpParams.addRule(RelativeLayout.RIGHT_OF, R.id.ai_app_icon);
		corpParams.addRule(RelativeLayout.LEFT_OF, R.id.ai_tag);
		// The company line stacks under the title within the same icon-to-tag span.
		corpParams.addRule(RelativeLayout.BELOW, R.id.ai_title);
		TextView corp = new TextView(context);
		corp.setLayoutParams(corpParams);
		corp.setId(R.id.ai_corp);
		corp.setSingleLine(true);
		corp.setPadding(PADDING_TEXT_LEFT, 0, 0, 0);
		TnkStyle.AdWall.Item.CorpText.setStyle(corp);

		RelativeLayout.LayoutParams coinParams = new RelativeLayout.LayoutParams((int) (COIN_IMAGE_SIZE * scale),
				(int) (COIN_IMAGE_SIZE * scale));
		coinParams.addRule(RelativeLayout.RIGHT_OF, R.id.ai_app_icon);
		// The coin sits under the company line at the text's left padding, with a scaled 2-unit
		// gap above it.
		coinParams.addRule(RelativeLayout.BELOW, R.id.ai_corp);
		coinParams.leftMargin = PADDING_TEXT_LEFT;
		coinParams.topMargin = (int) (2 * scale);
		ImageView coin = new ImageView(context);
		coin.setLayoutParams(coinParams);
		coin.setId(R.id.ai_coin_icon);

		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placing the points text right of the coin makes it follow the coin on the same line,
		// under the company.
		descParams.addRule(RelativeLayout.RIGHT_OF, R.id.ai_coin_icon);
		descParams.addRule(RelativeLayout.LEFT_OF, R.id.ai_tag);
		descParams.addRule(RelativeLayout.BELOW, R.id.ai_corp);
		TextView desc = new TextView(context);
		desc.setLayoutParams(descParams);
		desc.setId(R.id.ai_desc);
		desc.setSingleLine(true);
		// This padding is scaled, while the title and company use raw PADDING_TEXT_LEFT.
		desc.setPadding((int) (4 * scale), 0, 0, 0);
		TnkStyle.AdWall.Item.Subtitle.setStyle(desc);

		// the badge is added after the icon so it draws on top of it
		addView(icon);
		addView(badge);
		// RelativeLayout resolves the rules by id, not by add order, so the tag can come before
		// the title and company that refer to it.
		addView(tag);
		addView(title);
		addView(corp);
		addView(coin);
		addView(desc);
	}
}
