package com.JallaTia.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's side menu. attachToActivity moves the activity's content into this layout; the menu
 * (setMenu) lies behind it on the left, and showing the menu slides the content to the right,
 * leaving the behind offset of it on screen. A tap on that strip closes the menu; a drag from the
 * left edge opens it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	/** Touch mode of the content: a drag that starts at its left edge opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;

	private static final int DURATION = 250;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final GradientDrawable mShadow;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private boolean mShowing;
	private float mDownX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { 0x66000000, Color.TRANSPARENT });
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** How much of the content stays visible when the menu is open, in pixels. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** How far the menu is dimmed while it slides in, 0 (not at all) to 1. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * Puts this menu in place of the activity's content view, which it then holds above the
	 * menu. The app attaches with slideStyle 1 (sliding the content, below the action bar).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content. */
	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		if (mShowing)
			showContent();
		else
			showMenu();
	}

	/** Closes the menu if it is open (the screens call it when they come back to the front). */
	public void togglee() {
		if (mShowing)
			showContent();
	}

	public void showMenu() {
		mShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		mBehind.setAlpha(1 - mFadeDegree);
		mBehind.animate().alpha(1).setDuration(DURATION).start();
		mAbove.animate().translationX(menuWidth()).setDuration(DURATION).start();
		invalidate();
	}

	public void showContent() {
		mShowing = false;
		mAbove.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mShowing)
					mBehind.setVisibility(View.INVISIBLE);
			}
		}).start();
		invalidate();
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mBehind.getLayoutParams().width = Math.max(0, width - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mShowing)
			mAbove.setTranslationX(menuWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float left = mAbove.getTranslationX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			// While the menu is open, a touch on the strip of content closes it.
			return mShowing && mDownX >= left;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!mShowing && mTouchModeAbove == TOUCHMODE_MARGIN && mDownX < 3 * slop
					&& ev.getX() - mDownX > slop) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			if (mDragging)
				showMenu();
			else if (mShowing)
				showContent();
			mDragging = false;
		}
		return action == MotionEvent.ACTION_DOWN ? mShowing : true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow falls on the menu, along the left edge of the content.
		int left = (int) mAbove.getTranslationX();
		if (mShadowWidth > 0 && left > 0) {
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}
}
