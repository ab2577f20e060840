/*
 * Draws a ring and a progress arc over it, fitted to the largest square centred in the view. A
 * caller stores a value with setProgress and then redraws. onDraw reads mProgress and turns it
 * into the arc's sweep.
 */
package com.evrinia.gold.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of the reward-video overlay: a grey ring with an arc from the top, clockwise,
 * sweeping progress / 180 of the circle (180 is the bridges' mTotalProgress).
 */
public class CompletedView extends View {

    private static final int MAX_PROGRESS = 180;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress = 0;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 dp stroke is shared by both paints; at density 2 it is 8 px.
        float strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(Color.parseColor("#66FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FFD800"));
    }

    /**
     * Sets the progress (0..180); the caller redraws with postInvalidate().
     */
    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the ring's outer edge touches the square. A 100
        // px square with an 8 px stroke gives an oval from 4 to 96.
        float half = mRingPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mOval, mRingPaint);
        if (mProgress > 0) {
            // The arc starts at -90 degrees, which is 12 o'clock. Progress 45 sweeps 360 * 45 /
            // 180 = 90 degrees, a quarter circle. The float keeps the division from truncating.
            canvas.drawArc(mOval, -90, 360f * mProgress / MAX_PROGRESS, false, mProgressPaint);
        }
    }
}
