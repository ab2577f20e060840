/*
 * Standard title bar that supplies common_title_layout and looks up its back area, title, back
 * image and right-side text and image once the base constructor has inflated them. It routes
 * clicks on the back area and on both right-side views to the listener the base class holds.
 */
package com.jalterel.catdrive.core.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalterel.catdrive.core.R;

public class CommTitleBar extends BaseTitleBar implements View.OnClickListener {

    private RelativeLayout backRealLayout;
    private TextView titleText;
    private ImageView backImage;
    private TextView rightText;
    private ImageView rightImage;

    @Override
    protected int getLayoutId() {
        return R.layout.common_title_layout;
    }

    public CommTitleBar(Context context) {
        this(context, null);
    }

    public CommTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These lookups need rootView, which exists only after super returns; backReal,
        // rightTextView and rightImageView must be in the layout, because their click listeners
        // are set without null checks.
        backRealLayout = (RelativeLayout) rootView.findViewById(R.id.backReal);
        titleText = (TextView) rootView.findViewById(R.id.titleTextView);
        backImage = (ImageView) rootView.findViewById(R.id.backImageView);

        rightText = (TextView) rootView.findViewById(R.id.rightTextView);
        rightImage = (ImageView) rootView.findViewById(R.id.rightImageView);
        backRealLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }


    public void setCommTitleText(int id) {
        titleText.setText(id);
    }

    public void setCommTitleText(String titleStr) {
        titleText.setText(titleStr);
    }

    public ImageView getLeftImageView() {
        return backImage;
    }

    /**
     * A click on the back area gives onBackClick, and the right text or right image both give
     * onRightClick; with no listener set, the click is dropped.
     */
    public void onClick(View view) {
        if (clickListener != null) {

            int id = view.getId();
            if (id == R.id.backReal) {
                clickListener.onBackClick();
            } else if (id == R.id.rightTextView) {
                clickListener.onRightClick();
            } else if (id == R.id.rightImageView) {
                clickListener.onRightClick();
            }
        }

    }

    public TextView getTitleTv() {
        return titleText;
    }

}
