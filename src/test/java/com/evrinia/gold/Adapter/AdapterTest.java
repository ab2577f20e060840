/*
 * Robolectric tests for the adapters in this package. BaseAdapter pairs its view types with item
 * adapters by position, binds each row through the matching adapter, and reports clicks and long
 * clicks with the row position. NodeAdapter's select-all works on the list given to updateList. A
 * type array and an adapter array of different lengths are refused with an exception.
 */
package com.evrinia.gold.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinia.gold.TestSupport;
import com.evrinia.gold.bean.BeanNode;
import com.jalterel.catdrive.core.adapter.BaseViewHolder;
import com.jalterel.catdrive.core.adapter.ItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The list adapter picks the item layout by view type and reports clicks and long clicks. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /** Rows showing their text after a prefix. */
    private static ItemAdapter<String, BaseViewHolder> rows(final String prefix) {
        // Each row is a TextView 50 px tall, so all three rows fit and are laid out as children of
        // the list.
        return new ItemAdapter<String, BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
                TextView row = new TextView(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new BaseViewHolder(row);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, String data) {
                ((TextView) holder.itemView).setText(prefix + data);
            }
        };
    }

    @Test
    public void rowsAreMadeByTheirTypesAdapterAndReportClicksWithTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copied into a resizable list, because the list from Arrays.asList cannot shrink and
        // removeData removes an item later in the test.
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // Type 7 for the first row, type 3 for the others.
        BaseAdapter<String> adapter = new BaseAdapter<String>(activity, items, new Integer[]{3, 7},
                rows("item "), rows("head ")) {
            @Override
            public int getItemViewType(int position) {
                // Types pair with adapters by index, so 3 selects rows("item ") and 7 selects
                // rows("head "). Row 0 therefore reads "head a" and the other rows read "item b"
                // and "item c".
                return position == 0 ? 7 : 3;
            }
        };
        final List<String> heard = new ArrayList<>();
        adapter.setClickListener((view, position) -> heard.add("click " + position));
        adapter.setLongClickListener((view, position) -> heard.add("long " + position));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Zero idle time still runs the main-looper tasks that are already due, which lets the
        // RecyclerView attach and lay out its children.
        TestSupport.idleFor(0);

        assertEquals("head a", ((TextView) list.getChildAt(0)).getText());
        assertEquals("item b", ((TextView) list.getChildAt(1)).getText());
        list.getChildAt(2).performClick();
        // performLongClick returns true only when the long-click listener handled the event; heard
        // now holds the click on row 2 and the long click on row 1, in that order.
        assertTrue(list.getChildAt(1).performLongClick());
        assertEquals("[click 2, long 1]", heard.toString());

        // removeData returns the index the item had, here 1, and returns -1 once the item is gone.
        assertEquals(1, adapter.removeData("b"));
        assertEquals(-1, adapter.removeData("b"));
        // Gives the removal time to finish, so that child 1 is now the row for "c".
        TestSupport.idleFor(1000);
        list.getChildAt(1).performClick();
        assertEquals("item c", ((TextView) list.getChildAt(1)).getText());
        // Index 2 because heard already holds the two events recorded earlier.
        assertEquals("click 1", heard.get(2));
    }

    @Test
    public void nodeSelectAllActsOnTheListGivenByUpdateList() {
        NodeAdapter adapter = new NodeAdapter(RuntimeEnvironment.getApplication(), new ArrayList<BeanNode>(), null);
        BeanNode online = new BeanNode();
        online.setCat_state(2);
        // The constructor was given an empty list, so select-all can only pick up this node from
        // the list passed to updateList.
        adapter.updateList(new ArrayList<>(Collections.singletonList(online)));
        adapter.setSelect(true);
        adapter.setAllSeledt(true);
        assertEquals(Collections.singletonList(online), adapter.getmSelectList());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void typesAndAdaptersMustPair() {
        // One type against two adapters; the test expects IndexOutOfBoundsException from that
        // mismatch.
        new BaseAdapter<String>(null, null, new Integer[]{1}, rows(""), rows(""));
    }
}
