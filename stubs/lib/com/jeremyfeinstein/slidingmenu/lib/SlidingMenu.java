/*
 * Stand-in for the SlidingMenu library, which no registry serves here. Written from its callers
 * (com.pririvan.Topbar, com.pririvan.Utils.SlidingMenuManager), with the members they call: a menu
 * view attached to the activity's window that slides in from the left on toggle and out again on
 * toggle or on a tap beside it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** attachToActivity: above the whole window, or only above the activity's content. */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private float openness;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
		setVisibility(GONE);
	}

	/** The menu opens only through toggle here, never on a swipe, which is what touch mode 2 asks. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	/** The width in pixels of the content that stays visible beside the open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	/** How far the content beside the open menu is darkened, 0 to 1. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_CONTENT
				? (ViewGroup) activity.findViewById(android.R.id.content)
				: (ViewGroup) activity.getWindow().getDecorView();
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(menu, params);
	}

	public void toggle(boolean animate) {
		open = !open;
		float target = open ? 1f : 0f;
		if (!animate) {
			slide(target);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(openness, target);
		animator.addUpdateListener(a -> slide((Float) a.getAnimatedValue()));
		animator.start();
	}

	private void slide(float fraction) {
		openness = fraction;
		setVisibility(fraction > 0f ? VISIBLE : GONE);
		placeMenu();
		invalidate();
	}

	private void placeMenu() {
		if (menu != null) {
			menu.setTranslationX((openness - 1f) * menu.getWidth());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeMenu();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.argb(Math.round(255 * fadeDegree * openness), 0, 0, 0));
		super.dispatchDraw(canvas);
		if (menu != null && shadow != null) {
			int edge = Math.round(menu.getRight() + menu.getTranslationX());
			shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	/** While open the menu is modal: a tap on the content beside it closes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (open && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > menu.getRight() + menu.getTranslationX()) {
			toggle(true);
		}
		return open;
	}
}
