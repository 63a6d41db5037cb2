package com.JallaTia.meri_offer.utils;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the value overshoots 1 and swings back, each swing smaller than the last.
 * amplitude sets how fast the swings die out, frequency how many there are.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
