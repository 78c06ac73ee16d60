/*
 * Supplies the UI text and image bytes for the device's language. getResources builds one shared
 * instance on its first call, picking the Korean, Japanese or English subclass from the default
 * locale's language, and every later call returns that same object. Each subclass constructor
 * fills the shared string fields with its language's text. Each subclass also overrides
 * formatCurrency to shorten amounts that end in runs of zeros into that language's large-number
 * words. getResourceBytes maps the integer ids declared here to byte arrays held by several lazily
 * created holder objects, so a holder is built only when one of its images is first requested.
 */
package com.tnkfactory.ad;

import java.util.Locale;

// 리소스 및 문자열을 정의한 클래스
class Resources {
	
	//////////////////////
	/// Resource IDs
	//////////////////////
	static final int BLUB_BOX = 1;
	static final int GREEN_BOX = 2;
	static final int GRAY_BOX = 3;
	static final int ORANGE_BOX = 4;	
	static final int LIST_HEADER = 5;
	static final int LIST_ITEM_N = 6;	
	static final int LIST_ITEM_P = 7;	
	static final int POPUP_BOX = 8;
	static final int POPUP_CLOSE = 9;
	
	static final int COIN_ICON = 10;
	
	static final int CPC_FAD_HEADER_BG1 = 11;
	static final int CPC_FAD_HEADER_BG2 = 12;
	static final int CPC_FAD_HEADER_BG3 = 13;
	static final int CPC_FAD_HEADER_BG4 = 14;
	static final int CPC_FAD_CENTER_BG = 15;
	static final int CPC_FAD_BOTTOM_BG = 16;
	static final int CPC_FAD_CANCEL_OFF = 17;
	static final int CPC_FAD_CANCEL_ON = 18;
	static final int CPC_FAD_EXIT_OFF = 19;
	static final int CPC_FAD_EXIT_ON = 20;
	static final int CPC_FAD_CLOSE_OFF = 21;
	static final int CPC_FAD_CLOSE_ON = 22;
	static final int CPC_FAD_CHECK_OFF = 23;
	static final int CPC_FAD_CHECK_ON = 24;
	
	/**
	 * Holders for image bytes, all null until getResourceBytes first needs one. Images are split
	 * across them, e.g. the fad header backgrounds live in adWallRes2 (dark, blue) and adWallRes1
	 * (red, green), so which holder a lookup creates depends on the id.
	 */
	AdWallResources adWallRes = null;
	AdWallResources0 adWallRes0 = null;
	AdWallResources1 adWallRes1 = null;
	AdWallResources2 adWallRes2 = null;
	AdWallResources3 adWallRes3 = null;
	AdWallResources4 adWallRes4 = null;
	AdWallResources5 adWallRes5 = null;
	
	////////////////////////////////////
	/// 언어별로 지원되는 문자열 필드
	////////////////////////////////////
	String confirm, cancel, payed, close, name, go;
	String view_detail, join, app_install, video, launch;
	String video_replay, video_download, action_desc_install, action_desc_launch;
	String point_desc, app_description, detail_text1, detail_text_video2;
	String detail_text2;
	String detail_text2_1;
	String detail_text3;
	String detail_web, detail_web2, detail_web_video, detail_text_video;
	String detail_fad_inst_text, detail_fad_run_text;
	String screen_shot_title, detail_bottom, already_paid, just_payed;

	String default_title, default_desc, default_desc2;
	String os_web_page, os_app_free, os_app_paid, os_app_confirm;

	String ret_pay_ok;
	String error_no_pub, error_inconsistent, error_no_google;
	String error_already_paid, error_system, error_no_adv, error_no_browser;
	String pay_condition_title, pay_condition_install, pay_condition_run;
	String auto_install_toast_message, pub_paypoint_toast_message;
	String hide_app_message, hide_app_confirm, hide_app_cancel, hide_cancel_message;
	String error_no_video, error_no_market, error_not_installed, error_no_tstore, error_no_ozstore, error_no_olleh;
	String cpc_default_title, no_more_today;
	String error_app_launch_failed;
	
	/**
	 * Holds the instance returned by getResources once it has been created; it stays null until
	 * the first call.
	 */
	private static Resources singleInstance = null;

	// init locale strings
	public static final Resources getResources() {
		// The language is read only when the instance is first created, so a default locale change
		// made afterward does not switch the text of the already built instance.
		if (singleInstance == null) {
			// getLanguage gives a lowercase language code, which is compared by calling equals on
			// the literal so the comparison itself cannot throw on the code value.
			String lang = Locale.getDefault().getLanguage();

			// Korean string initialization 
			if ("ko".equals(lang)) {
				singleInstance = new ResourcesKoreanImpl();
			}
			// Japanese string initialization
			else if ("ja".equals(lang)) {
				singleInstance = new ResourcesJapeneseImpl();
			}
			// Default string initializaton is English
			else {
				// Any language other than "ko" or "ja", for example "fr" or "de", falls back to
				// the English strings and English number formatting.
				singleInstance = new ResourcesEnglishImpl();
			}			
		}
		return singleInstance;
	}
	
	// get image resource bytes
	byte[] getResourceBytes(int id) {
		// Each case creates the holder for its image group if it is still null, then returns one
		// field of it. Repeated calls reuse the same holder, so each group's bytes are built at
		// most once per Resources instance while the field is left set.
		switch (id) {
		case BLUB_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.blueBox;
		case GREEN_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.greenBox;
		case GRAY_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.grayBox;
		case ORANGE_BOX:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.orangeBox;
		case LIST_HEADER:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.listHeader;
		case LIST_ITEM_N:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.listItemN;
		case LIST_ITEM_P:
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.listItemP;
		case POPUP_BOX:
			// The popup images come from adWallRes0, separate from the box and list images that
			// share adWallRes.
			if (adWallRes0 == null) adWallRes0 = new AdWallResources0();
			return adWallRes0.popupBox;
		case POPUP_CLOSE:
			if (adWallRes0 == null) adWallRes0 = new AdWallResources0();
			return adWallRes0.popupClose;
		case COIN_ICON:
			// The coin icon shares a holder with the box and list images, so asking only for the
			// icon still builds that whole holder.
			if (adWallRes == null) adWallRes = new AdWallResources();
			return adWallRes.coinIcon;
			
		case CPC_FAD_HEADER_BG1:
			if (adWallRes2 == null) adWallRes2 = new AdWallResources2();
 			return adWallRes2.fadTitleBgDark;
		case CPC_FAD_HEADER_BG2:
			if (adWallRes2 == null) adWallRes2 = new AdWallResources2();
 			return adWallRes2.fadTitleBgBlue;
		case CPC_FAD_HEADER_BG3:
			if (adWallRes1 == null) adWallRes1 = new AdWallResources1();
 			return adWallRes1.fadTitleBgRed;
		case CPC_FAD_HEADER_BG4:
			if (adWallRes1 == null) adWallRes1 = new AdWallResources1();
 			return adWallRes1.fadTitleBgGreen;
		case CPC_FAD_CENTER_BG:
			if (adWallRes3 == null) adWallRes3 = new AdWallResources3();
 			return adWallRes3.fadCenterBg;
		case CPC_FAD_BOTTOM_BG:
			if (adWallRes3 == null) adWallRes3 = new AdWallResources3();
 			return adWallRes3.fadBottomBg;
		case CPC_FAD_CANCEL_OFF:
			if (adWallRes4 == null) adWallRes4 = new AdWallResources4();
 			return adWallRes4.cancelBtnOff;
		case CPC_FAD_CANCEL_ON:
			if (adWallRes4 == null) adWallRes4 = new AdWallResources4();
 			return adWallRes4.cancelBtnOn;
		case CPC_FAD_EXIT_OFF:
			if (adWallRes4 == null) adWallRes4 = new AdWallResources4();
 			return adWallRes4.exitBtnOff;
		case CPC_FAD_EXIT_ON:
			if (adWallRes4 == null) adWallRes4 = new AdWallResources4();
 			return adWallRes4.exitBtnOn;
		case CPC_FAD_CLOSE_OFF:
			if (adWallRes5 == null) adWallRes5 = new AdWallResources5();
 			return adWallRes5.closeBtnOff;
		case CPC_FAD_CLOSE_ON:
			if (adWallRes5 == null) adWallRes5 = new AdWallResources5();
 			return adWallRes5.closeBtnOn;
		case CPC_FAD_CHECK_OFF:
			if (adWallRes5 == null) adWallRes5 = new AdWallResources5();
		return adWallRes5.checkBtnOff;
		case CPC_FAD_CHECK_ON:
			if (adWallRes5 == null) adWallRes5 = new AdWallResources5();
			return adWallRes5.checkBtnOn;
		}
		// Ids outside 1 to 24, including 0 and negatives, reach this line and get null, so callers
		// must handle a missing image.
		return null;
	}

	// 금액 표기에 대한 포매팅 메소드
	// default format (i.e. English number format)
	public String formatCurrency(String amount) {
		// The base version returns the input unchanged; all three language subclasses override it
		// with their own unit rules.
		return amount;
	}

	////////////////////
	/// English
	////////////////////
	public static class ResourcesEnglishImpl extends Resources {
		/**
		 * Runs after the base class field initializers and assigns the English text to the shared
		 * fields. Its package-private access means instances are made by getResources or other
		 * code in this package.
		 */
		ResourcesEnglishImpl() {
			confirm = "Confirm";
			cancel = "Cancel";
			close = "Close";
			name = "name";
			go = "Go";
			payed = "payed";
			view_detail = "Detail";
			join = "Go";
			app_install = "Install App.";
			video = "Video";
			launch = "Launch";
			video_replay = "Replay";
			video_download = "Downloading video...";
			action_desc_install = "Install";
			action_desc_launch = "Install & Launch";
			point_desc = "Earn {0} {1}";
			app_description = "Description";
			detail_text1 = "Follow these steps";
			// Under MessageFormat pattern rules, the doubled apostrophes around {0} produce one
			// literal apostrophe on each side, so the substituted name appears in single quotes.
			detail_text_video2 = "After watching video, install ''{0}''.";
			detail_text2 = "Click ''Go'' button and install ''{0}''.";
			// Embeds a font tag so that, when the text is rendered as HTML, the confirm-button
			// instruction shows in red.
			detail_text2_1 = " After installation, come back and <font color='#ff0000'>touch confirm button</font>.";
			detail_text3 = "Run ''{0}''.";
			detail_web = "Click Go button to ''{0}'' page.";
			detail_web2 = " (A shortcut is created at home screen.)";
			detail_web_video = "After watching video, click ''Go'' button to ''{0}'' web page.";
			detail_text_video = "Click 'Video' button and watch the video.";
			detail_fad_inst_text = "Download this app.";
			detail_fad_run_text = "Download and run this app.";
			screen_shot_title = "Screen Shot";
			detail_bottom = "Missing points?   Ads by TnkAd";
			already_paid = "Already paid item.";
			just_payed = "You just earned {0} {1}.";
			default_title = "Get Free Points";
			default_desc = "Install or run one of the apps below to receive free points.";
			default_desc2 = "There is no mobile services or apps available at this time.";
			os_web_page = "Web";
			os_app_free = "Free";
			os_app_paid = "Paid";
			os_app_confirm = "Confirm\ninstallation";
			ret_pay_ok = "Payment requested successfully.\nIt takes a minute to be completed.";
			error_no_pub = "This is not rewarding application.";
			error_inconsistent = "Inconsistent State.";
			error_already_paid = "Already paid item.";
			error_system = "System or Network error. Try later.";
			error_no_adv = "This advertisement has been finished.";
			error_no_market = "Invalid market type.";
			error_not_installed = "Not yet installed. Go to the installation page?";
			error_no_video = "Error downloading video...";
			pay_condition_title = "Do action below";
			pay_condition_install = "Confirm after installation.";
			pay_condition_run = "Run after installation.";
			auto_install_toast_message = "[{0}] is installed and total {1} {2} are rewarded.";
			// The amount and unit ({1} {2}) come before the name ({0}) here, while the Korean and
			// Japanese texts put {0} first; because arguments are positional, the caller's
			// argument order stays the same for every language.
			pub_paypoint_toast_message = "{1} {2} are rewarded to [{0}].";
			hide_app_message = "Hide ''{0}'' from the list?";
			hide_app_confirm = "Hide";
			hide_app_cancel = "Show All";
			hide_cancel_message = "Show all list?";
			cpc_default_title = "Today's Apps";
			no_more_today = "Do not show today";
			error_no_tstore = "TStore is not installed.";
			error_no_olleh = "Olleh market is not installed.";
			error_no_ozstore = "U+ market is not installed.";
			error_no_google = "GooglePlay is not installed";
			error_no_browser = "Internet browser is not installed.";
			error_app_launch_failed = "Launch has failed.";
		}
		
		@Override
		public String formatCurrency(String amount) {
			// The longest zero run is checked first, so "5000000000000" becomes "5 trillion"
			// instead of matching the billion or million branch. Only exact trailing zeros are
			// stripped: "2500000000" ends in eight zeros, misses the billion test and becomes
			// "2500 million", while "1500000" stays as it is. A null amount throws
			// NullPointerException at endsWith.
			if (amount.endsWith("000000000000")) {
				amount = amount.substring(0,  amount.length() - 12) + " trillion";
			} 
			else if (amount.endsWith("000000000")) {
				amount = amount.substring(0, amount.length() - 9) + " billion";  
			} 
			else if (amount.endsWith("000000")) {
				amount = amount.substring(0, amount.length() - 6) + " million"; 
			}
			// When no suffix matches, for example "999" or "120000", the original string comes
			// back unchanged.
			return amount;
		}
	
	}
	////////////////////
	/// Japanese
	////////////////////
	public static class ResourcesJapeneseImpl extends Resources {
		/**
		 * Fills the same shared fields with Japanese text; the fields this constructor does not
		 * assign keep whatever the base class gave them.
		 */
		ResourcesJapeneseImpl() {
			confirm = "確認";
			cancel = "キャンセル";
			close = "閉じる";
			name = "名前";
			go = "移動";
			payed = "決済完了";
			view_detail = "説明の表示";
			join = "移動";
			app_install = "アプリをインストールする";
			launch = "起動"; 
			video = "CM視聴";
			video_replay = "再表示";
			video_download = "CMをダウンロードしています！";
			action_desc_install = "インストールした時に";
			action_desc_launch = "インストールしたあとアプリを起動した時";
			point_desc = "{0} {1}";				
			app_description = "ご紹介と説明";			
			detail_text1 = "ご利用方法";
			detail_text_video2 = "CM視聴したあと''{0}''アプリをインストールしてください";
			detail_text2 = "''移動''ボタンをタップして''{0}''アプリをインストールしてください";			
			// This message is built across two assignments: the += on the next line appends the
			// tap instruction, so both lines together form one text, with the font tag coloring
			// the button name.
			detail_text2_1 = "インストールしたあとこちらのページに戻って<font color='#ff5f3a'>'インストールを確認 '</font> ";
			detail_text2_1 += "ボタンをタップしてください";
			detail_text3 = "''{0}''がインストールされたら<font color='#ff5f3a'>起動してください</font>";
			detail_web = "''移動''ボタンをタップすると''{0}''の画面が表示されます";
			detail_web2 = " (ホーム画面にショートカットアイコンを作成する)";
			detail_web_video = "CM視聴したあと''移動''ボタンをタップして''{0}''のページに移動してください";				
			detail_text_video = "''CM視聴 ''ボタンをタップしてCMを視聴してください";				
			screen_shot_title = "メイン画面";
			detail_bottom = "ポイント支給についてのお問い合わせ       Ads by TnkAd";			
			already_paid = "すでに付与されています";
			just_payed = "{0} {1}が支払われました。";
			default_title = "無料ポイントを希望する";
			default_desc = "以下のモバイルサービスをインストールおよび使ってみて無料ポイントをGETしよう！";
			default_desc2 = "現在提供できる新しいモバイルサービスやアプリが存在しません";
			detail_fad_inst_text = "インストールします。";
			detail_fad_run_text = "インストールして起動するまで。";
			os_web_page = "ウェブ";
			os_app_free = "無料";
			os_app_paid = "有料";
			os_app_confirm = "インストールを確認する";
			ret_pay_ok = "正常にポイント付与が要求されました\nポイント付与まで 1分程度かかる場合があります";
			error_no_pub = "ポイント付与されるアプリではありません";
			error_inconsistent = "入力された内容に間違いがありました。正しく入力されていることを確認してください。";
			error_already_paid = "すでに付与されています";
			error_system = "エラー サーバーはビジー状態です。お手数ですが、少し時間をおいてからやり直してください";
			error_no_adv = "終了しました。";
			error_no_market = "マーケット情報が正しくありません";
			error_not_installed = "まだ、インストールされていません。インストール画面に移動しますか。";
			error_no_video = "CMのダウンロードに失敗しました。";
			pay_condition_title = "付与条件";
			pay_condition_install = "インストールしたあと、インストール済みか確認をしてください";
			pay_condition_run = "インストールしたあと起動まで行なってください";
			auto_install_toast_message = "[{0}]のインストールが確認されました。合計 {1} {2}のポイントが付与されました";
			pub_paypoint_toast_message = "[{0}] {1} {2}のポイントが付与されました";
			hide_app_message = "''{0}''を広告リストから非表示にしますか？";
			hide_app_confirm = "非表示";
			hide_app_cancel = "すべて表示";
			hide_cancel_message = "すべての広告リストを表示しますか？";
			cpc_default_title = "アプリ";
			no_more_today = "今日はもう見ません。";
			error_no_tstore = "TStoreがインストールされていません。";
			error_no_olleh = "Ollehマーケットがインストールされていません。";
			error_no_ozstore = "U+マーケットがインストールされていません。";
			error_no_google = "GooglePlayがインストールされていません。";
			error_no_browser = "インターネットブラウザがインストールされていません。";
			error_app_launch_failed = "アプリの実行に失敗しました。";
		}
		
		@Override
		public String formatCurrency(String amount) {
			// Groups by powers of ten thousand: 12, 8 and 4 trailing zeros. For example, "30000"
			// becomes "3万" and "100000000" becomes "1億". "150000000" has only seven trailing
			// zeros, so it misses the 億 rule and becomes "15000万". Units are never combined, so a
			// value is shortened by one unit at most.
			if (amount.endsWith("000000000000")) {
				amount = amount.substring(0,  amount.length() - 12) + "兆";  
			} 
			else if (amount.endsWith("00000000")) {
				amount = amount.substring(0, amount.length() - 8) + "億";  
			} 
			else if (amount.endsWith("0000")) {
				amount = amount.substring(0, amount.length() - 4) + "万"; 
			}
			return amount;
		}
	}
	
	////////////////////
	/// Korean
	////////////////////
	public static class ResourcesKoreanImpl extends Resources {
		/**
		 * Fills the shared fields with Korean text in the same way as the other language
		 * constructors, so a field added to the base class needs an assignment here as well.
		 */
		ResourcesKoreanImpl() {
			confirm = "확인";
			cancel = "취소";
			close = "닫기";
			name = "이름";
			go = "이동";
			payed = "지급완료";
			view_detail = "설명보기";
			join = "이동";
			app_install = "앱 설치하기";
			launch = "앱 실행";
			video = "동영상 시청";
			video_replay = "다시 보기";
			video_download = "동영상을 내려받는 중...";
			action_desc_install = "설치시";
			action_desc_launch = "설치후 최초 실행시";
			point_desc = "{0} {1} 받기";
			app_description = "소개 및 설명";
			detail_text1 = "아래와 같이 진행하세요.";
			detail_text_video2 = "동영상 시청 후 ''{0}'' 앱을 설치하세요.";
			detail_text2 = "''이동'' 버튼을 클릭하시어 ''{0}'' 앱을 설치하세요.";			
			// The font tag colors the button name when the text is rendered as HTML, using the
			// same color as the Japanese version.
			detail_text2_1 = "설치하신 후 돌아와 <font color='#ff5f3a'>'설치확인'</font> 버튼을 클릭하세요.";
			detail_text3 = "''{0}''가 설치되면 <font color='#ff5f3a'>실행해주세요</font>.";
			detail_web = "''이동 버튼''을 클릭하시면 ''{0}'' 화면이 나타납니다.";
			detail_web2 = " (홈스크린에 단축아이콘 생성)";
			detail_web_video = "동영상 시청 후 ''이동'' 버튼을 클릭하시어 ''{0}'' 페이지로 이동하세요.";
			detail_text_video = "'동영상 시청' 버튼을 클릭하시어 동영상을 시청하세요.";			
			detail_fad_inst_text = "앱을 다운로드 받으세요.";
			detail_fad_run_text = "앱을 설치 후 실행하세요.";
			screen_shot_title = "주요 화면";
			detail_bottom = "포인트 지급 관련 문의     Ads by TnkAd";			
			already_paid = "이미 지급된 항목입니다.";
			just_payed = "{0} {1}가 지급되었습니다.";
			default_title = "무료 포인트 받기";
			default_desc = "아래 모바일 서비스를 설치 및 사용 해보시고 무료 포인트를 받으세요.";
			default_desc2 = "현재 제공할 수 있는 새로운 모바일 서비스 또는 앱이 존재하지 않습니다.";
			os_web_page = "웹";
			os_app_free = "무료";
			os_app_paid = "유료";
			os_app_confirm = "설치확인";			
			ret_pay_ok = "정상적으로 지급 요청 되었습니다.\n실제 지급은 1분 정도 지연될 수 있습니다.";
			error_no_pub = "포인트를 받을 수 있는 매체앱이 아닙니다.";
			error_inconsistent = "요청하신 정보가 잘못되어 처리할 수 없습니다.";
			error_already_paid = "이미 지급된 항목입니다.";
			error_system = "시스템 또는 네트워크 오류입니다. 잠시후 다시 시도해주세요.";
			error_no_adv = "종료된 광고입니다.";
			error_no_market = "잘못된 마켓 정보입니다.";
			error_not_installed = "아직 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?";
			error_no_video = "동영상 다운로드를 실패하였습니다.";
			pay_condition_title = "적립 조건";
			pay_condition_install = "설치 후 설치확인을 해주세요.";
			pay_condition_run = "설치 후 실행까지 해주세요.";			
			auto_install_toast_message = "[{0}] 이 설치확인되어 총 {1} {2} 지급되었습니다.";
			pub_paypoint_toast_message = "[{0}] 로  {1} {2} 지급되었습니다.";
			hide_app_message = "''{0}''을 목록에서 숨기시겠습니까?";
			hide_app_confirm = "숨기기";
			hide_app_cancel = "전체보기";
			hide_cancel_message = "숨긴 광고를 모두 다시 표시하시겠습니까?";
			cpc_default_title = "오늘의 추천앱";
			no_more_today = "오늘 더 이상보지않기";
			error_no_tstore = "티스토어가 설치되어 있지 않습니다.";
			error_no_olleh = "올레마켓이 설치되어 있지 않습니다.";
			error_no_ozstore = "유플러스마켓이 설치되어 있지 않습니다.";
			error_no_google = "구글플레이가 설치되어 있지 않습니다.";
			error_no_browser = "인터넷브라우저가 설치되어 있지 않습니다.";
			error_app_launch_failed = "앱실행을 실패하였습니다.";
		}
		
		@Override
		public String formatCurrency(String amount) {
			// Uses the same 12, 8 and 4 zero thresholds as the Japanese version but with Korean
			// unit words. For example, "1000000000000" becomes "1조" and "20000" becomes "2만".
			// "50000" also becomes "5만", since only its last four zeros are checked.
			if (amount.endsWith("000000000000")) {
				amount = amount.substring(0,  amount.length() - 12) + "조";  
			} 
			else if (amount.endsWith("00000000")) {
				amount = amount.substring(0, amount.length() - 8) + "억";  
			} 
			else if (amount.endsWith("0000")) {
				amount = amount.substring(0, amount.length() - 4) + "만"; 
			}
			return amount;
		}
	}
}
