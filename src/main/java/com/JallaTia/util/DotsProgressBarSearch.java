/*
 * Custom view that draws mDotsCount dots across its width, with one darker active dot. A Runnable
 * reposts itself every 300 ms to move the active index on, and the visibility and detach callbacks
 * start and stop that loop so it runs only while the view is shown.
 */
package com.JallaTia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one of which is lit in turn while the view is shown: the "searching" sign.
 */
public class DotsProgressBarSearch extends View {

	private static final long STEP_MS = 300;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDotsCount = 3;
	private int mActive;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Wraps by the count: with 3 dots the active index goes 0, 1, 2, 0.
			mActive = (mActive + 1) % mDotsCount;
			invalidate();
			// Once the view is hidden the step is not reposted; onVisibilityChanged restarts the
			// loop when the view is shown again.
			if (isShown())
				postDelayed(this, STEP_MS);
		}
	};

	public DotsProgressBarSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDotsCount(int count) {
		// Kept at 1 or more so the modulo in mStep and the division in onDraw never see zero.
		mDotsCount = Math.max(1, count);
		mActive = 0;
		invalidate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Removing the pending step first keeps at most one step queued, so repeated visibility
		// changes cannot speed the dots up.
		removeCallbacks(mStep);
		if (isShown())
			postDelayed(mStep, STEP_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mStep);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot gets an equal cell: width 300 with 3 dots gives cells of 100 px, centres at 50,
		// 150 and 250, and radius min(100, height) / 4.
		float cell = (float) getWidth() / mDotsCount;
		float radius = Math.min(cell, getHeight()) / 4;
		for (int i = 0; i < mDotsCount; i++) {
			mPaint.setColor(i == mActive ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, mPaint);
		}
	}
}
