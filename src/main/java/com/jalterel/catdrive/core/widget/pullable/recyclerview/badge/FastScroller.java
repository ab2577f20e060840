/*
 * Draws a scrollbar on a RecyclerView and lets its thumb be dragged. The constructor registers
 * this object as an item touch listener and adds a scroll listener; real scrolls call show, which
 * sets visible and schedules hideRunnable. Each draw recomputes the thumb bounds from the list's
 * computeXxxScroll values, so nothing is cached between frames. A touch down on a visible thumb
 * starts a drag in onInterceptTouchEvent, moves turn the finger position back into a scroll
 * offset, and up or cancel ends the drag. dragState, visible, grabOffset and the shared bounds
 * rects are the state these paths share, all on the UI thread.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview.badge;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * Scrollbar with a draggable thumb: vertical along the end edge, horizontal along the bottom edge,
 * each shown only when the list can scroll that way. It appears when the list scrolls and hides
 * 1.5 s after the last scroll unless the thumb is held. Dragging a thumb scrolls the list so the
 * thumb follows the finger; the thumb and track drawables are in the pressed state meanwhile.
 * A direction without a thumb drawable gets no scrollbar; the track drawables may be null.
 */
public class FastScroller extends FastScrollerBase implements RecyclerView.OnItemTouchListener {
    /**
     * DRAG_NONE means no thumb is held; isIdle reports it and hideRunnable hides only in this
     * state.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;
    private static final long HIDE_DELAY_MS = 1500;
    private static final int DEFAULT_THICKNESS_DP = 8;
    private static final int MIN_THUMB_LENGTH_DP = 24;
    private static final int MIN_TOUCH_WIDTH_DP = 24;
    /**
     * Passed to the drawables' setState; the empty set returns them to their default look.
     */
    private static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE_SET = new int[]{};

    private final RecyclerView recyclerView;
    private final StateListDrawable verticalThumbDrawable;
    private final Drawable verticalTrackDrawable;
    private final StateListDrawable horizontalThumbDrawable;
    private final Drawable horizontalTrackDrawable;
    private final int verticalThickness;
    private final int horizontalThickness;
    private final int minThumbLength;
    private final int minTouchWidth;

    /**
     * Reused by draw, touch and drag code; every computeXxxThumb call overwrites them, so no Rect
     * is allocated per frame.
     */
    private final Rect verticalThumbBounds = new Rect();
    private final Rect horizontalThumbBounds = new Rect();
    private final Rect touchBounds = new Rect();

    private boolean visible = false;
    private int dragState = DRAG_NONE;
    // Distance from the thumb's leading edge to the finger when the drag started.
    private int grabOffset;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // If this runs while a thumb is held, the scrollbar stays shown; endDrag's call to
            // show schedules it again.
            if (dragState == DRAG_NONE) {
                visible = false;
                recyclerView.invalidate();
            }
        }
    };

    public FastScroller(RecyclerView recyclerView,
                        StateListDrawable verticalThumbDrawable,
                        Drawable verticalTrackDrawable,
                        StateListDrawable horizontalThumbDrawable,
                        Drawable horizontalTrackDrawable) {
        this.recyclerView = recyclerView;
        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;

        float density = recyclerView.getResources().getDisplayMetrics().density;
        // Rounded dp to px: at density 1.5, 8 dp gives 12 px and 24 dp gives 36 px.
        int defaultThickness = (int) (DEFAULT_THICKNESS_DP * density + 0.5f);
        // A missing drawable reports -1, so it never beats a real size: thumb -1 and track 6 give
        // 6; both missing give the default.
        verticalThickness = thickness(defaultThickness,
                verticalThumbDrawable == null ? -1 : verticalThumbDrawable.getIntrinsicWidth(),
                verticalTrackDrawable == null ? -1 : verticalTrackDrawable.getIntrinsicWidth());
        horizontalThickness = thickness(defaultThickness,
                horizontalThumbDrawable == null ? -1 : horizontalThumbDrawable.getIntrinsicHeight(),
                horizontalTrackDrawable == null ? -1 : horizontalTrackDrawable.getIntrinsicHeight());
        minThumbLength = (int) (MIN_THUMB_LENGTH_DP * density + 0.5f);
        minTouchWidth = (int) (MIN_TOUCH_WIDTH_DP * density + 0.5f);

        // As an item touch listener it sees touches before the children, which lets it take over a
        // drag.
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // RecyclerView also calls onScrolled with 0, 0 after a layout; only real movement
                // shows the scrollbar.
                if (dx != 0 || dy != 0) {
                    show();
                }
            }
        });
    }

    // The wider of the two drawables; the default when neither has a size of its own.
    private static int thickness(int defaultThickness, int thumbSize, int trackSize) {
        int size = Math.max(thumbSize, trackSize);
        return size > 0 ? size : defaultThickness;
    }

    @Override
    public boolean isIdle() {
        return dragState == DRAG_NONE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (computeVerticalThumb(verticalThumbBounds)) {
            // The track spans the full height at the thumb's x and is drawn first, so the thumb
            // sits on top.
            if (verticalTrackDrawable != null) {
                int left = verticalThumbBounds.left;
                verticalTrackDrawable.setBounds(left, 0, left + verticalThickness, recyclerView.getHeight());
                verticalTrackDrawable.draw(canvas);
            }
            verticalThumbDrawable.setBounds(verticalThumbBounds);
            verticalThumbDrawable.draw(canvas);
        }
        if (computeHorizontalThumb(horizontalThumbBounds)) {
            if (horizontalTrackDrawable != null) {
                int top = horizontalThumbBounds.top;
                horizontalTrackDrawable.setBounds(0, top, recyclerView.getWidth(), top + horizontalThickness);
                horizontalTrackDrawable.draw(canvas);
            }
            horizontalThumbDrawable.setBounds(horizontalThumbBounds);
            horizontalThumbDrawable.draw(canvas);
        }
    }

    /**
     * Puts the vertical thumb's bounds in out; false when there is no vertical scrollbar.
     */
    private boolean computeVerticalThumb(Rect out) {
        out.setEmpty();
        int viewLength = recyclerView.getHeight();
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        // viewLength is 0 before layout, and range <= extent means all content fits; returning
        // here also keeps range - extent above 0 for thumbStart.
        if (verticalThumbDrawable == null || viewLength <= 0 || range <= extent) {
            return false;
        }
        int thumbLength = thumbLength(viewLength, range, extent);
        // Example: view 1000, range 4000, extent 1000 give thumb 250, travel 750, scrollable 3000;
        // offset 1500 puts the top at 375.
        int top = thumbStart(viewLength - thumbLength, recyclerView.computeVerticalScrollOffset(), range - extent);
        boolean rtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // In right-to-left layouts the end edge is the left one.
        int left = rtl ? 0 : recyclerView.getWidth() - verticalThickness;
        out.set(left, top, left + verticalThickness, top + thumbLength);
        return true;
    }

    /**
     * Puts the horizontal thumb's bounds in out; false when there is no horizontal scrollbar.
     */
    private boolean computeHorizontalThumb(Rect out) {
        out.setEmpty();
        int viewLength = recyclerView.getWidth();
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        if (horizontalThumbDrawable == null || viewLength <= 0 || range <= extent) {
            return false;
        }
        int thumbLength = thumbLength(viewLength, range, extent);
        int left = thumbStart(viewLength - thumbLength, recyclerView.computeHorizontalScrollOffset(), range - extent);
        int top = recyclerView.getHeight() - horizontalThickness;
        out.set(left, top, left + thumbLength, top + horizontalThickness);
        return true;
    }

    // The visible share of the content, but never shorter than the minimum or longer than the view.
    private int thumbLength(int viewLength, int range, int extent) {
        // The long product keeps viewLength * extent from overflowing int.
        int length = (int) ((long) viewLength * extent / range);
        // When the view is shorter than the minimum the thumb fills it and its travel is 0.
        return Math.min(viewLength, Math.max(minThumbLength, length));
    }

    // Places the thumb along its travel in proportion to the scroll offset.
    private static int thumbStart(int travel, int offset, int scrollable) {
        // Clamping keeps an overscrolled or out-of-range offset from placing the thumb outside its
        // travel.
        offset = Math.max(0, Math.min(scrollable, offset));
        return (int) ((long) travel * offset / scrollable);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Once a drag has started every event is claimed, so it goes to onTouchEvent instead of
        // the children.
        if (dragState != DRAG_NONE) {
            return true;
        }
        // Only a fresh touch down on a shown scrollbar can start a drag; a hidden one cannot be
        // grabbed.
        if (!visible || e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Checked before the horizontal thumb, so where both overlap at the corner the vertical
        // one wins.
        if (computeVerticalThumb(verticalThumbBounds)) {
            // A thin thumb is hard to hit, so it takes touches across at least the minimum width.
            touchBounds.set(verticalThumbBounds);
            // A negative inset widens across the bar only: 12 px thickness with 36 px minimum adds
            // 12 px on each side.
            touchBounds.inset(-Math.max(0, (minTouchWidth - verticalThickness) / 2), 0);
            if (touchBounds.contains(x, y)) {
                // Keeping the grab offset stops the thumb from jumping so its top meets the
                // finger.
                startDrag(DRAG_VERTICAL, y - verticalThumbBounds.top);
                return true;
            }
        }
        if (computeHorizontalThumb(horizontalThumbBounds)) {
            touchBounds.set(horizontalThumbBounds);
            touchBounds.inset(0, -Math.max(0, (minTouchWidth - horizontalThickness) / 2));
            if (touchBounds.contains(x, y)) {
                startDrag(DRAG_HORIZONTAL, x - horizontalThumbBounds.left);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragState == DRAG_NONE) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragState == DRAG_VERTICAL) {
                    dragVerticalTo((int) e.getY());
                } else {
                    dragHorizontalTo((int) e.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
    }

    /**
     * A child asking to disallow interception does not end a running drag.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void startDrag(int state, int offset) {
        dragState = state;
        grabOffset = offset;
        // A held thumb must not be hidden by a pending timer.
        recyclerView.removeCallbacks(hideRunnable);
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            // Stops enclosing views such as scrolling or pull-to-refresh parents from taking the
            // gesture mid-drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setPressed(state == DRAG_VERTICAL ? verticalThumbDrawable : horizontalThumbDrawable,
                state == DRAG_VERTICAL ? verticalTrackDrawable : horizontalTrackDrawable, PRESSED_STATE_SET);
        recyclerView.invalidate();
    }

    private void endDrag() {
        // Drawables are chosen from dragState before it is reset; resetting first would always
        // pick the horizontal ones.
        setPressed(dragState == DRAG_VERTICAL ? verticalThumbDrawable : horizontalThumbDrawable,
                dragState == DRAG_VERTICAL ? verticalTrackDrawable : horizontalTrackDrawable, EMPTY_STATE_SET);
        dragState = DRAG_NONE;
        recyclerView.invalidate();
        // dragState is now DRAG_NONE, so show restarts the 1.5 s hide timer.
        show();
    }

    private static void setPressed(Drawable thumb, Drawable track, int[] state) {
        // thumb is not null here, since a drag only starts on a computed thumb, which requires its
        // drawable.
        thumb.setState(state);
        if (track != null) {
            track.setState(state);
        }
    }

    // Scrolls so the thumb's top lands under the finger less the grab offset.
    private void dragVerticalTo(int y) {
        if (!computeVerticalThumb(verticalThumbBounds)) {
            return;
        }
        // Bounds are recomputed because each scrollBy moves the thumb.
        int travel = recyclerView.getHeight() - verticalThumbBounds.height();
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // The target is an absolute offset, so the difference from the current one is scrolled.
        // With travel 750 and scrollable 3000, finger y 400 and grab 25 give start 375, target
        // 1500; at offset 1200 the list scrolls by 300.
        int delta = targetOffset(y - grabOffset, travel, scrollable) - recyclerView.computeVerticalScrollOffset();
        if (delta != 0) {
            recyclerView.scrollBy(0, delta);
        }
    }

    private void dragHorizontalTo(int x) {
        if (!computeHorizontalThumb(horizontalThumbBounds)) {
            return;
        }
        int travel = recyclerView.getWidth() - horizontalThumbBounds.width();
        int scrollable = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
        int delta = targetOffset(x - grabOffset, travel, scrollable) - recyclerView.computeHorizontalScrollOffset();
        if (delta != 0) {
            recyclerView.scrollBy(delta, 0);
        }
    }

    // The scroll offset that puts the thumb's leading edge at thumbStart.
    private static int targetOffset(int thumbStart, int travel, int scrollable) {
        // travel is 0 or less when the thumb fills the view; returning 0 avoids dividing by it.
        if (travel <= 0) {
            return 0;
        }
        // A finger past either end pins the list at its first or last offset.
        thumbStart = Math.max(0, Math.min(travel, thumbStart));
        return (int) ((long) scrollable * thumbStart / travel);
    }

    // Shows the scrollbar and, unless a thumb is held, hides it again after the delay.
    private void show() {
        visible = true;
        // Removing the pending hide makes each scroll restart the delay, so steady scrolling keeps
        // the bar shown.
        recyclerView.removeCallbacks(hideRunnable);
        if (dragState == DRAG_NONE) {
            recyclerView.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
    }
}
