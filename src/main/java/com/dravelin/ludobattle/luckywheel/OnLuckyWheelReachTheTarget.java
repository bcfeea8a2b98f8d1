package com.dravelin.ludobattle.luckywheel;

/**
 * Called once when a spin started by LuckyWheel.rotateWheelTo stops.
 */
public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
