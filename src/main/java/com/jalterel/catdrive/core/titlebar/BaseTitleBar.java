/*
 * A RelativeLayout base for title bars that inflates the layout chosen by getLayoutId into itself,
 * sets the styled background, gives an optional proveView spacer the status bar's height, and
 * turns taps on the bar into single- and double-tap callbacks on the listener passed to
 * setOnClick, which subclasses also read.
 */
package com.jalterel.catdrive.core.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalterel.catdrive.core.R;
import com.jalterel.catdrive.core.util.ScreenUtils;

public abstract class BaseTitleBar extends RelativeLayout {
	protected View proveView;
	protected View rootView;
	protected GestureDetector gestureDetector;
	protected TitleBarClickListener clickListener;

	public View getProveView() {
		return proveView;
	}

	public BaseTitleBar(Context context) {
		this(context, null);
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getLayoutId runs inside this superclass constructor, before subclass field initializers,
		// so it must not rely on subclass fields; with attachToRoot true, inflate returns the
		// root, so rootView is this bar itself.
		rootView = LayoutInflater.from(context).inflate(getLayoutId(), this,
				true);
		rootView.setBackgroundResource(TitleBarStyle.getBackgroundRes());
		proveView = rootView.findViewById(R.id.proveView);
		if (proveView != null) {
			ViewGroup.LayoutParams prLp = proveView.getLayoutParams();
			prLp.height = ScreenUtils.getStatusBarHeightFallback(getContext());
			proveView.setLayoutParams(prLp);
		}

		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (clickListener != null) {
							clickListener.onDoubleTap();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (clickListener != null) {
							clickListener.onSingleTap();
						}
						return super.onSingleTapConfirmed(e);
					}
				});

		rootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	public void setOnClick(TitleBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	protected abstract int getLayoutId();
}
