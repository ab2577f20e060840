/*
 * ListView that tells PullToRefreshLayout whether a pull down or pull up may begin, based on its
 * scroll position, with a switch to turn off each direction.
 */
package com.jalterel.catdrive.core.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements PullableView {
    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean closePullDown = false;
    /**
     * Pull-up stays disabled until setClosePullUp(false) is called.
     */
    private boolean closePullUp = true;

    public void setClosePullDown(boolean closePullDown) {
        this.closePullDown = closePullDown;
    }

    public void setClosePullUp(boolean closePullUp) {
        this.closePullUp = closePullUp;
    }

    @Override
    public boolean canPullDown() {
        if (closePullDown)
            return false;

        // Allowed when the list is empty, or when item 0 is visible and its top is not above the
        // list's top; any scroll offset blocks it.
        if (getChildAt(0) == null) {// 没有item的时候也可以下拉刷新
            return true;
        } else if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        } else if (getFirstVisiblePosition() == 0
                && getChildAt(0).getTop() >= 0) {
            // 滑到ListView顶部了
            return true;
        }
        return false;
    }

    @Override
    public boolean canPullUp() {
        if (closePullUp)
            return false;

        // The last visible row is child (last − first), e.g. first 15 and last 19 gives child 4;
        // pull-up is allowed when that child is missing, the list is empty, or it is the final
        // item and its bottom lies within the measured height.
        if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) == null) {// 没有item的时候也可以上拉加载
            return true;
        } else if (getCount() == 0) { // 没有item的时候也可以上拉加载
            return true;
        } else if (getLastVisiblePosition() == (getCount() - 1)) {
            // 滑到底部了
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                    && getChildAt(
                    getLastVisiblePosition() - getFirstVisiblePosition())
                    .getBottom() <= getMeasuredHeight())
                return true;
        }
        return false;
    }

}
