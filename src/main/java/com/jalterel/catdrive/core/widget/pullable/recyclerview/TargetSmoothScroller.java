package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller started by the layout managers' smoothScrollToPosition; the target item ends
 * at the start (top or left) of the list, whichever way it is scrolled to.
 */
public class TargetSmoothScroller extends LinearSmoothScroller {

    public TargetSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
