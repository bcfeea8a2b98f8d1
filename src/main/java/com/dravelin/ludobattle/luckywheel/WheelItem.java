package com.dravelin.ludobattle.luckywheel;

import android.graphics.Bitmap;

/**
 * One slice of the wheel: its fill colour, an optional icon (may be null) and its label.
 */
public class WheelItem {
    public int color;
    public Bitmap bitmap;
    public String text;

    public WheelItem(int color, Bitmap bitmap, String text) {
        this.color = color;
        this.bitmap = bitmap;
        this.text = text;
    }
}
