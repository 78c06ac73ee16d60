package com.tnkfactory.ad;

/**
 * View ids. The library is a jar with no resources: AdWallView gives its views the numbers 1, 2
 * and 3, so this class is written by hand.
 */
final class R {
	static final class id {
		static final int adw_title = AdWallView.ID_TITLE_TEXT;
		static final int adw_list = AdWallView.ID_AD_LIST;
		static final int adw_help = AdWallView.ID_BOTTOM_TEXT;
		static final int adw_header_text = 101;
		static final int ai_title = 111;
		static final int ai_corp = 112;
		static final int ai_coin_icon = 113;
		static final int ai_desc = 114;
		static final int ai_app_icon = 115;
		static final int ai_tag = 116;
		static final int ai_badge = 117;
	}
}
