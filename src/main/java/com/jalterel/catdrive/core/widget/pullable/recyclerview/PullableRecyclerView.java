/*
 * RecyclerView that tells a pull container whether its content sits at the top or bottom edge, can
 * swallow all touch input on demand, and can save the first child's position and offset under
 * string keys. An XML attribute decides whether a fast scroller and its scrollbar decoration are
 * built; the overridden add methods keep that decoration last, and both edge checks wait while the
 * fast scroller is not idle. Construction installs an item animator with zero durations.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalterel.catdrive.core.R;
import com.jalterel.catdrive.core.widget.pullable.PullableView;
import com.jalterel.catdrive.core.widget.pullable.recyclerview.badge.FastScroller;
import com.jalterel.catdrive.core.widget.pullable.recyclerview.badge.FastScrollerBase;

import java.util.HashMap;

public class PullableRecyclerView extends RecyclerView implements PullableView{

    /**
     * Bottom detection is on by default; top detection is off, and canPullDown returns false while
     * it stays off.
     */
    private boolean checkBottomEnabled = true;
    private boolean checkTopEnabled = false;
    private boolean scrollEnabled = true;
    /**
     * The constructor replaces this value with the attribute, which defaults to false.
     */
    private boolean fastScrollEnabled = true;

    private ScrollbarDecoration scrollbarDecoration;
    /**
     * Saved positions by caller key; saving again under a key replaces the earlier entry.
     */
    private HashMap<String, ScrollState> scrollStates;
    private FastScrollerBase fastScroller;
    private StateListDrawable verticalThumbDrawable;
    private Drawable verticalTrackDrawable;
    private StateListDrawable horizontalThumbDrawable;
    private Drawable horizontalTrackDrawable;

    public PullableRecyclerView(Context context) {
        this(context, null);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Duration 0 disables change animations and makes adds, moves and removes instant.
        setAnimationDuration(0);
        scrollStates = new HashMap<>();


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullableRecyclerView);
        try {
            // When the attribute is absent or false, fastScroller and scrollbarDecoration stay
            // null, which the decoration methods and edge checks treat as no scrollbar.
            fastScrollEnabled = ta.getBoolean(R.styleable.PullableRecyclerView_CanFastScroll, false);
            if(fastScrollEnabled) {
                // Thumb drawables are cast to StateListDrawable, so another drawable type throws
                // ClassCastException here; the finally block still recycles the array.
                verticalThumbDrawable = (StateListDrawable) ta.getDrawable(R.styleable.PullableRecyclerView_VerticalThumbDrawable);
                verticalTrackDrawable = ta.getDrawable(R.styleable.PullableRecyclerView_VerticalTrackDrawable);
                horizontalThumbDrawable = (StateListDrawable) ta.getDrawable(R.styleable.PullableRecyclerView_HorizontalThumbDrawable);
                horizontalTrackDrawable = ta.getDrawable(R.styleable.PullableRecyclerView_HorizontalTrackDrawable);

                fastScroller = new FastScroller(this, verticalThumbDrawable, verticalTrackDrawable, horizontalThumbDrawable, horizontalTrackDrawable);
                scrollbarDecoration = new ScrollbarDecoration();
                // Through the override below, this removes nothing yet, adds the decoration, and
                // skips the re-add because decor is the scrollbar decoration itself.
                addItemDecoration(scrollbarDecoration);
            }
        } finally {
            ta.recycle();
        }
    }

    public void removeScrollbarDecoration() {
        if (scrollbarDecoration != null) {
            removeItemDecoration(scrollbarDecoration);
        }
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        // Any added decoration first removes the scrollbar decoration; the base method goes on to
        // the indexed one below, which adds it back after the new one, so it is drawn over it.
        removeScrollbarDecoration();
        super.addItemDecoration(decor);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        removeScrollbarDecoration();
        super.addItemDecoration(decor, index);
        // Example: with scrollbar decoration S installed, adding D removes S, inserts D, then
        // appends S, so S stays last.
        if (scrollbarDecoration != null && decor != scrollbarDecoration) {
            super.addItemDecoration(scrollbarDecoration, -1);
        }
    }

    public FastScrollerBase getFastScroller() {
        return fastScroller;
    }

    public void setAnimationDuration(long duration) {
        DurationItemAnimator itemAnimator = new DurationItemAnimator();
        itemAnimator.setChangeDuration(duration);
        // Change animations run only for a non-zero duration: 300 turns them on, 0 turns them off.
        itemAnimator.setSupportsChangeAnimations(duration != 0);
        itemAnimator.setAddDuration(duration);
        itemAnimator.setMoveDuration(duration);
        itemAnimator.setRemoveDuration(duration);
        setItemAnimator(itemAnimator);
    }

    @Override
    public boolean canPullDown() {
        boolean result = false;
        if (checkTopEnabled && (fastScroller == null || fastScroller.isIdle())) {
            int firstPos = -1;
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch; any other
            // layout manager leaves firstPos at -1 and the result false.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] firstPoses = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(null);
                if (firstPoses != null && firstPoses.length > 0) {
                    firstPos = firstPoses[0];
                }
            }

            if (firstPos >= 0) {
                View firstChild = getChildAt(0);
                if (firstChild == null) {
                    result = true;
                } else {
                    canScrollVertically(1);
                    int top = firstChild.getTop();
                    // At the top only when item 0 is completely visible and the first child's top
                    // is not above the list, e.g. top 0 passes and top -5 fails.
                    if (firstPos == 0 && top >= 0) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean canPullUp() {
        boolean result = false;
        if (checkBottomEnabled && (fastScroller == null || fastScroller.isIdle())) {
            int lastPos = -1;
            int firstPos = -1;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
                firstPos = linearLayoutManager.findFirstVisibleItemPosition();
                lastPos = linearLayoutManager.findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                int[] visibleFirstPoses = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] visibleLastPoses = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                if (visibleFirstPoses != null && visibleFirstPoses.length > 0) {
                    firstPos = visibleFirstPoses[0];
                    // Takes the smallest position across spans, e.g. [4, 2, 3] gives 2; a negative
                    // minimum becomes -1.
                    for (int pos : visibleFirstPoses) {
                        if (firstPos >= pos) {
                            firstPos = pos;
                        }
                    }
                    if (firstPos < 0) {
                        firstPos = -1;
                    }
                }

                if (visibleLastPoses != null && visibleLastPoses.length > 0) {
                    lastPos = -1;
                    // Keeps the largest position: when the running value is not below pos, pos is
                    // overwritten with it before being stored, e.g. [5, 7, 6] yields 5, 7, 7.
                    for (int pos : visibleLastPoses) {
                        if (lastPos >= pos) {
                            pos = lastPos;
                        }
                        lastPos = pos;
                    }
                    if (lastPos < 0) {
                        lastPos = -1;
                    }
                }
            }

            if (firstPos >= 0 && lastPos >= 0) {
                // 滑到底部
                if (lastPos == getLayoutManager().getItemCount() - 1) {
                    View child = getLayoutManager().findViewByPosition(lastPos);
                    if (child != null && child.getBottom() <= getMeasuredHeight() - getPaddingBottom()) {
                        result = true;
                        return result;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Records the first attached child's adapter position and top offset under key; a layout
     * manager must already be set, and nothing is saved when no child is attached.
     */
    public void setScrollerState(String key) {
        LayoutManager manager = getLayoutManager();
        View view = manager.getChildAt(0);
        if (view != null) {
            int top = view.getTop();
            int position = manager.getPosition(view);
            ScrollState scrollState = new ScrollState(position, top);
            scrollStates.put(key, scrollState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollStates.clear();
    }

    @Override
    public void stopScroll() {
        // Sends a synthetic ACTION_CANCEL through this view's own touch dispatch; while scrolling is
        // disabled that event is swallowed, so the base stopScroll follows to stop a fling.
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        super.stopScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling disabled every event, including the synthetic cancel from stopScroll, is
        // reported as handled and never reaches RecyclerView's touch handling.
        if (!scrollEnabled) {
            // consume touch
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setEnableScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
