/*
 * Draws the scanner overlay: a mask outside CameraManager's framing rectangle, a frame outline
 * with corner marks, a moving laser line and candidate result points. While no result bitmap is
 * set, each onDraw draws one step and asks for the frame area to be redrawn 10 ms later, and the
 * laser moves down 5 px per step. Points from addPossibleResultPoint are drawn large in one frame
 * and small in the next. The laser's position is kept in static fields, which every instance
 * shares.
 */
package com.jalterel.catdrive.qrcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.jalterel.catdrive.qrcode.R;
import com.jalterel.catdrive.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
    
    private static final int[] scanAlphas = {0, 64, 128, 192, 255, 192, 128, 64};
    // 扫描线移动
    public static int laserY = 0;
    // 扫描线下限
    public static int laserBottom = 0;
    /**
     * One Paint is shared by all draw helpers, so each helper sets its own color before drawing.
     */
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int laserColor;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int cornerColor;
    private final int resultPointColor;
    private int frameCount;
    /**
     * Filled by addPossibleResultPoint and replaced with a new set by each draw that finds it
     * non-empty.
     */
    private Collection<ResultPoint> possiblePoints;
    /**
     * The points drawn in the previous frame, drawn again faded. It is null when the previous
     * frame had no points.
     */
    private Collection<ResultPoint> lastPoints;
    private final int labelColor;
    private String labelText;
    private final float labelTextSize;
    private TextPaint labelPaint;


    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);

        // Each getColor falls back to the given ARGB value when the XML does not set the
        // attribute.
        laserColor = ta.getColor(R.styleable.ViewfinderView_laser_color, 0xFF00FF00);
        cornerColor = ta.getColor(R.styleable.ViewfinderView_corner_color, 0xFF00FF00);
        frameColor = ta.getColor(R.styleable.ViewfinderView_frame_color, 0xFFFFFFFF);
        resultPointColor = ta.getColor(R.styleable.ViewfinderView_result_point_color, 0xC0FFFF00);
        maskColor = ta.getColor(R.styleable.ViewfinderView_mask_color, 0x60000000);
        resultColor = ta.getColor(R.styleable.ViewfinderView_result_color, 0xB0000000);
        labelColor = ta.getColor(R.styleable.ViewfinderView_label_text_color, 0x90FFFFFF);
        // Null when the XML does not set the attribute.
        labelText = ta.getString(R.styleable.ViewfinderView_label_text);
        labelTextSize = ta.getDimension(R.styleable.ViewfinderView_label_text_size, 36);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        paint.setAntiAlias(true);
        frameCount = 0;
        possiblePoints = new HashSet<ResultPoint>(5);

        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
    }

    public void setLabelText(String text) {
        this.labelText = text;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // When there is no framing rect, nothing is drawn and no redraw is posted, so the
        // animation stops until something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        videoscan(canvas, frame);

    }

    /**
     * 画扫描界面矩形框
     */
    private void videoscan(Canvas canvas, Rect frame) {
        // Zero in either static means the laser bounds have not been set yet. They are set from
        // the frame once, so a later change to the frame does not move laserBottom.
        if (laserY == 0 || laserBottom == 0) {
            laserY = frame.top;
            laserBottom = frame.bottom;
        }
        // draw mask layer
        drawMask(canvas, frame, canvas.getWidth(), canvas.getHeight());

        // While a result bitmap is shown, only the mask and the bitmap are drawn and no redraw is
        // posted, so the laser stops.
        if (resultBitmap != null) {
            // draw result bitmap.
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // draw frame line
            drawFrame(canvas, frame);
            // draw corner line
            drawCorners(canvas, frame);

            // 扫描线
            drawLaser(canvas, frame);

            // draw points.
            // 可能条码的位置
            final Collection<ResultPoint> currentPossible = possiblePoints;
            final Collection<ResultPoint> currentLast = lastPoints;
            if (currentPossible.isEmpty()) {
                lastPoints = null;
            } else {
                // The set is swapped out before drawing, so points added from now on belong to the
                // next frame. The drawn points become lastPoints and appear again next frame at
                // radius 3 with about half alpha.
                possiblePoints = new HashSet<ResultPoint>(5);
                lastPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                for (final ResultPoint point : currentPossible) {
                    // Point coordinates are offset by the frame's top-left corner, so they are
                    // treated as relative to the frame.
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 6.0f, paint);
                }
            }

            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                for (final ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 3.0f, paint);
                }
            }

            // Invalidates only the frame rectangle after 10 ms. This drives the laser animation.
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        // Each corner mark is an L made of two rectangles, 8 px thick and 40 px long, inside the
        // frame. At top-left, the marks span left..left+8 by top..top+40 and left..left+40 by
        // top..top+8.
        final int cornerBoldness = 8;
        final int cornerLength = 40;

        paint.setColor(cornerColor);

        // Top Left of the frame
        canvas.drawRect(frame.left, frame.top,
                frame.left + cornerBoldness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.top,
                frame.left + cornerLength, frame.top + cornerBoldness, paint);

        // Top Right
        canvas.drawRect(frame.right - cornerBoldness, frame.top,
                frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top,
                frame.right, frame.top + cornerBoldness, paint);

        // Bottom Left
        canvas.drawRect(frame.left, frame.bottom - cornerBoldness,
                frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength,
                frame.left + cornerBoldness, frame.bottom, paint);


        // Bottom Right
        canvas.drawRect(frame.right - cornerBoldness, frame.bottom - cornerLength,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerBoldness,
                frame.right, frame.bottom, paint);


    }

    private void drawLaser(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);
        Shader linearShader = new LinearGradient(frame.left, laserY, frame.left, laserY + 5, fadeColor(laserColor), laserColor, Shader.TileMode.MIRROR);
        Shader radialShader = new RadialGradient(frame.left + frame.width() / 2, laserY + 2, 360, laserColor, fadeColor(laserColor), Shader.TileMode.MIRROR);
        Shader sweepShader = new SweepGradient(frame.left + frame.width() / 2, laserY + 5, fadeColor(laserColor), laserColor);
        final Shader composeShader = new ComposeShader(radialShader, linearShader, PorterDuff.Mode.ADD);
        // The paint uses only the radial gradient. It is centred on the middle of the frame with
        // radius 360 and fades from laserColor to fadeColor(laserColor) toward its edge.
        paint.setShader(radialShader);

        // 在精确框的范围内画横线
        if (laserY <= laserBottom) {
            canvas.drawOval(new RectF(frame.left + 10, laserY, frame.right - 10, laserY + 5), paint);
            laserY += 5;
        } else {
            laserY = frame.top;
        }
        // Clears the shader so later fills by the other helpers use a flat color.
        paint.setShader(null);
    }

    /**
     * Replaces the alpha byte with 0x20. Example: 0xFF00FF00 gives 0x2000FF00.
     */
    public int fadeColor(int color) {
        return 0x20000000 | (color & 0x00FFFFFF);
    }

    /**
     * The top and left edges are 2 px bands inside the frame. The right and bottom edges are 2 px
     * bands centred on frame.right and frame.bottom, which extend to right+1 so the edges meet.
     */
    private void drawFrame(Canvas canvas, Rect frame) {

        paint.setColor(frameColor);
        // Top
        canvas.drawRect(frame.left, frame.top,
                frame.right + 1, frame.top + 2, paint);
        // Left
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2,
                frame.bottom - 1, paint);
        // Right
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1,
                frame.bottom - 1, paint);
        // Bottom
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1,
                frame.bottom + 1, paint);
    }

    /**
     * Four rectangles cover everything outside the frame: above it, to its left, to its right from
     * right+1, and below it from bottom+1. They use resultColor while a result bitmap is shown.
     */
    private void drawMask(Canvas canvas, Rect frame, int width, int height) {
        // 设置周边画笔颜色
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    }

    public void clearResultImage() {
        resultBitmap = null;
        // Without a bitmap, the next draw shows the scanning overlay again and restarts the redraw
        // loop.
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Goes into the current set. Points that are equal by equals are stored once, because the
        // set is a HashSet.
        possiblePoints.add(point);
    }


}
