package com.dravelin.ludobattle.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie wheel of N slices that spins by rotating the view itself, so getRotation() is its angle.
 *
 * Geometry: at rotation 0, item k of the list (0-based) is a slice whose centre line points
 * straight up (12 o'clock) turned clockwise by k * 360 / N degrees. The item under the pointer
 * at 12 o'clock is the k for which (k * 360 / N + getRotation()) mod 360 == 0.
 *
 * Numbering: slice number n means item (n + 1) % N, because lucky pays wheelItems[(r + 1) % 6]
 * after a spin to r. setTarget(n) and rotateWheelTo(n) put item (n + 1) % N under the pointer,
 * leaving the rotation at exactly (360 - item * 360 / N) % 360.
 */
public class LuckyWheel extends View {
    private static final int TURNS = 4;
    private static final long DURATION = 3500;

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF icon = new RectF();
    private OnLuckyWheelReachTheTarget listener;
    private ObjectAnimator spin;

    public LuckyWheel(Context context) {
        super(context);
    }

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        if (wheelItems != null)
            items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget l) {
        listener = l;
    }

    /** Shows slice n (item (n + 1) % N) under the pointer at once, without animation. */
    public void setTarget(int n) {
        if (items.isEmpty())
            return;
        setRotation(angleFor(n));
    }

    /**
     * Spins clockwise TURNS whole turns plus what is needed to stop with slice n (item
     * (n + 1) % N) under the pointer, then calls the listener once. Ignored while spinning.
     */
    public void rotateWheelTo(int n) {
        if (items.isEmpty() || spin != null)
            return;
        final float target = angleFor(n);
        float from = ((getRotation() % 360f) + 360f) % 360f;
        float delta = ((target - from) % 360f + 360f) % 360f;
        spin = ObjectAnimator.ofFloat(this, View.ROTATION, from, from + TURNS * 360f + delta);
        spin.setDuration(DURATION);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // settle on the exact angle so getRotation() stays small and precise
                setRotation(target);
                spin = null;
                if (listener != null)
                    listener.onReachTarget();
            }
        });
        spin.start();
    }

    // rotation that puts item (n + 1) % N at 12 o'clock
    private float angleFor(int n) {
        int count = items.size();
        int k = ((n + 1) % count + count) % count;
        return (360f - k * 360f / count) % 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (count == 0 || r <= 0)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float sweep = 360f / count;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        for (int k = 0; k < count; k++) {
            WheelItem item = items.get(k);
            // canvas angle 0 is 3 o'clock, so 12 o'clock is -90
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.color);
            canvas.drawArc(oval, -90f + k * sweep - sweep / 2f, sweep, true, paint);

            // turn the canvas so this slice's centre line points up, then draw along it
            canvas.save();
            canvas.rotate(k * sweep, cx, cy);
            if (item.bitmap != null && !item.bitmap.isRecycled()) {
                float half = r * 0.13f;
                float iy = cy - r * 0.5f;
                icon.set(cx - half, iy - half, cx + half, iy + half);
                canvas.drawBitmap(item.bitmap, null, icon, null);
            }
            if (item.text != null) {
                paint.setColor(isLight(item.color) ? Color.BLACK : Color.WHITE);
                paint.setTextSize(r * 0.12f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(item.text, cx, cy - r * 0.72f, paint);
            }
            canvas.restore();
        }

        // thin outer ring
        float ring = Math.max(2f, r * 0.02f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r - ring / 2f, paint);
    }

    // dark text on light slices, light text on dark ones
    private static boolean isLight(int color) {
        int lum = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        return lum > 150;
    }
}
