/*
 * Maps animation time to a damped cosine, 1 - e^(-t/amplitude)·cos(frequency·t), so the value
 * starts at 0, overshoots and oscillates, then settles toward 1.
 */
package com.dravelin.ludobattle;

import android.view.animation.Interpolator;

class MyBounceInterpolator implements Interpolator
{
    private double mAmplitude = 1;
    private double mFrequency = 10;

    MyBounceInterpolator(double amplitude, double frequency)
    {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
