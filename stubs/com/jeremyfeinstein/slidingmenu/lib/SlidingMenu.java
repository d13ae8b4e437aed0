package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the SlidingMenu library, which no Maven registry serves: a small replacement
 * written from this app's calls. It takes the activity's content into itself, and toggle() shows
 * or hides the menu in a panel on the left, beside the content, with the shadow along its edge.
 * It neither animates nor follows swipes: the mode, touch mode and fade degree are only kept.
 */
public class SlidingMenu extends LinearLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menu;
	private final View shadow;
	private int mode, touchModeAbove;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		shadow = new View(context);
		menu.setVisibility(GONE);
		shadow.setVisibility(GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** The menu panel is as wide as the screen less this offset. */
	public void setBehindOffsetRes(int resId) {
		menu.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = content.getChildAt(0);
		content.removeView(above);
		addView(above, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		content.addView(this);
	}

	/** Inflated with the activity's own inflater, so a fragment named in the layout is created. */
	public void setMenu(int resId) {
		((Activity) getContext()).getLayoutInflater().inflate(resId, menu);
	}

	public void toggle() {
		int visibility = isMenuShowing() ? GONE : VISIBLE;
		menu.setVisibility(visibility);
		shadow.setVisibility(visibility);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}
}
