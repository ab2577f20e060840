/*
 * Draws a filled pill-shaped badge holding one line of text, placed against an item's bottom-right
 * corner. setTextSize must come before setText and before drawing, because setText measures the
 * text to fix the width and draw reads the font metrics for the baseline. drawAt computes the
 * top-left offset, then draw renders the rounded background and the text in a translated canvas.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import com.jalterel.catdrive.core.base.BaseApplication;

public class BadgeDrawable extends Drawable {
    private int x;
    private int y;
    private int backgroundColor;
    private int textColor;
    private String text = "";
    private Rect textBounds = new Rect();
    private int width;
    private int height;
    private Paint.FontMetrics fontMetrics;
    private float baselineY;
    private int padding = 20;
    private Path path = new Path();
    private int alpha = 255;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeDrawable() {
        // Padding is 12dp converted to pixels with the application's display metrics, replacing
        // the field's initial value.
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, BaseApplication.getInstance
                ().getResources()
                .getDisplayMetrics());
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        fontMetrics = paint.getFontMetrics();
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public void setText(String s) {
        this.text = s;
        paint.getTextBounds(s, 0, s.length(), textBounds);
        width = textBounds.width() + padding * 2;
    }

    /**
     * 获取badge相对于item的偏移量
     */
    public void drawAt(Canvas canvas, int itemBottom, int itemRight) {
        // Centers the badge on the item's right edge and puts its bottom padding pixels above the
        // item's bottom; a width of 112 and an itemRight of 500 give an x of 444.
        this.x = itemRight - getIntrinsicWidth() / 2;
        this.y = itemBottom - this.padding - getIntrinsicHeight();
        draw(canvas);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        if (TextUtils.isEmpty(text)) return;

        path.reset();
        path.addRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, Path.Direction.CCW);

        paint.setColor(backgroundColor);
        // setColor also replaces the paint's alpha, so the stored alpha is applied again after
        // each color change.
        paint.setAlpha(alpha);
        canvas.save();
        canvas.translate(x, y);
        canvas.drawPath(path, paint);

        paint.setColor(textColor);
        paint.setAlpha(alpha);
        // Centers the font's top-to-bottom box vertically; with a height of 40, a top of -28 and a
        // bottom of 8, 20 - 18 + 28 gives a baseline of 30.
        baselineY = height / 2 - ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.top;
        canvas.drawText(text, padding, baselineY, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int a) {
        alpha = a;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
