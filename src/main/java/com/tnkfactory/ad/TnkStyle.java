/*
 * Defines a tree of mutable style nodes that paint background and text onto Android views, with
 * the static AdWall and CpcAd trees and the FeaturedAd holder built with defaults when the class
 * initializes. Every child node links to a parent, so text color and size left at zero fall back
 * up the chain. Background choice runs through setStyle and a per-subclass getBackgroundDrawable
 * hook. The static helpers decode built-in images into a shared bitmap map and wrap them as
 * nine-patch or plain bitmap drawables. writeToParcel and each Parcel constructor visit fields and
 * children in one fixed order, so both sides must be edited together.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * TnkStyle은 각각의 레이어의 스타일을 수정하는 객체들입니다.
 */
public class TnkStyle  {
	
	
	/**
	 * Used only by getTextColor and getTextSize to resolve unset values. It is never parceled.
	 * Each container's Parcel constructor sets it again on the children it reads, so a root read
	 * from a parcel has no parent.
	 */
	public TnkStyle parent = null;
	/**
	 * TnkStyle 안에서 background를 대체할 이미지 리소스입니다.
	 */
	public int background = 0;
	/**
	 * TnkStyle 안에서 background를 대체할 컬러 값입니다.
	 */
	public int backgroundColor = 0;
	/**
	 * TnkStyle의 background에 표시되는 텍스트 컬러 값입니다.
	 */
	public int textColor = 0;
	/**
	 * TnkStyle의 background에 표시되는 텍스트 사이즈 값입니다.
	 */
	public int textSize = 0;
	/**
	 * TnkStyle의 높이 입니다.
	 */
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	
	/**
	 * Ad.Wall 전체 네이티브 스타일 입니다.
	 */
	public static AdWallStyle AdWall = new AdWallStyle();
	/**
	 * Featured 네이티브 스타일 입니다.
	 */
	public static FeaturedStyle FeaturedAd = new FeaturedStyle();
	/**
	 * CPC 네이티브 스타일 입니다.
	 */
	public static CpcAdStyle CpcAd = new CpcAdStyle();
		

	
	/**
	 *  생성자
	 */
	private TnkStyle() {
	}
	
	/**
	 * Parcelable interface
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the five base ints in the order readFromParcel reads them back. Every subclass
		// writes these first and then its own fields, so adding a base field shifts every
		// subclass's layout.
		dest.writeInt(background);
		dest.writeInt(backgroundColor);
		dest.writeInt(textColor);
		dest.writeInt(textSize);
		dest.writeInt(height);
	}
	
	/**
	 * Overwrites the five base fields from the parcel's current position. The parent and any
	 * subclass fields are left as they were.
	 */
	public void readFromParcel(Parcel p) {
		background = p.readInt();
		backgroundColor = p.readInt();
		textColor = p.readInt();
		textSize = p.readInt();
		height = p.readInt();
	}	
	
	/**
	 * Used through super(p) by each subclass and directly for plain child nodes. The subclass's
	 * own field initializers run after this returns, so it must not assign subclass fields.
	 */
	private TnkStyle(Parcel p) {
		readFromParcel(p);
	}
	
	
	/**
	 * Background precedence is a resource id, then a color, then the drawable hook, with zero
	 * meaning unset for the first two. CheckBox and ImageButton receive the image as their button
	 * or image content instead of as the view background. Any TextView, CheckBox included, then
	 * also receives the resolved text color and size.
	 */
	protected void setStyle(View target) {
		
		if ( getBackground() != 0 ) {
			if ( target instanceof CheckBox ) {
				((CheckBox)target).setButtonDrawable( getBackground() );
			} else if ( target instanceof ImageButton ) {
				((ImageButton)target).setImageResource( getBackground() );
			} else {
				target.setBackgroundResource( getBackground() );
			}
		} else if ( getBackgroundColor() != 0 ) {
			target.setBackgroundColor( getBackgroundColor() );
		} else {
			// getBackgroundDrawable is called again for each assignment below. List-item styles
			// therefore build a new StateListDrawable each time and tag boxes give a new copy, while
			// the header and popup backgrounds come back as the same shared instance.
			Context context = target.getContext();
			if ( getBackgroundDrawable(context) != null ){
				if ( target instanceof CheckBox ) {
					((CheckBox)target).setButtonDrawable( getBackgroundDrawable(context) );
				} else if ( target instanceof ImageButton ) {
					((ImageButton)target).setImageDrawable( getBackgroundDrawable(context) );
				} else {
					target.setBackgroundDrawable( getBackgroundDrawable(context) );
				}
			}
		}
		
		if ( target instanceof TextView ) {
			((TextView)target).setTextColor( getTextColor() );
			// Text size is scaled by the session's fontScale and applied in raw pixels. For
			// example, a resolved size of 16 with fontScale 1.5 gives 24 px, and a size that
			// resolves to 0 gives 0 px.
			float fontScale = TnkCore.getInstance(target.getContext()).getSessionInfo().fontScale;
			((TextView)target).setTextSize( TypedValue.COMPLEX_UNIT_PX, getTextSize() * fontScale);
		}
	}
	
	/**
	 * This base hook returns no drawable, so plain nodes with neither background nor
	 * backgroundColor leave the view's background unchanged. Subclasses override it with their
	 * built-in images.
	 */
	protected Drawable getBackgroundDrawable(Context context) {
		return null;
	}
	
	/**
	 * TnkStyle 안에서 background를 대체할 이미지 리소스를 가져오는 함수입니다.
	 */
	public int getBackground() {
		return background;
	}
	/**
	 * TnkStyle 안에서 background를 대체할 컬러 값을 가져오는 함수입니다.
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}
	/**
	 * TnkStyle의 background에 표시되는 텍스트 컬러 값을 가져오는 함수입니다.
	 */
	public int getTextColor() {
		// Zero counts as unset, so a node that leaves textColor at 0 takes its parent's resolved
		// value, and a root with 0 returns 0. For example, Dialog.Button has 0 and DialogStyle has
		// 0, but AdWallStyle has 0xff000000, so the button text resolves to opaque black.
		return parent!=null && textColor == 0? parent.getTextColor(): textColor;
	}
	/**
	 * TnkStyle의 background에 표시되는 텍스트 사이즈 값을 가져오는 함수입니다.
	 */
	public int getTextSize() {
		// Any size at or below zero defers to the parent. AdWall.Item keeps 0, and its parent
		// AdWall also has 0 with no parent, so Item resolves to 0. Item.Title's own 16 is used as
		// is.
		return parent!=null && textSize <= 0 ? parent.getTextSize(): textSize;
	}
	
	/**
	 *  Style Resources
	 */
	private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
	/**
	 * These are attribute sets for StateListDrawable. STATE_NORMAL is empty, so it matches every
	 * state and must be added last.
	 */
	private static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
	private static final int[] STATE_NORMAL = {};
	/**
	 * The paddings and drawables below are built on first use and then reused for the life of the
	 * process. The paddings take their screenScale from whichever context asks first.
	 */
	private static Rect listItemPadding = null;
	private static Drawable listHeaderBackgroundDrawable = null;
	private static Rect tagBoxPadding = null;
	private static Rect popBgPadding = null;
	private static Drawable freeTagBoxDrawable = null;
	private static Drawable paidTagBoxDrawable = null;
	private static Drawable webTagBoxDrawable = null;
	private static Drawable instTagBoxDrawable = null;
	
	private static Drawable popupBgDrawable = null;
	
	/**
	 * Holds decoded bitmaps keyed by image name or by the decimal string of a resource id; both
	 * loader kinds share this map and nothing is ever removed. Static fields initialize in textual
	 * order, so this map is still null while AdWall, FeaturedAd and CpcAd are built, and their
	 * constructors must not reach the loaders.
	 */
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	/**
	 * Base list item padding before scaling: 17 left and right, 14 top and bottom.
	 */
	private static final int LIST_PADDING_WIDTH = 17;	
	private static final int LIST_PADDING_HEIGHT = 14;	
	
	
	/**
	 * Builds a new StateListDrawable on every call, but the padding Rect and the underlying
	 * bitmaps are shared. With screenScale 1.5 the padding becomes 25 horizontally and 21
	 * vertically after truncation.
	 */
	protected static Drawable getListItemBackgroundDrawable(Context context) {
		if ( listItemPadding == null ) {
			float screenScale = TnkCore.getInstance(context).getSessionInfo().screenScale;
			listItemPadding = new Rect(
					(int)(LIST_PADDING_WIDTH * screenScale),
					(int)(LIST_PADDING_HEIGHT * screenScale),
					(int)(LIST_PADDING_WIDTH * screenScale),
					(int)(LIST_PADDING_HEIGHT * screenScale)
					);  
		}		
		// StateListDrawable picks the first entry whose states match, so the pressed and focused
		// entries must precede the empty normal entry. Pressed and focused reuse the same
		// LIST_ITEM_P image.
		StateListDrawable drawable = new StateListDrawable();
		// LIST_ITEM_P = 선택 강조 배경, LIST_ITEM_N = 기본 배경
		drawable.addState(STATE_PRESSED, getNinePatchDrawable2(context, Resources.LIST_ITEM_P, listItemPadding));
		drawable.addState(STATE_FOCUSED, getNinePatchDrawable2(context, Resources.LIST_ITEM_P, listItemPadding));
		drawable.addState(STATE_NORMAL, getNinePatchDrawable2(context, Resources.LIST_ITEM_N, listItemPadding)); 
		
		return drawable;
	}
	
	/**
	 * Decodes LIST_HEADER once, outside bitmapCache, and hands every caller the same
	 * BitmapDrawable.
	 */
	protected static Drawable getListHeaderBackgroundDrawable(Context context) {
		if ( listHeaderBackgroundDrawable == null ) {
			byte[] bytes = Resources.getResources().getResourceBytes(Resources.LIST_HEADER);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			listHeaderBackgroundDrawable = new BitmapDrawable(bitmap);
		}
		
		return listHeaderBackgroundDrawable;
	}	
	
	
	/**
	 * All four tag box drawables share this padding, 6 horizontally and 2 vertically before
	 * scaling. For example, screenScale 2.0 gives 12 and 4.
	 */
	private static Rect getTagBoxPadding(Context context) {
		if ( tagBoxPadding == null ) {
			float screenScale = TnkCore.getInstance(context).getSessionInfo().screenScale;
			int width = (int)(6 * screenScale);
			int height = (int)(2 * screenScale);
			tagBoxPadding = new Rect(width, height, width, height);
		}
		
		return tagBoxPadding;
	}
	
	/**
	 * The popup padding is asymmetric: 8 on left and top and 10 on right and bottom before
	 * scaling. For example, screenScale 1.5 gives 12, 12, 15 and 15.
	 */
	private static Rect getPopBgPadding(Context context) {
		if ( popBgPadding == null ) {
			float screenScale = TnkCore.getInstance(context).getSessionInfo().screenScale;
			int left = (int)(8 * screenScale);
			int top = (int)(8 * screenScale);
			int right = (int)(10 * screenScale);
			int bottom = (int)(10 * screenScale);
			popBgPadding = new Rect(left, top, right, bottom);
		}
		
		return popBgPadding;
	}	
	
	
	/**
	 * The drawable is created once and each caller gets its own copy of it, since a drawable keeps
	 * the bounds and callback of one view.
	 */
	protected static Drawable getFreeTagBoxDrawable(Context context) {
		if ( freeTagBoxDrawable == null ) {
			freeTagBoxDrawable = getNinePatchDrawable2(context, Resources.GREEN_BOX, getTagBoxPadding(context));
		}
		return freeTagBoxDrawable.getConstantState().newDrawable();
	}
	
	/**
	 * Follows the same create-once, copy-per-call pattern as the free tag box, using the orange
	 * image for type 1.
	 */
	protected static Drawable getPaidTagBoxDrawable(Context context) {
		if ( paidTagBoxDrawable == null ) {
			paidTagBoxDrawable = getNinePatchDrawable2(context, Resources.ORANGE_BOX, getTagBoxPadding(context));
		}
		return paidTagBoxDrawable.getConstantState().newDrawable();
	}
	
	protected static Drawable getWebTagBoxDrawable(Context context) {
		if ( webTagBoxDrawable == null ) {
			webTagBoxDrawable = getNinePatchDrawable2(context, Resources.BLUB_BOX, getTagBoxPadding(context));
		}
		return webTagBoxDrawable.getConstantState().newDrawable();
	}
	
	protected static Drawable getInstTagBoxDrawable(Context context) {
		if ( instTagBoxDrawable == null ) {
			instTagBoxDrawable = getNinePatchDrawable2(context, Resources.GRAY_BOX, getTagBoxPadding(context));
		}
		return instTagBoxDrawable.getConstantState().newDrawable();
	}
	
	
	/**
	 * Unlike the tag boxes, this returns the cached instance itself rather than a newDrawable
	 * copy, so every caller shares one drawable.
	 */
	public static Drawable getFeatureadPopupBgDrawable(Context context) {
		if ( popupBgDrawable == null ) {
			popupBgDrawable = getNinePatchDrawable2(context, Resources.POPUP_BOX, getPopBgPadding(context));
		}
		
		return popupBgDrawable;
	}	
	
	
	/**
	 * The close and coin icons produce a new BitmapDrawable on each call, built over the one
	 * cached bitmap.
	 */
	public static Drawable getFeaturedCloseDrawable(Context context) {
		return getDrawable2(context, Resources.POPUP_CLOSE);
	}
	
	
	public static Drawable getCoinIconDrawable(Context context) {
		return getDrawable2(context, Resources.COIN_ICON);
	}
	
 	
	
	/**
	 * Loads a classpath image by name into bitmapCache, then wraps it in a new drawable with its
	 * nine-patch chunk and the given padding. A failed decode is stored as null, which the next
	 * call treats as a miss and retries. The result is null while no bitmap is available.
	 */
	private static Drawable getNinePatchDrawable(Context context, String imageName, Rect padding) {
		Bitmap bitmap = bitmapCache.get(imageName);
		if ( bitmap == null ) {
			InputStream is = context.getClassLoader().getResourceAsStream(imageName);
			bitmap = BitmapFactory.decodeStream(is);
			bitmapCache.put(imageName, bitmap);
		}
		
		NinePatchDrawable drawable = null;
		if ( bitmap != null ) {
			byte[] np = bitmap.getNinePatchChunk();
			drawable = new NinePatchDrawable(bitmap, np, padding, null);
		}			
		
		return drawable;
	}
	
	/**
	 * Works like getNinePatchDrawable but reads the bytes from Resources by id and caches them
	 * under the id's decimal string. When the id yields no bytes, nothing is cached and null is
	 * returned.
	 */
	private static Drawable getNinePatchDrawable2(Context context, int id, Rect padding) {
		Bitmap bitmap = bitmapCache.get(String.valueOf(id));
		if ( bitmap == null ) {
			byte[] bytes = Resources.getResources().getResourceBytes(id);
			if ( bytes != null ) {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put(String.valueOf(id), bitmap);
			}
		}
		
		NinePatchDrawable drawable = null;
		if ( bitmap != null ) {
			byte[] np = bitmap.getNinePatchChunk();
			drawable = new NinePatchDrawable(bitmap, np, padding, null);
		}			
		
		return drawable;
	}
	
	/**
	 * Plain bitmap variant of the name-based loader: same caching, but no chunk or padding.
	 */
	private static Drawable getDrawable(Context context, String imageName) {
		Bitmap bitmap = bitmapCache.get(imageName);
		if ( bitmap == null ) {
			InputStream is = context.getClassLoader().getResourceAsStream(imageName);
			bitmap = BitmapFactory.decodeStream(is);
			bitmapCache.put(imageName, bitmap);
		}			
		
		Drawable drawable = null;
		if ( bitmap != null ) {
			drawable = new BitmapDrawable(bitmap);
		}
		
		return drawable;
	}
	
	/**
	 * Plain bitmap variant of getNinePatchDrawable2, used for the close and coin icons.
	 */
	private static Drawable getDrawable2(Context context, int id) {
		Bitmap bitmap = bitmapCache.get(String.valueOf(id));
		if ( bitmap == null ) {
			byte[] bytes = Resources.getResources().getResourceBytes(id);
			if ( bytes != null ) {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put(String.valueOf(id), bitmap);
			}
		}			
		
		Drawable drawable = null;
		if ( bitmap != null ) {
			drawable = new BitmapDrawable(bitmap);
		}
		
		return drawable;
	}
	
	
	/**
	 * Ad.Wall 전체 네이티브 스타일입니다.
	 */
	public static class AdWallStyle extends TnkStyle implements Parcelable {
		/**
		 * Sets the wall-wide defaults and builds every child with this as parent, then overrides
		 * some child defaults. Header text 16 replaces HeaderStyle's 20, and only Section's title
		 * changes to 14, leaving Item's title at 16. Field initializers have already run at this
		 * point, so these assignments stick.
		 */
		public AdWallStyle() {
			super();
			textColor = 0xff000000;
			Header = new HeaderStyle();
			Header.parent = this;
			Header.textSize = 16;
			Section = new ItemStyle();
			Section.parent = this;
			Section.Title.textSize = 14;
			Item = new ItemStyle();
			Item.parent = this;
			Dialog = new DialogStyle();
			Dialog.parent = this;
			CopyRight = new TnkStyle();
			CopyRight.parent = this;
			CopyRight.textSize = 11;
			CopyRight.textColor = 0xff7c7c7c;
			// With backgroundColor set, setStyle on the wall root paints this color and never
			// consults the drawable hook.
			backgroundColor = 0xffeaeaea;
			
		}
		/**
		 * Ad.Wall 리스트 바 스타일입니다.
		 */
		public HeaderStyle Header = null;
		/**
		 * Ad.Wall 리스트 섹션 스타일입니다.
		 */
		public ItemStyle Section = null;
		/**
		 * Ad.Wall 리스트 아이템 스타일입니다.
		 */
		public ItemStyle Item = null;
		/**
		 * Ad.Wall 다이얼로그 스타일입니다.
		 */
		public DialogStyle Dialog = null;
		/**
		 * Ad.Wall 카피라이트 스타일입니다.
		 */
		public TnkStyle CopyRight = null;
		/**
		 * Ad.Wall 아이템 사이의 간격입니다.
		 */
		public int dividerHeight = 0;	// divider 의 높이
		/**
		 * Ad.Wall 아이템 사이의 간격 이미지입니다.
		 */
		public int dividerDrawable = 0;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			Header.writeToParcel(dest, 0);
			Section.writeToParcel(dest, 0);
			Item.writeToParcel(dest, 0);
			Dialog.writeToParcel(dest, 0);
			CopyRight.writeToParcel(dest, 0);
			dest.writeInt(dividerHeight);
			dest.writeInt(dividerDrawable);
		}
		
		public int describeContents() {
			return 0;
		}
		
		/**
		 * super(p) consumes the first five ints. Each child constructor then consumes its own
		 * block in write order, and its parent link is restored afterwards.
		 */
		public AdWallStyle(Parcel p) {
			super(p);
			Header = new HeaderStyle(p);
			Header.parent = this;
			Section = new ItemStyle(p);
			Section.parent = this;
			Item = new ItemStyle(p);
			Item.parent = this;
			Dialog = new DialogStyle(p);
			Dialog.parent = this;
			CopyRight = new TnkStyle(p);
			CopyRight.parent = this;
			dividerHeight = p.readInt();
			dividerDrawable = p.readInt();
		}
		
		/**
		 * Parcelable factory: createFromParcel delegates to the Parcel constructor, and newArray
		 * only allocates.
		 */
		public static final Creator<AdWallStyle> CREATOR = new Creator<AdWallStyle>() {
			@Override
			public AdWallStyle createFromParcel(Parcel source) {
				return new AdWallStyle(source);
			}

			@Override
			public AdWallStyle[] newArray(int size) {
				return new AdWallStyle[size];
			}
		};
	}

	/**
	 * Header bar style whose background hook supplies the shared list header image.
	 */
	public static class HeaderStyle extends TnkStyle {
		public HeaderStyle() {
			super();
			height = 40;
			textSize = 20;
			textColor = 0xffffffff;
		}
		
		
		/**
		 * This field hides TnkStyle.height, so the constructor's 40 lands here while the base
		 * height stays WRAP_CONTENT. The base writeToParcel writes the hidden base value, and this
		 * one follows it as a sixth int.
		 */
		public int height = WindowManager.LayoutParams.WRAP_CONTENT;
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			dest.writeInt(height);
		}
		/**
		 * The field initializer above runs after super(p), resetting this height to WRAP_CONTENT
		 * before it is read from the parcel.
		 */
		public HeaderStyle(Parcel p) {
			super(p);
			height = p.readInt();
		}
		
		protected Drawable getBackgroundDrawable(Context context) {
			return getListHeaderBackgroundDrawable(context);
		}
	}
	
	/**
	 * List row style with four text children plus badge, coin and stripe resource ids. Its
	 * background hook gives the pressed and focused list item drawable.
	 */
	public static class ItemStyle extends TnkStyle {
		public ItemStyle() {
			super();
			
			Title = new TnkStyle();
			Title.parent = this;
			Title.textSize = 16;
			Title.textColor = 0xff000000;
			CorpText = new TnkStyle();
			CorpText.parent = this;
			CorpText.textSize = 10;
			CorpText.textColor = 0xff7c7c7c;
			Subtitle = new TnkStyle();
			Subtitle.parent = this;
			Subtitle.textSize = 12;
			Subtitle.textColor = 0xffff871c;
			Tag = new TagStyle();
			Tag.parent = this;
			Tag.textSize = 10;
			badgeNewDrawable = 0;
			badgeBestDrawable = 0;
			coinIconDrawable = 0;
			backgroundStripe = 0;
			backgroundColorStripe = 0;
		}

		/**
		 * Ad.Wall 제목 스타일입니다.
		 */
		public TnkStyle Title = null;
		/**
		 * Ad.Wall 카피 스타일입니다.
		 */
		public TnkStyle CorpText = null;
		/**
		 * Ad.Wall 서브타이틀 스타일입니다.
		 */
		public TnkStyle Subtitle = null;
		/**
		 * Ad.Wall 태그 스타일입니다.
		 */
		public TagStyle Tag = null;
		
		/**
		 * NEW icon resources
		 */
		public int badgeNewDrawable = 0;
		/**
		 * BEST icon resources
		 */
		public int badgeBestDrawable = 0;
		/**
		 * Resource ids, with 0 meaning none. Like the badges, coinIconDrawable is only stored and
		 * parceled in this class. setStyle(View, int) reads the two stripe values for odd rows.
		 */
		public int coinIconDrawable = 0;
		public int backgroundStripe = 0;
		public int backgroundColorStripe = 0;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// Writes 54 ints: 5 base, 5 each for Title, CorpText and Subtitle, 29 for Tag, and the
			// five resource ids.
			super.writeToParcel(dest, 0);
			Title.writeToParcel(dest, 0);
			CorpText.writeToParcel(dest, 0);
			Subtitle.writeToParcel(dest, 0);
			Tag.writeToParcel(dest, 0);
			dest.writeInt(badgeNewDrawable);
			dest.writeInt(badgeBestDrawable);
			dest.writeInt(coinIconDrawable);
			dest.writeInt(backgroundStripe);
			dest.writeInt(backgroundColorStripe);
		}
		public ItemStyle(Parcel p) {
			super(p);
			Title = new TnkStyle(p);
			Title.parent = this;
			CorpText = new TnkStyle(p);
			CorpText.parent = this;
			Subtitle = new TnkStyle(p);
			Subtitle.parent = this;
			Tag = new TagStyle(p);
			Tag.parent = this;
			badgeNewDrawable = p.readInt();
			badgeBestDrawable = p.readInt();
			coinIconDrawable = p.readInt();
			backgroundStripe = p.readInt();
			backgroundColorStripe = p.readInt();
		}
		
		protected Drawable getBackgroundDrawable(Context context) {
			return getListItemBackgroundDrawable(context);
		}
		
		/**
		 * Even row indexes get the normal style. Odd ones prefer the stripe resource, then the
		 * stripe color, and otherwise fall back to setStyle. When a stripe applies, only the
		 * background is set and text color and size are left untouched. For example, position 3
		 * gives 3 % 2 = 1 and uses a nonzero backgroundStripe. A negative odd index also gives a
		 * nonzero remainder.
		 */
		protected void setStyle(View target, int position) {
			if ( position % 2 == 0 ) {	// 0base 이기때문에 0,2,4.... 가 홀수
				setStyle(target);
			} else {
				if ( backgroundStripe != 0 ) {
					target.setBackgroundResource( backgroundStripe );
				} else if ( backgroundColorStripe != 0 ) {
					target.setBackgroundColor( backgroundColorStripe );
				} else {
					setStyle(target);
				}
			}
		}		
	}
	
	/**
	 * Holds one TagBoxStyle per tag kind, each created with a fixed type 0 to 3 that selects its
	 * box image.
	 */
	public static class TagStyle extends TnkStyle {
		public TagStyle() {
			super();
			Free = new TagBoxStyle(0);
			Free.parent = this;
			Free.textColor = 0xffffffff;
			Free.textSize = 10;
			Paid = new TagBoxStyle(1);
			Paid.parent = this;
			Paid.textColor = 0xffffffff;
			Paid.textSize = 10;
			Web = new TagBoxStyle(2);
			Web.parent = this;
			Web.textColor = 0xffffffff;
			Web.textSize = 10;
			Confirm = new TagBoxStyle(3);
			Confirm.parent = this;
			Confirm.textColor = 0xffffffff;
			Confirm.textSize = 10;
		}

		public TagBoxStyle Free = null;
		public TagBoxStyle Paid = null;
		public TagBoxStyle Web = null;
		public TagBoxStyle Confirm = null;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// Writes 29 ints: 5 base plus 6 for each of the four boxes.
			super.writeToParcel(dest, 0);
			Free.writeToParcel(dest, 0);
			Paid.writeToParcel(dest, 0);
			Web.writeToParcel(dest, 0);
			Confirm.writeToParcel(dest, 0);
		}
		public TagStyle(Parcel p) {
			super(p);
			Free = new TagBoxStyle(p);
			Free.parent = this;
			Paid = new TagBoxStyle(p);
			Paid.parent = this;
			Web = new TagBoxStyle(p);
			Web.parent = this;
			Confirm = new TagBoxStyle(p);
			Confirm.parent = this;
		}		
	}

	public static class TagBoxStyle extends TnkStyle {
		public TagBoxStyle(int t) {
			super();
			type = t;
		}
		
		/**
		 * Selects the built-in box in getBackgroundDrawable: 0 free, 1 paid, 2 web, 3 inst. It is
		 * package-private and parceled after the base fields.
		 */
		int type = 0;
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			dest.writeInt(type);
		}
		public TagBoxStyle(Parcel p) {
			super(p);
			type = p.readInt();
		}
		
		/**
		 * Any type outside 0 to 3 yields null, so setStyle then leaves the background unchanged.
		 */
		protected Drawable getBackgroundDrawable(Context context) {
			Drawable drawable = null;
			switch(type) {
			case 0:
				drawable = getFreeTagBoxDrawable(context);
				break;
			case 1:
				drawable = getPaidTagBoxDrawable(context);
				break;
			case 2:
				drawable = getWebTagBoxDrawable(context);
				break;
			case 3:
				drawable = getInstTagBoxDrawable(context);
				break;
			}
			
			return drawable;
		}		
	}	
	
	public static class DialogStyle extends TnkStyle {
		public DialogStyle() {
			super();
			backgroundColor = 0xffececec;
			// Header gets a black backgroundColor, so setStyle paints that color instead of the
			// list item drawable its ItemStyle hook would give. Its text children are recolored to
			// suit the dark background.
			Header = new ItemStyle();
			Header.backgroundColor = 0xff000000;
			Header.Title.textColor = 0xffffffff;
			Header.CorpText.textColor = 0xffb8b8b8;
			Header.Subtitle.textColor = 0xffff871c;
			Header.parent = this;
			Body = new BodyStyle();
			Body.parent = this;
			// Button and CancelButton set only size 17, so their color comes from this dialog and
			// then from AdWall. Highlight sets its own color.
			Button = new TnkStyle();
			Button.parent = this;
			Button.textSize = 17;
			CancelButton = new TnkStyle();
			CancelButton.parent = this;
			CancelButton.textSize = 17;
			Highlight = new TnkStyle();
			Highlight.parent = this;
			Highlight.textSize = 17;
			Highlight.textColor = 0xff4c4e6b;
			Detail = new DetailStyle();
			Detail.parent = this;
			Detail.textSize = 14;
		}
		/**
		 * Ad.Wall 다이얼로그 헤더 스타일입니다.
		 */
		public ItemStyle Header = null;
		/**
		 * Ad.Wall 다이얼로그 바디 스타일입니다.
		 */
		public BodyStyle Body = null;
		/**
		 * Ad.Wall 다이얼로그 확인버튼 스타일입니다.
		 */
		public TnkStyle Button = null;
		/**
		 * Ad.Wall 다이얼로그 취소버튼 스타일입니다.
		 */
		public TnkStyle CancelButton = null;
		/**
		 * Ad.Wall 다이얼로그 강조텍스트 스타일입니다.
		 */
		public TnkStyle Highlight = null;
		/**
		 * Ad.Wall 다이얼로그 설명 스타일입니다.
		 */
		public DetailStyle Detail = null;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// Writes 84 ints: 5 base, 54 for Header, and 5 for each of the five remaining
			// children.
			super.writeToParcel(dest, 0);
			Header.writeToParcel(dest, 0);
			Body.writeToParcel(dest, 0);
			Button.writeToParcel(dest, 0);
			CancelButton.writeToParcel(dest, 0);
			Highlight.writeToParcel(dest, 0);
			Detail.writeToParcel(dest, 0);
		}
		public DialogStyle(Parcel p) {
			super(p);
			Header = new ItemStyle(p);
			Header.parent = this;
			Body = new BodyStyle(p);
			Body.parent = this;
			Button = new TnkStyle(p);
			Button.parent = this;
			CancelButton = new TnkStyle(p);
			CancelButton.parent = this;
			Highlight = new TnkStyle(p);
			Highlight.parent = this;
			Detail = new DetailStyle(p);
			Detail.parent = this;
		}		
	}
	
	public static class BodyStyle extends TnkStyle {
		public BodyStyle() {
			super();
		}

		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
		}
		public BodyStyle(Parcel p) {
			super(p);
		}
		
		/**
		 * Returns null just like the base hook, so a body with no resource or color keeps the
		 * view's background.
		 */
		protected Drawable getBackgroundDrawable(Context context) {
			return null;
		}
	}
	
	public static class DetailStyle extends TnkStyle {
		public DetailStyle() {
			super();
		}

		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
		}
		public DetailStyle(Parcel p) {
			super(p);
		}
		
		/**
		 * Uses the list item state drawable as its background when neither resource nor color is
		 * set.
		 */
		protected Drawable getBackgroundDrawable(Context context) {
			return getListItemBackgroundDrawable(context);
		}
	}
	
	

	/**
	 * CPC 광고 스타일 입니다.
	 */
	public static class CpcAdStyle extends TnkStyle implements Parcelable {
		/**
		 * Builds the CPC tree with white text defaults and this as parent of every child. Item's
		 * Title and CorpText keep their own black and gray colors.
		 */
		public CpcAdStyle() {
			super();
			textColor = 0xffffffff;
			Header = new CpcHeaderStyle();
			Header.textColor = 0xffffffff;
			Header.textSize = 16;
			Header.parent = this;
			
			Item = new ItemStyle();
			Item.parent = this;
			
			Body = new CpcBodyStyle();
			Body.parent = this;
			
			Bottom = new CpcBottomStyle();
			Bottom.textColor = 0xffffffff;
			Bottom.textSize = 10;
			Bottom.parent = this;
			backgroundColor = 0xffeaeaea;
		}
		
		/**
		 * CPC 광고 리스트 바 스타일입니다.
		 */
		public CpcHeaderStyle Header = null;
		/**
		 * CPC 광고 리스트 아이템 스타일입니다.
		 */
		public ItemStyle Item = null;
		/**
		 * CPC 광고 리스트 바디 스타일입니다.
		 */
		public CpcBodyStyle Body = null;
		/**
		 * CPC 광고 리스트 바텀 스타일입니다.
		 */
		public CpcBottomStyle Bottom = null;
		/**
		 * CPC 광고 아이템 사이의 간격입니다.
		 */
		public int dividerHeight = 0;
		/**
		 * CPC 광고 아이템 사이의 간격 이미지입니다.
		 */
		public int dividerDrawable = 0;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// Writes 97 ints: 5 base, 6 for Header, 54 for Item, 5 for Body, 25 for Bottom, and
			// the two divider values.
			super.writeToParcel(dest, 0);
			Header.writeToParcel(dest, 0);
			Item.writeToParcel(dest, 0);
			Body.writeToParcel(dest, 0);
			Bottom.writeToParcel(dest, 0);
			dest.writeInt(dividerHeight);
			dest.writeInt(dividerDrawable);
		}
		
		public int describeContents() {
			return 0;
		}
		
		public CpcAdStyle(Parcel p) {
			super(p);
			Header = new CpcHeaderStyle(p);
			Header.parent = this;
			Item = new ItemStyle(p);
			Item.parent = this;
			Body = new CpcBodyStyle(p);
			Body.parent = this;
			Bottom = new CpcBottomStyle(p);
			Bottom.parent = this;
			dividerHeight = p.readInt();
			dividerDrawable = p.readInt();
		}
		
		public static final Creator<CpcAdStyle> CREATOR = new Creator<CpcAdStyle>() {
			@Override
			public CpcAdStyle createFromParcel(Parcel source) {
				return new CpcAdStyle(source);
			}

			@Override
			public CpcAdStyle[] newArray(int size) {
				return new CpcAdStyle[size];
			}
		};
		
		
	}
	
	
	/**
	 * Uses the same hidden height layout as HeaderStyle, but its background comes from
	 * AdCpcResources.
	 */
	public static class CpcHeaderStyle extends TnkStyle {
		public CpcHeaderStyle() {
			super();
			height = 40;
			textSize = 20;
			textColor = 0xffffffff;
		}
		
		/**
		 * CPC 광고 리스트 바 높이 값 입니다.
		 */
		public int height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
			dest.writeInt(height);
		}
		public CpcHeaderStyle(Parcel p) {
			super(p);
			height = p.readInt();
		}
		
		protected Drawable getBackgroundDrawable(Context context) {
			return AdCpcResources.getHeaderBgDrawable(context);
		}
	}
	
	public static class CpcBodyStyle extends TnkStyle {
		public CpcBodyStyle() {
			super();
		}

		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, 0);
		}
		public CpcBodyStyle(Parcel p) {
			super(p);
		}
		
		protected Drawable getBackgroundDrawable(Context context) {
			return AdCpcResources.getBodyBgDrawable(context);
		}
	}
	
	/**
	 * CloseButton sets neither color nor size, so it resolves to the white and 10 that CpcAdStyle
	 * gives this bottom bar. CheckBox, CancelButton and ExitButton carry their own values.
	 */
	public static class CpcBottomStyle extends TnkStyle {
		public CpcBottomStyle() {
			super();
			
			CheckBox = new TnkStyle();
			CheckBox.parent = this;
			CheckBox.textSize = 12;
			CheckBox.textColor = 0xff60605f;
			CancelButton = new TnkStyle();
			CancelButton.textSize = 16;
			CancelButton.textColor = 0xff000000;
			CancelButton.parent = this;
			ExitButton = new TnkStyle();
			ExitButton.textSize = 16;
			ExitButton.textColor = 0xffffffff;
			ExitButton.parent = this;
			CloseButton = new TnkStyle();
			CloseButton.parent = this;
		}
		
		/**
		 * CPC 광고 체크박스의 스타일입니다.
		 */
		public TnkStyle CheckBox = null;
		/**
		 * CPC 광고 취소 버튼의 스타일입니다.
		 */
		public TnkStyle CancelButton = null;
		/**
		 * CPC 광고 나가기 버튼의 스타일입니다.
		 */
		public TnkStyle ExitButton = null;
		/**
		 * CPC 광고 닫기 버튼의 스타일입니다.
		 */
		public TnkStyle CloseButton = null;
		
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// Writes 25 ints: 5 base and 5 for each of the four buttons.
			super.writeToParcel(dest, 0);
			CheckBox.writeToParcel(dest, 0);
			CancelButton.writeToParcel(dest, 0);
			ExitButton.writeToParcel(dest, 0);
			CloseButton.writeToParcel(dest, 0);
		}
		public CpcBottomStyle(Parcel p) {
			super(p);
			CheckBox = new TnkStyle(p);
			CheckBox.parent = this;
			CancelButton = new TnkStyle(p);
			CancelButton.parent = this;
			ExitButton = new TnkStyle(p);
			ExitButton.parent = this;
			CloseButton = new TnkStyle(p);
			CloseButton.parent = this;
		}

		protected Drawable getBackgroundDrawable(Context context) {
			return AdCpcResources.getBottomBgDrawable(context);
		}
		
	}	
	
	
	/**
	 * Featured 팝업 광고의 스타일입니다.
	 */
	public static class FeaturedStyle implements android.os.Parcelable {
		/**
		 * Not a TnkStyle: it keeps only two resource ids, with 0 meaning use the built-in image,
		 * and has no parent or setStyle.
		 */
		public FeaturedStyle() {
			super();
			background = 0;
			closeButton = 0;
		}	
		/**
		 * Featured 팝업 광고의 배경 이미지입니다.
		 */
		public int background;
		/**
		 * Featured 광고의 팝업닫기 버튼 이미지입니다.
		 */
		public int closeButton;
		/**
		 * Parcelable interface
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(background);
			dest.writeInt(closeButton);
		}
		
		public int describeContents() {
			return 0;
		}
		
		public FeaturedStyle(Parcel p) {
			background = p.readInt();
			closeButton = p.readInt();
		}
		
		public static final Creator<FeaturedStyle> CREATOR = new Creator<FeaturedStyle>() {
			@Override
			public FeaturedStyle createFromParcel(Parcel source) {
				return new FeaturedStyle(source);
			}
			
			@Override
			public FeaturedStyle[] newArray(int size) {
				return new FeaturedStyle[size];
			}
		};		
		
		protected Drawable getBackgroundDrawable(Context context) {
			// A nonzero id is looked up in the app's resources through the context; otherwise the
			// shared built-in popup background is used.
			return background != 0 ? context.getResources().getDrawable(background) : getFeatureadPopupBgDrawable(context);
		}
		
		protected Drawable getCloseButtonDrawable(Context context) {
			// Makes the same choice for the close button. Its built-in icon comes back as a new
			// drawable on each call.
			return closeButton != 0 ? context.getResources().getDrawable(closeButton) : getFeaturedCloseDrawable(context);
		}
	}	
		

}
