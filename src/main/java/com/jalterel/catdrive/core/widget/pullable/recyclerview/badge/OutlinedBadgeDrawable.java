/*
 * Draws a pill-shaped badge with a fill, a dark outline and one line of text, centered vertically
 * on an item's top edge and inset from its right edge. setTextSize must come before setText and
 * before drawing, since setText measures the text to fix the width and draw reads the font
 * metrics. Its height is six sevenths of the requested value, and each draw rebuilds the path from
 * the current width and height.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview.badge;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class OutlinedBadgeDrawable extends Drawable {
    private int x;
    private int y;
    private int backgroundColor;
    private int textColor = Color.parseColor("#666666");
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

    public OutlinedBadgeDrawable() {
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
        // The int cast truncates the result: a requested 70 gives 60, and a requested 50 gives 42.
        this.height = (int) (h * 6.0F / 7.0F);
    }

    public void setText(String text) {
        this.text = text;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        width = textBounds.width() + padding * 2;
    }

    /**
     * 获取badge相对于item的偏移量
     */
    public void drawAt(Canvas canvas, int right, int top) {
        // The badge's right edge sits padding pixels left of right, and its middle sits on top; a
        // width of 112, a right of 500 and a padding of 36 give an x of 352.
        this.x = right - this.padding - getIntrinsicWidth();
        this.y = top - getIntrinsicHeight() / 2;
        draw(canvas);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        if (TextUtils.isEmpty(text)) return;

        path.reset();

        canvas.save();
        canvas.translate(x, y);

        path.addRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, Path.Direction.CCW);

        paint.setColor(backgroundColor);
        // FILL is set explicitly because the paint is shared with the STROKE outline.
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);

        // setColor resets alpha to this color's full opacity, so setAlpha does not fade the
        // outline; the stroke keeps the paint's default hairline width, since none is set.
        paint.setColor(Color.parseColor("#333333"));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        // This is the same vertical centering: a height of 60, a top of -28 and a bottom of 8 give
        // 30 - 18 + 28 = 40.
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
