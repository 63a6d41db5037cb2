package com.JallaTia.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes a view blink without end.
 */
public class BlinkAnim {

	/** Fades the view out and in, each way taking duration ms, after offset ms; returns the view. */
	public static View makeMeBlink(View view, int duration, int offset) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(duration);
		anim.setStartOffset(offset);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		view.startAnimation(anim);
		return view;
	}
}
