/*
 * Base of the popup ad views. Subclasses build the contents and implement requestServerOnClick,
 * which any view wired to this as its click listener triggers. show() adds the view on top of the
 * activity's content, plays the show animation and calls onShowAnimationEnd once it is done. The
 * close button (closeClick) and the back key both end in removeFromParent() and then onClose(0) on
 * the listener. setAnimationType must be called before show() or removeFromParent() for the chosen
 * animations to take effect.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * A popup ad view shown over an activity's content, with show and hide animations.
 */
abstract class AbstractAdView extends RelativeLayout implements View.OnClickListener {
	/**
	 * The same value sets each animation's duration and the delay of the callbacks that follow it,
	 * so the callbacks land when the animation ends.
	 */
	private static final long ANIMATION_MILLIS = 400;

	protected Context context = null;
	protected TnkAdListener listener = null;
	protected int featuredLogicId = 1;

	/**
	 * With ANIMATION_NONE, createAnimation returns null. show() then calls onShowAnimationEnd with
	 * no delay, and removeFromParent() detaches at once.
	 */
	private int showAnimation = Constants.ANIMATION_NONE;
	private int hideAnimation = Constants.ANIMATION_NONE;

	AbstractAdView(Context context) {
		super(context);
		this.context = context;
	}

	public void setListener(TnkAdListener listener) {
		this.listener = listener;
	}

	public void setLogicId(int logicId) {
		featuredLogicId = logicId;
	}

	/**
	 * Constants.ANIMATION_*; ANIMATION_RANDOM picks one of the others.
	 */
	public void setAnimationType(int show, int hide) {
		showAnimation = pickAnimation(show);
		hideAnimation = pickAnimation(hide);
	}

	private static int pickAnimation(int type) {
		// Any type below ANIMATION_NONE or above MAX_ANIMATIONS is replaced by ANIMATION_NONE plus
		// a random offset in [0, MAX_ANIMATIONS).
		if (type < Constants.ANIMATION_NONE || type > Constants.MAX_ANIMATIONS) {
			return Constants.ANIMATION_NONE + new Random().nextInt(Constants.MAX_ANIMATIONS);
		}
		return type;
	}

	/**
	 * Adds this view over the activity's content and plays the show animation, then calls
	 * onShowAnimationEnd.
	 */
	public void show(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Being added last, the popup is drawn over the content's existing children.
		content.addView(this);
		Animation animation = createAnimation(showAnimation, true);
		if (animation != null) {
			startAnimation(animation);
		}
		// The callback is posted even with no animation, so onShowAnimationEnd always runs on a
		// later pass of the looper, after the view is attached.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onShowAnimationEnd();
			}
		}, animation != null ? ANIMATION_MILLIS : 0);
	}

	protected void onShowAnimationEnd() {
	}

	/**
	 * Plays the hide animation and detaches this view.
	 */
	public void removeFromParent() {
		final ViewGroup parent = (ViewGroup) getParent();
		// An already detached view returns here without animating.
		if (parent == null) {
			return;
		}
		Animation animation = createAnimation(hideAnimation, false);
		if (animation == null) {
			parent.removeView(this);
			return;
		}
		// fillAfter holds the end (hidden) state until the delayed removal; without it the view
		// would jump back to full view before it is removed.
		animation.setFillAfter(true);
		startAnimation(animation);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				clearAnimation();
				parent.removeView(AbstractAdView.this);
			}
		}, ANIMATION_MILLIS);
	}

	private Animation createAnimation(int type, boolean in) {
		// from/to map the direction. Showing runs alpha 0 to 1, translation from one full parent
		// size away to 0, and flip width 0 to 1. Hiding runs the same in reverse; spin goes from
		// -180 to 0 in and from 0 to 180 out.
		float from = in ? 1.0f : 0.0f;
		float to = in ? 0.0f : 1.0f;
		Animation animation = null;
		switch (type) {
		case Constants.ANIMATION_ALPHA:
			animation = new AlphaAnimation(to, from);
			break;
		case Constants.ANIMATION_BOTTOMUP:
			animation = translate(0, 0, from, to);
			break;
		case Constants.ANIMATION_TOPDOWN:
			animation = translate(0, 0, -from, -to);
			break;
		case Constants.ANIMATION_LEFTIN:
			animation = translate(-from, -to, 0, 0);
			break;
		case Constants.ANIMATION_RIGHTIN:
			animation = translate(from, to, 0, 0);
			break;
		case Constants.ANIMATION_SPIN:
			animation = new RotateAnimation(in ? -180 : 0, in ? 0 : 180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		case Constants.ANIMATION_FLIP:
			animation = new ScaleAnimation(to, from, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		}
		if (animation != null) {
			animation.setDuration(ANIMATION_MILLIS);
		}
		// Returns null for ANIMATION_NONE and any type without a case.
		return animation;
	}

	private static Animation translate(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_PARENT takes the values as fractions of the parent's size, so 1.0 puts the
		// view a full parent width or height off its place.
		return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
	}

	/**
	 * The close button's: removes the popup and calls onClose(0).
	 */
	protected final View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			removeFromParent();
			if (listener != null) {
				listener.onClose(0);
			}
		}
	};

	@Override
	public void onClick(View view) {
		requestServerOnClick();
	}

	protected abstract void requestServerOnClick();

	/**
	 * The back key closes the popup like its close button.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up but acts only on up, so one press closes
		// once and the activity never sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				closeClick.onClick(this);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
