/*
 * Fills a list view with CPC ad rows and turns a tap on a row into opening that ad's address.
 * loadList asks the service task for the list, and its callback hands the result to setAdList.
 * setAdList stores the list, refreshes the rows and starts a background task that fetches each
 * row's icon and sends it to the row tagged with the same app id. A tap requests the ad's address,
 * then notifies the listener, closes the list view and starts a view intent. setAdListView must be
 * called before the list or the address arrives, because both callbacks use it.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.ad.Constants.Columns;
import com.tnkfactory.framework.vo.ValueObject;

public class CpcAdListAdapter extends BaseAdapter 
					implements AdapterView.OnItemClickListener,  View.OnClickListener {
	private Context context = null;
	private ValueObject adVO = null;
	private CpcAdListView adListView = null;
	private ServiceTask serviceTask = null;
	private TnkAdListener listener = null;
	
	public CpcAdListAdapter(Context context) {
		this.context = context;
		this.serviceTask = TnkCore.getInstance(context).serviceTask();
	}
	
	public void loadList() {
		serviceTask.getCpcAdList(context, serviceCallback);
	}
	
	public void setListener(TnkAdListener listener) {
		this.listener = listener;
	}
	
	public void setAdListView(CpcAdListView adListView) {
		this.adListView = adListView;
	}
	
	/**
	 * A null or empty result is ignored, and any earlier list stays shown.
	 */
	public void setAdList(ValueObject vo) {
		if (vo != null && vo.size() > 0) {
			adVO = vo;
			this.notifyDataSetChanged();
			
			LogoImageLoaderTask task = new LogoImageLoaderTask(context, adListView.getListView());
			task.execute(adVO);
		}
	}
	
	/**
	 * This refreshes the rows from the stored list without reloading icons, and it does nothing
	 * before a list has loaded.
	 */
	public void updateList() {
		if (adVO != null && adVO.size() > 0) {
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		return adVO == null ? 0 : adVO.size();
	}

	public Object getItem(int index) {
		return adVO.getRowAsVo(index);
	}

	/**
	 * The position doubles as the id, so an id holds only while the list is unchanged.
	 */
	public long getItemId(int index) {
		return index;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Rows are styled by parity when inflated, so a recycled view must match its row's parity.
	 */
	public int getItemViewType(int index) {
		// For example, index 5 gives type 1, the same as rows 1 and 3.
		return (index % 2);
	}

	public View getView(int index, View convertView, ViewGroup parent) {		
		if (convertView == null) {
			convertView = CpcAdListItemView.inflate(context, index);
			// The listener is attached only when a row is first created, and recycled rows keep
			// it.
			convertView.setOnClickListener(this);
		}
		
		ValueObject vo = (ValueObject)getItem(index);
		
		// 1. Title
		TextView titleText = (TextView)convertView.findViewById(CpcAdListItemView.ID_TITLE_TEXT);
		titleText.setText( vo.getString(Columns.APP_NAME) );
		
		// 2. Description
		TextView descText = (TextView)convertView.findViewById(CpcAdListItemView.ID_DESC_TEXT);
		descText.setText( vo.getString(Columns.CORP_DESC, "") );
		
		long appId = vo.getLong(Columns.APP_ID);
		// The tag holds the boxed app id. onClick unboxes it, and the icon task finds the row with
		// findViewWithTag, which compares tags by equals.
		convertView.setTag(appId);

		// 3. Image
		ImageView iconImage = (ImageView)convertView.findViewById(CpcAdListItemView.ID_LOGO_IMAGE);
		Bitmap img = AdIconCache.getInstance().getImage(appId);
		// Clearing the icon on a cache miss keeps a recycled row from showing the previous row's
		// icon until the task supplies this one.
		if (img == null) {
				iconImage.setImageDrawable(null);
			} else
			{
				iconImage.setImageBitmap(img);
			}

		
		// 4. Badge
		ImageView badgeImage = (ImageView)convertView.findViewById(CpcAdListItemView.ID_BADGE_IMAGE);
		int badge = vo.getInt(Columns.BADGE_ID, Constants.BADGE_NO);
		if (badge == Constants.BADGE_NEW) {
			// A drawable id of 0 means no drawable is configured, so the badge is cleared instead.
			if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
				badgeImage.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
			} else {
				badgeImage.setImageDrawable(null);
			}
		} else if (badge == Constants.BADGE_BEST) {
			if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
				badgeImage.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
			} else {
				badgeImage.setImageDrawable(null);
			}
		} else {
			badgeImage.setImageDrawable(null);
		}
		
		return convertView;
	}

	public void onClick(View view) {
		long appId = (Long)view.getTag();
		doClickProcess(appId);
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {
		long appId = ((ValueObject)getItem(position)).getLong(Columns.APP_ID);
		doClickProcess(appId);
	}
	
	private void doClickProcess(long appId) {
		serviceTask = TnkCore.getInstance(context).serviceTask();
		serviceTask.getCpcUrl(context, appId, urlServiceCallback);
	}
	
	private ServiceCallback serviceCallback = new ServiceCallback() {
		public void onReturn(Context context, Object data) {
			setAdList((ValueObject)data);
		}
	};
	
	private ServiceCallback urlServiceCallback = new ServiceCallback() {
		public void onReturn(Context context, Object data) {
			if (listener != null) {
				// The listener hears onClose(1) before the view closes and before the address is
				// opened.
				listener.onClose(1);
			}
			adListView.closeImmediate();
			String url = (String)data;
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url) );
			context.startActivity( intent );
		}
	};
	
	/**
	 * Runs over every row off the main thread. Each icon passes through publishProgress as an app
	 * id and bitmap pair, which is handled on the main thread.
	 */
	private class LogoImageLoaderTask extends AsyncTask<ValueObject, Object, Void> {
		private View view = null;
		private Context context = null;
		
		public LogoImageLoaderTask(Context context, View view) {
			this.context = context;
			this.view = view;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			long appId = (Long)values[0];
			Bitmap bitmap = (Bitmap)values[1];
			// The row may have scrolled away or been reused for another ad. In that case no view
			// carries the tag, and the icon is not shown now, though it stays in the cache.
			CpcAdListItemView targetView = (CpcAdListItemView)view.findViewWithTag(appId);
			if (targetView != null) {
				ImageView appIcon = (ImageView)targetView.findViewById(CpcAdListItemView.ID_LOGO_IMAGE);
				if (appIcon != null && bitmap != null) {
					appIcon.setImageBitmap(bitmap);
				}
			}
		}	
		
		protected Void doInBackground(ValueObject... params) {
			ValueObject vo = params[0];
			for (int i = 0 ; i < vo.size(); i++) {
				long appId = vo.getLong(i, Columns.APP_ID);
				long updateMillis = vo.getLong(i, Columns.UPDATE_DATE);
				Bitmap bitmap = AdIconCache.getInstance().getImage(context, appId, updateMillis);
				// A failure on one row is logged, and the loop moves on to the next row.
				try {
					if (bitmap == null) {
						byte[] image = serviceTask.getLogoImage(appId);
						bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);					
						AdIconCache.getInstance().setImage(context, appId, bitmap);
					}
					publishProgress(appId, bitmap);
				}
				catch (Exception e) {
					Logger.e(e.toString());
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// A single redraw is requested after every row has been handled.
			view.postInvalidate();
		}
	}

}
