/*
 * Staggered grid layout manager whose layout pass prints any Exception thrown by the base class
 * rather than propagating it. Smooth scrolling starts a TargetSmoothScroller at the requested
 * position. Neither constructor changes scrollbar or prefetch settings.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class MyStaggleLayoutManager extends StaggeredGridLayoutManager {
    public MyStaggleLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exception is caught; an Error from the base pass still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public MyStaggleLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TargetSmoothScroller targetSmoothScroller = new TargetSmoothScroller(recyclerView.getContext());
        targetSmoothScroller.setTargetPosition(position);
        startSmoothScroll(targetSmoothScroller);
    }
}
