/*
 * Exercises PullToRefreshLayout and PullableRecyclerView with simulated touches. The test class is
 * itself the refresh listener and appends refresh or load more to heard, so each assertion on
 * heard shows what a drag triggered. pullable builds the layout from a head, the content and a
 * foot and shows it. drag feeds a straight finger path, and TestSupport.idleFor and until advance
 * the main looper while the springs and delays play out. The states asserted are 0 at rest, 2
 * while refreshing and 4 while loading. The fast scroller is checked by drawing into a bitmap and
 * reading its thumb bounds.
 */
package com.jalterel.catdrive.core.widget.pullable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinia.gold.Adapter.BaseAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.jalterel.catdrive.core.adapter.BaseViewHolder;
import com.jalterel.catdrive.core.adapter.ItemAdapter;
import com.jalterel.catdrive.core.widget.pullable.recyclerview.MyGridlayoutManager;
import com.jalterel.catdrive.core.widget.pullable.recyclerview.MyLinearLayoutManager;
import com.jalterel.catdrive.core.widget.pullable.recyclerview.MyStaggleLayoutManager;
import com.jalterel.catdrive.core.widget.pullable.recyclerview.PullableRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pull to refresh / load more, the fast scroller and the layout managers' smooth scroll. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest implements PullToRefreshLayout.RefreshListener {
    /**
     * Recreated before each test; every view in a test is built on it.
     */
    private Activity activity;
    /**
     * Listener calls, in the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
        heard.add("refresh");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        heard.add("load more");
    }

    /**
     * The progress and edge callbacks are left empty, so only refresh and load more are recorded.
     */
    public void onPullProgress(int state, int pullDownY, int pullUpY) { }

    public void onTopPull(PullToRefreshLayout layout) { }

    public void onBottomPull(PullToRefreshLayout layout) { }

    /** A list of count rows, 100 px each. */
    private RecyclerView.Adapter<BaseViewHolder> rows(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("row " + i);
        }
        // BaseAdapter binds each string through the ItemAdapter below.
        return new BaseAdapter<>(activity, items, new ItemAdapter<String, BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
                TextView row = new TextView(context);
                // Fixed 100 px rows make scroll distances countable: scrolling 1000 px moves ten
                // rows.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new BaseViewHolder(row);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, String data) {
                ((TextView) holder.itemView).setText(data);
            }
        });
    }

    /** Head, the pullable content and foot, as the layout's three children, shown on the screen. */
    private PullToRefreshLayout pullable(View content) {
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The tests read child 0 as the head, child 1 as the content and child 2 as the foot.
        layout.addView(inflater.inflate(R.layout.refresh_head, layout, false));
        layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(inflater.inflate(R.layout.load_more, layout, false));
        layout.setOnRefreshListener(this);
        activity.setContentView(layout);
        // Runs the pending layout pass, so sizes and the head height are known before any drag.
        TestSupport.idleFor(0);
        return layout;
    }

    /** A finger drags from y = 200 by dy in 20 px steps, then lifts. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // One move per 20 px, each 10 ms apart: dy 300 gives 15 moves ending at y 500, and dy -300
        // moves upward to y -100; any remainder under 20 px is covered only by the final up.
        int steps = Math.abs(dy) / 20;
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    200 + Integer.signum(dy) * i * 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    @Test
    public void pullPastTheHeadRefreshesAndHoversShortPullSpringsBack() throws Exception {
        PullToRefreshLayout layout = pullable(new PullableListView(activity));
        // The height of the head's inner view, the measure the short and long pulls are compared
        // against.
        int headHeight = ((ViewGroup) layout.getChildAt(0)).getChildAt(0).getHeight();

        // 80 px of finger travel leaves the pull distance under the head height, so on release it
        // springs back to 0 without a refresh.
        drag(layout, 80);
        assertTrue(layout.pullDownDist < headHeight);
        TestSupport.until(() -> layout.pullDownDist == 0);
        assertEquals(0, layout.getState());
        assertTrue(heard.isEmpty());

        // 300 px pulls past the head, and the refresh callback has fired before any idling.
        drag(layout, 300);
        assertEquals("[refresh]", heard.toString());
        assertEquals(activity.getString(R.string.refreshing), ((TextView) layout.getChildAt(0).findViewById(R.id.state_tv)).getText().toString());
        // Springs back to about the head's height and stays there while refreshing.
        TestSupport.until(() -> layout.pullDownDist <= headHeight);
        // The sleep lets wall-clock time pass as well as looper time before the hover position is
        // sampled.
        Thread.sleep(50);
        TestSupport.idleFor(0);
        float hover = layout.pullDownDist;
        Thread.sleep(100);
        TestSupport.idleFor(500);
        // Two samples 100 ms apart match exactly, so the head holds still while refreshing; more
        // than half of it stays visible, and the content's top moves down by the same amount.
        assertEquals(hover, layout.pullDownDist, 0);
        assertTrue(hover > headHeight / 2);
        assertEquals((int) hover, layout.getChildAt(1).getTop());
        assertEquals(2, layout.getState());

        // The listener ends it: refreshDelay later the head springs back and can be pulled again.
        layout.refreshFinish();
        // 1900 ms after refreshFinish the head has not moved; by 2000 ms it returns to state 0 and
        // distance 0, and the head text is reset.
        TestSupport.idleFor(1900);
        assertEquals(hover, layout.pullDownDist, 0);
        TestSupport.idleFor(100);
        TestSupport.until(() -> layout.getState() == 0);
        assertEquals(0, layout.pullDownDist, 0);
        assertEquals(activity.getString(R.string.pull_to_refresh), ((TextView) layout.getChildAt(0).findViewById(R.id.state_tv)).getText().toString());
        // A second full pull refreshes again, so finishing leaves the layout ready for reuse.
        drag(layout, 300);
        assertEquals("[refresh, refresh]", heard.toString());
    }

    @Test
    public void pushUpAtTheEndOfAShortListLoadsMore() throws Exception {
        PullableRecyclerView list = new PullableRecyclerView(activity);
        list.setLayoutManager(new MyLinearLayoutManager(activity));
        // Two rows of 100 px leave the list already at its end, so it can be pushed up.
        list.setAdapter(rows(2));
        PullToRefreshLayout layout = pullable(list);

        // Dragging 300 px upward triggers load more, and the layout holds state 4 with the foot
        // showing the loading text.
        drag(layout, -300);
        assertEquals("[load more]", heard.toString());
        assertEquals(4, layout.getState());
        TextView footText = layout.getChildAt(2).findViewById(R.id.loadstate_tv);
        assertEquals(activity.getString(R.string.loading), footText.getText().toString());

        layout.loadMoreFinish();
        // As with refresh, the foot waits out 2000 ms before going back; then the prompt text
        // returns and the loading icon is gone.
        TestSupport.idleFor(2000);
        TestSupport.until(() -> layout.getState() == 0);
        assertEquals(activity.getString(R.string.pullup_to_load), footText.getText().toString());
        assertEquals(View.GONE, layout.getChildAt(2).findViewById(R.id.loading_icon).getVisibility());
        drag(layout, -300);
        assertEquals("[load more, load more]", heard.toString());
    }

    @Test
    public void fastScrollerShowsOnScrollAndItsThumbDragsTheList() {
        // The attribute set switches the fast scroller on and supplies its thumb and track
        // drawables, as layout XML would.
        PullableRecyclerView list = new PullableRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.CanFastScroll, "true")
                .addAttribute(R.attr.VerticalThumbDrawable, "@drawable/fastscroll_thumb")
                .addAttribute(R.attr.VerticalTrackDrawable, "@drawable/fastscroll_track")
                .build());
        list.setLayoutManager(new MyLinearLayoutManager(activity));
        list.setAdapter(rows(50));
        // A divider added by the screen keeps the scroller drawn.
        list.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        activity.setContentView(list);
        TestSupport.idleFor(0);
        // The thumb is a private field, read by reflection to check its bounds after each draw.
        Drawable thumb = ReflectionHelpers.getField(list, "verticalThumbDrawable");
        // Drawing into a bitmap of the list's size runs the scroller's own drawing, which sets the
        // thumb bounds.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));

        list.draw(canvas);
        assertTrue("hidden until the list scrolls", thumb.getBounds().isEmpty());
        // 1000 px is ten rows of 100 px.
        list.scrollBy(0, 1000);
        list.draw(canvas);
        Rect bounds = new Rect(thumb.getBounds());
        assertEquals(list.getWidth(), bounds.right);
        // The thumb sits on the right edge, is 8 px wide and has moved down from the top.
        assertEquals(8, bounds.width());
        assertTrue(bounds.top > 0);

        long t = SystemClock.uptimeMillis();
        // Pressing the thumb's centre grabs it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        // (RecyclerView hands a held thumb the moves after the first.)
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bounds.centerX(), bounds.centerY() + 1, 0));
        // Drags the thumb to the bottom edge of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, bounds.centerX(), list.getHeight(), 0));
        assertFalse(list.getFastScroller().isIdle());
        // A non-empty state array shows the thumb in a pressed state while it is held.
        assertTrue(thumb.getState().length > 0);
        assertFalse("no pull while the thumb is held", list.canPullUp());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, bounds.centerX(), list.getHeight(), 0));
        assertTrue(list.getFastScroller().isIdle());
        // Releasing at the bottom leaves the last of the 50 rows, index 49, fully visible, and
        // pulling up is allowed again.
        assertEquals(49, ((MyLinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        assertTrue(list.canPullUp());
    }

    @Test
    public void layoutManagersSmoothScrollTheTargetToTheTop() {
        // Linear, two-column grid and two-column staggered managers each get a fresh list of 80
        // rows.
        RecyclerView.LayoutManager[] managers = {new MyLinearLayoutManager(activity),
                new MyGridlayoutManager(activity, 2), new MyStaggleLayoutManager(2, RecyclerView.VERTICAL)};
        for (RecyclerView.LayoutManager manager : managers) {
            PullableRecyclerView list = new PullableRecyclerView(activity);
            list.setLayoutManager(manager);
            list.setAdapter(rows(80));
            activity.setContentView(list);
            TestSupport.idleFor(0);
            list.smoothScrollToPosition(30);
            // Three seconds of looper time lets the smooth scroll finish.
            TestSupport.idleFor(3000);
            // Row 30 ends flush with the top, not merely on screen; the manager's class name shows
            // which one failed.
            assertEquals(manager.getClass().getSimpleName(), 0, manager.findViewByPosition(30).getTop());
        }
    }
}
