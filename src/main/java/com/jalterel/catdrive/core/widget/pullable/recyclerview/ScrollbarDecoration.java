package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.jalterel.catdrive.core.widget.pullable.recyclerview.badge.FastScrollerBase;

/**
 * Draws the fast scroller of the PullableRecyclerView it is added to, over the items.
 */
public class ScrollbarDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent instanceof PullableRecyclerView) {
            FastScrollerBase fastScroller = ((PullableRecyclerView) parent).getFastScroller();
            if (fastScroller != null) {
                fastScroller.draw(c);
            }
        }
    }
}
