/*
 * Grid layout manager whose layout and vertical scroll passes catch any Exception from the base
 * class and print it, so a failing pass does not propagate out of the RecyclerView. Every
 * constructor turns on smooth scrollbar sizing, and smoothScrollToPosition starts a
 * TargetSmoothScroller aimed at the requested position.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyGridlayoutManager extends GridLayoutManager {


    public MyGridlayoutManager(Context context,
                               AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSmoothScrollbarEnabled(true);
    }

    public MyGridlayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setSmoothScrollbarEnabled(true);
        // Only this constructor sets the nested prefetch count to 4; the other two keep the base
        // default.
        setInitialPrefetchItemCount(4);
    }

    public MyGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setSmoothScrollbarEnabled(true);
    }

    /**
     * 解决recyclerView异常崩溃问题
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     *  解决recyclerView异常崩溃问题
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Starts at 0 so that when the base call throws, the caller is told that no distance was
        // consumed.
        int scrollBy =0;
        try {
            scrollBy = super.scrollVerticallyBy(dy, recycler, state);
        }catch (Exception e){
            e.printStackTrace();
        }
        return scrollBy;
    }

    /**
     * The state argument is ignored; only the view's context and the target position reach the
     * scroller.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TargetSmoothScroller targetSmoothScroller = new TargetSmoothScroller(recyclerView.getContext());
        targetSmoothScroller.setTargetPosition(position);
        startSmoothScroll(targetSmoothScroller);
    }

    /**
     * Returning false turns off the base class's predictive item animations for this layout
     * manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
