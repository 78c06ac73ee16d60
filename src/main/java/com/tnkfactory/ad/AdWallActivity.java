/*
 * Shows the ad wall: a titled list of offers with a header row, a help link, and dialogs for
 * paying install rewards and hiding ads. onCreate wires an AdWallAdapter and an AdIconLoader to
 * the list. The adapter fetches offers itself, and onResume decides whether to refetch or only
 * re-filter. Item clicks route on the ad's etc_mkt_info: with it, an uninstalled app gets the
 * market prompt and an installed one gets a pay request, whose result updates settings and may
 * broadcast the earned points; without it, an offer dialog opens. Long presses hide one ad or
 * clear the hidden set, and the style in TnkStyle.AdWall is saved and restored across recreation.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

public class AdWallActivity extends Activity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, 
		View.OnLongClickListener, OnScrollListener {

	/**
	 * Bundle key under which the shared ad wall style is kept across activity recreation.
	 */
	private static final String STYLE_SAVED_STATE = "style_saved_state";
	
	private TextView titleView = null;
	private AdWallAdapter adapter = null;
	private AdIconLoader iconLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The style is restored before the views are inflated, so they are built with it.
		if (savedInstanceState != null) {
			TnkStyle.AdWall = savedInstanceState.getParcelable(STYLE_SAVED_STATE);
		}	
		
		// Must come before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		AdWallView adWallView = AdWallView.inflate(this);
		this.setContentView(adWallView);
		// Created before the adapter, which takes it to load row icons.
		iconLoader = new AdIconLoader(this);
		
		Intent intent = getIntent();
		titleView = (TextView) findViewById(R.id.adw_title);
		titleView.setText(intent.getStringExtra(Constants.EXTRA_ADWALL_TITLE));
		TextView help = (TextView) findViewById(R.id.adw_help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SessionInfo session = TnkCore.getInstance(AdWallActivity.this).getSessionInfo();
				// Builds the help page query from session.applicationId, udid and deviceLanguage.
				String param = "appid=" + session.applicationId +
							   "&uid=" + session.udid + "&lang=" + session.deviceLanguage;
				Utils.goWebPage(AdWallActivity.this, "https://www.adhelp.example/support/qna?" + param, false);
			}
			
		});
		
		ListView mainList = (ListView)findViewById(R.id.adw_list);
		adapter = new AdWallAdapter(this, iconLoader);
		adapter.setHeaderView(adWallView.getHeaderView());
		mainList.setAdapter(adapter);
		mainList.setOnItemClickListener(this);
		mainList.setOnItemLongClickListener(this);
		mainList.setOnScrollListener(this);
		
		// A long press on the title offers to show hidden ads again.
		titleView.setOnLongClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STYLE_SAVED_STATE, TnkStyle.AdWall);
	}

	protected void setTitleText(String title) {
		if (title != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * Empty hook, called only after a successful payment that returned a positive pay_pnt.
	 * Subclasses can override it.
	 */
	protected void onInstallPayed() {
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		iconLoader.resume();
		
		// When the reload flag is set, the list is fully refetched. Otherwise it is refetched only
		// when the last reload is more than 600,000 ms (10 minutes) old; if not, the cached list
		// is just re-filtered. Example: a reload 9 minutes ago gives an elapse of 540000, so
		// updateList runs.
		if (Settings.getAdWallReload(this) == true) {
			adapter.reloadList();
		} else {
			long elapse = System.currentTimeMillis() - Settings.getAdWallReloadTime(this);
			if (elapse > 600 * 1000) {	// 10분 지난 경우
				adapter.reloadList();
			} else {
				adapter.updateList();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops icon loading once the activity is gone.
		iconLoader.stop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Icon loading pauses during a fling and resumes on any other scroll state, so no loads
		// are spent on rows that fly past.
		if (state == OnScrollListener.SCROLL_STATE_FLING) {
			iconLoader.pause();
		} else {
			iconLoader.resume();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// Position 0 is the header row, so ad rows are read from the adapter at pos - 1.
		if (pos != 0) {	// Header
			ValueObject adVO = (ValueObject) adapter.getItem(pos - 1);
			long appId = adVO.getLong("app_id");
			String pkg = adVO.getString("app_pkg");
			String url = adVO.getString("etc_mkt_info");
			
			ServiceTask task = TnkCore.getInstance(this).serviceTask();
			// etc_mkt_info either comes with the ad or is filled in by the adapter's filter from
			// stored market info. Its presence marks the ad as installable.
			if (url != null) { // 설치가능 광고
				if (adapter.isInstalledPackage(pkg) == false) { // 미설치 - 설치유도(장터, 설치확인)
					Utils.showMarketInfoAlert(this, url, appId);
				} else { // 설치 - 결제요청 
					task.payForInstall(this, appId, new ServiceCallback() {
						private long appId = 0;
						private String appPackage = null;
						// init copies the app id and package into fields and returns the callback,
						// so it can be built and passed in a single expression.
						public ServiceCallback init(long appId, String appPackage) {
							this.appId = appId;
							this.appPackage = appPackage;
							return this;
						}
						
						@Override
						public void onReturn(Context context, Object data) {
							ValueObject retVO = (ValueObject)data;
							// A null or empty reply is ignored and shows no alert.
							if (retVO == null || retVO.size() == 0) return;
													
							int retCode = retVO.getInt("ret_cd");
							// Return codes not listed here show nothing.
							switch (retCode) {
							case Constants.ErrorCodes.NO_ERROR:
								Utils.showAlert(AdWallActivity.this, Resources.getResources().ret_pay_ok);
								
								// 참여 상태 업데이트
								Settings.addPayedApp(AdWallActivity.this, String.valueOf(appId),
										0, "__tnk_install_", appPackage);
								
								// 포인트 적립전문 알림
								int pay_pnt = retVO.getInt("pay_pnt", 0);
								// The broadcast and onInstallPayed happen only when points were
								// actually earned. The list is refreshed either way.
								if (pay_pnt > 0) {
									Intent intent = new Intent("com.tnkfactory.ad.PPI_ACTION_COMPLETED");
									intent.putExtra("pay_pnt", pay_pnt);
	        						intent.putExtra("actn_id", retVO.getInt("actn_id"));
	        						intent.putExtra("tr_id", retVO.getLong("tr_id"));
	        						intent.putExtra("app_id", retVO.getString("app_id"));
	        						AdWallActivity.this.sendBroadcast(intent);
	        						
	        						onInstallPayed();
								}
								adapter.updateList();
								break;
							case Constants.ErrorCodes.NO_PUB:
							case Constants.ErrorCodes.NO_ADV:
							case Constants.ErrorCodes.NO_APP:
								Utils.showAlert(AdWallActivity.this, Resources.getResources().error_no_adv);
								break;
							case Constants.ErrorCodes.INVALID_STATE:
							case Constants.ErrorCodes.NO_HISTORY:
								Utils.showAlert(AdWallActivity.this, Resources.getResources().error_inconsistent);
								break;
							// An already paid app is also recorded as payed, so the filter's next
							// pass sees the same state as after a fresh payment.
							case Constants.ErrorCodes.ALEADY_PAYED:
								Utils.showAlert(AdWallActivity.this, Resources.getResources().already_paid);
								// 참여 상태 업데이트
								Settings.addPayedApp(AdWallActivity.this, String.valueOf(appId),
										0, "__tnk_install_", appPackage);
								adapter.updateList();
								break;
							}
						}
						
					}.init(appId, pkg));
				}
			} else { // 참여 광고
				Utils.showAdOfferDialog(this, appId);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int pos, long id) {
		// Returning false leaves a long press on the header unhandled.
		if (pos == 0) {	// Header
			return false;
		}
					
		ValueObject adVO = (ValueObject) adapter.getItem(pos - 1);
		long appId = adVO.getLong("app_id");
		
		MessageFormat msgFormat = new MessageFormat(Resources.getResources().hide_app_message);
		String message = msgFormat.format(new Object[] {adVO.getString("app_nm")});
		
		AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
		alert.setMessage(message);
		// Hiding adds the id to the hidden set and re-filters the current list locally, which
		// drops the ad at once.
		alert.setPositiveButton(Resources.getResources().hide_app_confirm, 
				new DialogInterface.OnClickListener() {
					private Context context = null;
					private long appId = 0;
					public DialogInterface.OnClickListener init(Context context, long appId) {
						this.context = context;
						this.appId = appId;
						return this;
					}
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Settings.addHiddenApp(context, appId);
						adapter.updateList();
					}
				}.init(view.getContext(), appId)
		);
		// Clearing needs reloadList rather than updateList, because the cached list already lacks
		// the hidden ads and re-filtering cannot bring them back.
		alert.setNeutralButton(Resources.getResources().hide_app_cancel,
				new DialogInterface.OnClickListener() {
					private Context context = null;
					public DialogInterface.OnClickListener init(Context context) {
						this.context = context;
						return this;
					}
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Settings.clearHiddenApp(context);
						adapter.reloadList();
					}
				}.init(view.getContext()) 
		);
		alert.setNegativeButton(Resources.getResources().cancel,
				new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							; // none
						}
					}
		);
		alert.show();
		// Returning true marks the long press as handled.
		return true;
	}
	
	@Override
	public boolean onLongClick(View v) {
		String message = Resources.getResources().hide_cancel_message;
		AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		alert.setMessage(message);
		alert.setPositiveButton(Resources.getResources().confirm, 
				new DialogInterface.OnClickListener() {
					private Context context = null;
					public DialogInterface.OnClickListener init(Context context) {
						this.context = context;
						return this;
					}
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Uses the same full reload as the neutral button above, since hidden ads
						// are absent from the cached list.
						Settings.clearHiddenApp(context);
						adapter.reloadList();
					}
				}.init(v.getContext())
		);
		alert.setNegativeButton(Resources.getResources().cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						;
					}
				}
		);
		alert.show();
		return true;
	}
}
