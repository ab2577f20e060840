/*
 * Exercises the node list screen for the state values 0 (all), 1 (normal) and -1 (abnormal). It
 * covers select mode, whose close and restart change node state on the server, the status filter
 * buttons over the loaded list, and the search screen that queries on each text change. Results of
 * a change are confirmed by reload, which fetches the list from the server again. The static
 * helpers startNodeList, rows, row and rowText are also used by NodeDetailTest and NoticeTest.
 */
package com.evrinia.gold.overseer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinia.gold.Adapter.NodeAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Node lists by state with filters and close / restart, and the node search. */
@RunWith(RobolectricTestRunner.class)
public class NodeListTest extends WithServer {

    /**
     * The "state" extra picks which list the screen loads; each state has its own title and row
     * count.
     */
    static NodeListActivity startNodeList(int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NodeListActivity.class).putExtra("state", state);
        return Robolectric.buildActivity(NodeListActivity.class, intent).setup().get();
    }

    /** Waits until the list's adapter holds count rows, then lets the list lay them out. */
    static RecyclerView rows(Activity activity, int listId, int count) throws Exception {
        // The short idle after the count matches lets the RecyclerView lay out its rows, so that
        // row can find their view holders.
        RecyclerView list = activity.findViewById(listId);
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        TestSupport.idleFor(100);
        return list;
    }

    /**
     * The position must already be laid out, because the holder lookup yields null for a row with
     * no bound holder.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Reads the serial from the adapter's data rather than from row views, so it works for rows
     * that are not laid out.
     */
    private static String sn(RecyclerView list, int position) {
        return ((NodeAdapter) list.getAdapter()).getData(position).getSn();
    }

    /** Answers the latest question dialog with its positive button and returns its message. */
    private static String confirm() {
        // The message is read before the positive click, which dismisses the dialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Clicks "全部" (reloads from the server) and waits for the new rows to be laid out. */
    private static void reload(NodeListActivity nodes, RecyclerView list) throws Exception {
        // A reload installs a new adapter, so an adapter different from the old one marks the
        // refresh as done.
        RecyclerView.Adapter before = list.getAdapter();
        nodes.findViewById(R.id.anl_scrollBtn0).performClick();
        TestSupport.until(() -> list.getAdapter() != before);
        TestSupport.idleFor(100);
    }

    @Test
    public void selectedOnlineNodesAreClosedOnTheServer() throws Exception {
        NodeListActivity nodes = startNodeList(0);
        assertEquals("总节点", ((TextView) nodes.findViewById(R.id.lh_txtTitle)).getText().toString());
        RecyclerView list = rows(nodes, R.id.anl_list, 8);
        assertEquals("正常", rowText(list, 0, R.id.in_txtState));
        // Select mode shows the bottom bar. Pressing close with nothing picked must open no
        // dialog.
        nodes.findViewById(R.id.anl_btnSelect).performClick();
        TestSupport.idleFor(100);
        assertEquals(View.VISIBLE, nodes.findViewById(R.id.anl_linBottom).getVisibility());
        nodes.findViewById(R.id.anl_btnClose).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Rows 0 and 2 are picked, while the tap on row 1 picks nothing, so the confirm message
        // counts 2 nodes.
        row(list, 0).performClick();
        row(list, 1).performClick(); // in use, not online: cannot be picked
        row(list, 2).performClick();
        nodes.findViewById(R.id.anl_btnClose).performClick();
        assertEquals("确定关闭选中的2个节点？", confirm());
        // The bottom bar hides once the close has succeeded.
        TestSupport.until(() -> nodes.findViewById(R.id.anl_linBottom).getVisibility() == View.GONE);
        assertEquals("关闭成功！", ShadowToast.getTextOfLatestToast());

        // After the reload, the two closed nodes show offline, and row 1 keeps its billing state.
        reload(nodes, list);
        assertEquals("离线", rowText(list, 0, R.id.in_txtState));
        assertEquals("计费", rowText(list, 1, R.id.in_txtState));
        assertEquals("离线", rowText(list, 2, R.id.in_txtState));
    }

    @Test
    public void restartStartsTheOnlineTimeAgain() throws Exception {
        NodeListActivity nodes = startNodeList(1);
        assertEquals("正常节点", ((TextView) nodes.findViewById(R.id.lh_txtTitle)).getText().toString());
        RecyclerView list = rows(nodes, R.id.anl_list, 3);
        // Row 2 shows 48 minutes online before the restart and 0 after the reload.
        assertEquals("在线48分", rowText(list, 2, R.id.in_txtTime));
        nodes.findViewById(R.id.anl_btnSelect).performClick();
        TestSupport.idleFor(100);
        row(list, 2).performClick();
        nodes.findViewById(R.id.anl_btnReRun).performClick();
        assertEquals("确定重启选中的1个节点？", confirm());
        TestSupport.until(() -> "重启成功！".equals(ShadowToast.getTextOfLatestToast()));

        reload(nodes, list);
        assertEquals("在线0分", rowText(list, 2, R.id.in_txtTime));
        assertEquals("正常", rowText(list, 2, R.id.in_txtState));
    }

    @Test
    public void statusFiltersPickFromTheAbnormalList() throws Exception {
        NodeListActivity nodes = startNodeList(-1);
        assertEquals("异常节点", ((TextView) nodes.findViewById(R.id.lh_txtTitle)).getText().toString());
        RecyclerView list = rows(nodes, R.id.anl_list, 5);
        // The filters narrow the five abnormal rows already loaded without waiting, so counts are
        // checked at once. Each filter used here leaves one node, and button 6 is hidden on this
        // list.
        Button offline = nodes.findViewById(R.id.anl_scrollBtn1);
        assertEquals("离线", offline.getText().toString());
        offline.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CAT10000004", sn(list, 0));
        nodes.findViewById(R.id.anl_scrollBtn4).performClick(); // 待下机
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CAT10000007", sn(list, 0));
        assertEquals(View.GONE, nodes.findViewById(R.id.anl_scrollBtn6).getVisibility());
    }

    @Test
    public void searchRunsOnEachEdit() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.as_editTitle);
        RecyclerView list = search.findViewById(R.id.as_listView);
        // Each setText triggers a search. A zone text matches three nodes, and a lower-case serial
        // still finds its single node.
        box.setText("B区");
        TestSupport.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("CAT10000004", sn(list, 0));
        box.setText("cat10000008");
        TestSupport.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("CAT10000008", sn(list, 0));
        // No match hides the list. Clearing the box shows it again with no rows, and this is
        // checked without waiting.
        box.setText("无此节点");
        TestSupport.until(() -> list.getVisibility() == View.GONE);
        box.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
