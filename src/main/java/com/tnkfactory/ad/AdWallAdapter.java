/*
 * Holds the filtered offer list behind the ad wall's ListView and binds each offer to a row view.
 * Construction and reloadList reset the reload setting and ask the service task for offers. The
 * reply reaches setAdList through serviceCallback, which filters the rows, refreshes the list and
 * writes the header text. updateList re-runs the filter on the list already held, so hidden or
 * newly installed apps drop out without a network call. setHeaderView must be called before the
 * first reply arrives, since setAdList writes into that view.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;
import java.util.Set;

class AdWallAdapter extends BaseAdapter {

	private Context context = null;
	
	/**
	 * Filtered offers. This is null until the first reply, and getCount reports 0 until then.
	 */
	private ValueObject adVO = null;
	private AdIconLoader iconLoader = null;
	private AdHeaderItemView headerView = null;

	private ServiceTask serviceTask = null;
	
	public AdWallAdapter(Context context, AdIconLoader iconLoader) {
		this.context = context;
		this.iconLoader = iconLoader;
		serviceTask = TnkCore.getInstance(context).serviceTask();
		
		Settings.resetAdWallReload(context);
		serviceTask.getOfferList(context, serviceCallback);
	}
	
	public void reloadList() {
		Settings.resetAdWallReload(context);
		serviceTask.getOfferList(context, serviceCallback);
	}
	
	public void setHeaderView(AdHeaderItemView headerView) {
		this.headerView = headerView;
	}
	
	public void setAdList(ValueObject vo) {
		String header = null;
		if (vo != null && vo.size() > 0) {
			// A null or empty reply leaves adVO as it was and only sets the header back to the
			// default text.
			header = vo.getString("header_msg", Resources.getResources().default_desc);
			adVO = filterAdList(vo);
			notifyDataSetChanged();
		} else {
			header = Resources.getResources().default_desc;
			notifyDataSetChanged();
		}
		
		if (header == null) {
			header = Resources.getResources().default_desc;
		}
		// 헤더 업데이트
		TextView headerText = (TextView) headerView.findViewById(R.id.adw_header_text);
		headerText.setText(header);
		headerText.setSelected(true);	// 흐르면서 나오는 글자에만 필요함
	}	
	
	public boolean isInstalledPackage(String pkg) {
		return Utils.isPackageInstalled(context, pkg);
	}
	
	/**
	 * Only filters and never fetches, so it works on whatever the last reply left behind.
	 */
	public void updateList() {
		if (adVO != null && adVO.size() > 0) {
			// 광고 업데이트
			adVO = filterAdList(adVO);
			notifyDataSetChanged();
		}
	}
	
	// 필터링 된 결과 리스트 리턴
	private ValueObject filterAdList(ValueObject vo) {
		
		Set<Long> hiddenApps = Settings.getHiddenApps(context);
		
		ValueObject list = new ValueObject();
		for (int i = 0; i < vo.size(); i++) {
			ValueObject ad = vo.getRowAsVo(i);
			long appId = ad.getLong("app_id");
			String appPackage = ad.getString("app_pkg");
			
			int install_amt = ad.getInt("inst_amt", 0);
			int running_amt = ad.getInt("run_amt", 0);
			int action_amt = ad.getInt("actn_amt", 0);
			boolean installed = Utils.isPackageInstalled(context, appPackage);
			String storeUrl = Settings.getUserJoinedAppMarketInfo(context, appId);
			
			// 숨겨진 앱은 항상 제외
			if (hiddenApps.contains(appId)) {
				continue;
			}
			
			// Install ads are kept, with the stored market info copied into etc_mkt_info, when
			// such info exists for the app id; otherwise they are kept only while the app is not
			// installed. Example: inst_amt 100, no stored info and the app installed means the ad
			// is dropped.
			if (install_amt > 0) {	// 설치앱
				if (storeUrl != null) {
					ad.set("etc_mkt_info", storeUrl);
					list.add(ad);
				}
				else if (installed == false) {
					list.add(ad);	
				}					
			} else if (running_amt > 0 || action_amt > 0) {		// 실행형, 액션형
				// Run or action ads are kept when stored info exists, when no_inst is "N" (the
				// default when it is absent), or when the app is not installed. Ads with none of
				// the three amounts are always kept.
				String no_inst = ad.getString("no_inst", "N");
				if (storeUrl != null) {
					list.add(ad);
				} else if ("N".equals(no_inst)) {
					list.add(ad);
				} else if (installed == false) {
					list.add(ad);
				}			
			}  else {
				list.add(ad);
			}				
		}
		return list;
	}
	
	@Override
	public int getCount() {
		return adVO == null ? 0 : adVO.size();
	}
	@Override
	public Object getItem(int position) {
		return adVO.getRowAsVo(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The two view types alternate by row parity, and AdItemView.inflate is given the position. A
	 * recycled view therefore always comes from a row of the same parity.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	public int getItemViewType(int position) {
		return (position % 2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = AdItemView.inflate(context, position);
		}
		
		ValueObject ad = (ValueObject)getItem(position);
		
		TextView title = (TextView) convertView.findViewById(R.id.ai_title);
		title.setText(ad.getString("app_nm"));
		
		TextView corp = (TextView) convertView.findViewById(R.id.ai_corp);
		corp.setText(ad.getString("corp_desc", ""));
		
		ImageView coin = (ImageView) convertView.findViewById(R.id.ai_coin_icon);
		// A style resource id of 0 means none was set, so the built-in coin drawable is used
		// instead.
		if (TnkStyle.AdWall.Item.coinIconDrawable != 0) {
			coin.setImageResource(TnkStyle.AdWall.Item.coinIconDrawable);
		} else {
			coin.setImageDrawable(TnkStyle.getCoinIconDrawable(context));
		}
		
		TextView desc = (TextView) convertView.findViewById(R.id.ai_desc);
		String point_amt = ad.getString("pnt_amt"); 
		String desc_txt = MessageFormat.format(Resources.getResources().point_desc, 
				Resources.getResources().formatCurrency(point_amt), ad.getString("pnt_unit"));
		desc.setText(desc_txt);
		
		long appId = ad.getLong("app_id");
		long updateTime = ad.getLong("updt_dt");
		ImageView icon = (ImageView) convertView.findViewById(R.id.ai_app_icon);
		iconLoader.loadPhoto(icon, appId, updateTime);
		
		TextView tag = (TextView) convertView.findViewById(R.id.ai_tag);
		String ostag = null;
		// The tag is "confirm" when etc_mkt_info is present, "free" when free_yn is "Y", and
		// "paid" otherwise, including when the flag is missing.
		if (ad.get("etc_mkt_info") != null) {
			ostag = Resources.getResources().os_app_confirm;
			TnkStyle.AdWall.Item.Tag.Confirm.setStyle(tag);
		}
		else {
			String freeYN = ad.getString("free_yn");
			if ("Y".equals(freeYN)) {
				ostag = Resources.getResources().os_app_free;
				TnkStyle.AdWall.Item.Tag.Free.setStyle(tag);
			} else  {
				ostag = Resources.getResources().os_app_paid;
				TnkStyle.AdWall.Item.Tag.Paid.setStyle(tag);
			}
		}
		tag.setText(ostag);
		
		ImageView badge = (ImageView) convertView.findViewById(R.id.ai_badge);
		// The badge image shows only for BADGE_NEW or BADGE_BEST with a nonzero style resource.
		// Every other case clears it, so a recycled row keeps no old badge.
		int badgeTag = ad.getInt("badge_tag", Constants.BADGE_NO);
		if (badgeTag == Constants.BADGE_NEW) {
			if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
				badge.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
			} else {
				badge.setImageDrawable(null);
			}
		} else if (badgeTag == Constants.BADGE_BEST) {
			if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
				badge.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
			} else {
				badge.setImageDrawable(null);
			}
		} else {
			badge.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Field initializers run before the constructor body, so this callback already exists when the
	 * constructor requests the first list.
	 */
	private ServiceCallback serviceCallback = new ServiceCallback() {
		@Override
		public void onReturn(Context context, Object data) {
			setAdList((ValueObject)data);
		}
	};

}
