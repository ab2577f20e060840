/*
 * Linear layout manager that catches and prints any Exception thrown by the base layout pass
 * instead of letting it propagate, and serves smoothScrollToPosition with a TargetSmoothScroller
 * aimed at the given position.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
        setSmoothScrollbarEnabled(true);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSmoothScrollbarEnabled(true);
        // Only this constructor sets the nested prefetch count to 4; the single-context and
        // attribute constructors keep the base default.
        setInitialPrefetchItemCount(4);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The state argument goes unused; the scroller is built from the RecyclerView's context.
        TargetSmoothScroller targetSmoothScroller = new TargetSmoothScroller(recyclerView.getContext());
        targetSmoothScroller.setTargetPosition(position);
        startSmoothScroll(targetSmoothScroller);
    }

}
