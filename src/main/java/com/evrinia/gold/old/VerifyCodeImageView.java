/*
 * Draws numbered markers where the user taps an image and reports the taps as scaled coordinates.
 * The constructor creates a fixed set of DrawBean slots. onTouchEvent fills them in tap order,
 * onDraw paints them and reset clears them. index and ready are the shared state that decide which
 * slot the next tap fills and whether taps are still accepted. ClickCallBack gets each tap number
 * and, once every slot is filled, one joined coordinate string; no taps are taken until a callback
 * is set.
 */
package com.evrinia.gold.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalterel.catdrive.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码生成序列
 */
public class VerifyCodeImageView extends ImageView {

    private List<DrawBean> mDrawBeans = new ArrayList<>();
    private int circleRadius = 8;
    private int txtSize = 12;
    private int circleColor = 0xff0aa5ff;
    private int txtColor = Color.WHITE;
    private Paint mPaint;
    /**
     * 1-based number of the next tap, always one more than the slot it fills; it passes the list
     * size once every slot is filled.
     */
    private int index = 1;
    private boolean isReset = false;
    private int maxClick=3;
    /**
     * Set when the coordinate string has been sent; while true every touch is swallowed until
     * reset clears it.
     */
    private boolean ready = false;

    public VerifyCodeImageView(Context context) {
        this(context, null);
    }

    public VerifyCodeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Radius and text size start as dp values and are converted to pixels once here, so both
        // fields hold pixels afterward.
        circleRadius = ScreenUtils.dpToPx(context, circleRadius);
        txtSize = ScreenUtils.dpToPx(context, txtSize);
        // Slots start with num 0 and x, y at 0, which onDraw treats as not yet tapped.
        for (int i = 0; i < maxClick; i++) {
            mDrawBeans.add(new DrawBean(0,circleColor,txtColor));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the gesture either way, so without a callback or after the final
        // tap the view simply ignores touches.
        if(mClickCallBack==null||ready)return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each press fills the next slot with raw view pixels and its number, redraws,
                // then reports the number before advancing; presses beyond the last slot change
                // nothing.
                if (index <= mDrawBeans.size()) {
                    DrawBean drawBean = mDrawBeans.get(index - 1);
                    drawBean.setX((int) event.getX());
                    drawBean.setY((int) event.getY());
                    drawBean.setNum(index);
                    invalidate();
                    mClickCallBack.onClick(index);
                    index++;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d("ACTION_UP:", index + "");
                // After the third press index is 4, above the 3 slots, so the release that follows
                // completes the sequence; ready is set before the callback so a further press
                // cannot add a point.
                if (index > mDrawBeans.size()) {
                    ready = true;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mDrawBeans.size(); i++) {
                        DrawBean it = mDrawBeans.get(i);
                        Log.d("VerifyCodeImageView", it.getX() + "--" + it.getY());
                        // Each point is written as scaledX_scaledY, comma-separated with no
                        // trailing comma, e.g. "120_80,400_200,700_390".
                        builder.append(it.getX() + "_" + it.getY());
                        if (i < mDrawBeans.size() - 1) {
                            builder.append(",");
                        }
                    }
                    mClickCallBack.onClickend(builder.toString());
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isReset) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        for (DrawBean it : mDrawBeans) {
            // Only numbered slots placed off both zero axes are painted, so slots zeroed by reset
            // disappear on the next draw.
            if (it.getNum() > 0&&it.x!=0&&it.y!=0) {
                it.draw(canvas);
            }
        }
    }

    public class DrawBean {
        private int num;
        private int color;
        private int txtColor;
        private int x,y;

        public DrawBean(int num, int color,int txtColor) {
            this.num = num;
            this.color = color;
            this.txtColor=txtColor;
        }

        public int getX() {
            // Scales the stored view pixel to a width of 789: on a 1578 px wide view a tap at x
            // 789 gives (789/1578)*789 = 394.5, truncated to 394; getY does the same with 462 and
            // the view height.
            return (int) (((float) 789/getWidth())*x);
        }

        public int getY() {
            return (int) (((float) 462/getHeight())*y);
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getTxtColor() {
            return txtColor;
        }

        public void setTxtColor(int txtColor) {
            this.txtColor = txtColor;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getNum() {
            return num;
        }

        public int getColor() {
            return color;
        }

        public void draw(Canvas mCanvas) {
            //圆
            mPaint.setColor(color);
            mCanvas.drawCircle(x, y, circleRadius, mPaint);
            //数字
            mPaint.setColor(txtColor);
            mPaint.setTextSize(txtSize);
            Rect bounds = new Rect();
            // Only the first character is measured, enough for the single-digit numbers used here;
            // the text is shifted by half its width and height so the digit sits centred on the
            // circle.
            mPaint.getTextBounds(num+"", 0, 1, bounds);
            mCanvas.drawText(num + "", x - bounds.width() / 2, y + bounds.height() / 2, mPaint);
        }
    }


    /**
     * Returns to the first tap and reopens input, zeroing every slot so nothing is drawn until new
     * presses arrive.
     */
    public void reset() {
        index = 1;
        ready = false;
        for (DrawBean it : mDrawBeans) {
            it.setNum(0);
            it.setX(0);
            it.setY(0);
        }
        isReset = true;
        invalidate();
        isReset = false;
    }

    private ClickCallBack mClickCallBack;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void onClick(int pos);

        void onClickend(String message);
    }
}
