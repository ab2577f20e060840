/*
 * Covers the notice screen. Four notices load from the server; a long press deletes one after a
 * confirmation, and the header button clears all after one. A tap opens the full text in
 * NotiInfoActivity, and a stopped server gives the screen's network message. Deletions are proved
 * by starting a fresh screen and checking what the server now returns. Row lookups reuse
 * NodeListTest's helpers.
 */
package com.evrinia.gold.overseer;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Notices: list, long-press delete, clear all, and one notice in full. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends WithServer {

    private static NotiActivity startNotices() {
        return Robolectric.buildActivity(NotiActivity.class).setup().get();
    }

    /**
     * Reads the latest AlertDialog's message and then presses its positive button, which dismisses
     * it.
     */
    private static String confirm() {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    @Test
    public void longPressDeletesTheNoticeOnTheServer() throws Exception {
        NotiActivity notices = startNotices();
        RecyclerView list = NodeListTest.rows(notices, R.id.an_list, 4);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("节点 CAT10000004 离线", NodeListTest.rowText(list, 0, R.id.inoti_txtMsg));
        assertEquals("2024-05-19 18:30", NodeListTest.rowText(list, 3, R.id.inoti_txtTime));
        // Long-pressing the last row asks for confirmation. After yes, the adapter drops to three
        // items, and after layout the list holds three child views.
        NodeListTest.row(list, 3).performLongClick();
        assertEquals("是否删除所选消息", confirm());
        TestSupport.until(() -> list.getAdapter().getItemCount() == 3);
        TestSupport.idleFor(100);
        assertEquals(3, list.getChildCount());

        // A fresh screen loads only three notices, so the deletion reached the server.
        RecyclerView again = NodeListTest.rows(startNotices(), R.id.an_list, 3);
        assertEquals("节点 CAT10000008 下机超时", NodeListTest.rowText(again, 2, R.id.inoti_txtMsg));
    }

    @Test
    public void stoppedServerGivesTheScreensOwnMessage() throws Exception {
        // Stopping the server before the screen starts makes its request fail. The expected toast
        // is the screen's network text.
        server.stop();
        startNotices();
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAllEmptiesTheListOnTheServer() throws Exception {
        NotiActivity notices = startNotices();
        NodeListTest.rows(notices, R.id.an_list, 4);
        TextView clear = notices.findViewById(R.id.lh_btnRight);
        assertEquals("清空", clear.getText().toString());
        clear.performClick();
        assertEquals("是否清除所有异常消息", confirm());
        // Once cleared, the empty frame replaces the list. A fresh screen also shows the empty
        // frame, so the server's list is empty too.
        TestSupport.until(() -> notices.findViewById(R.id.an_frameEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notices.findViewById(R.id.an_list).getVisibility());

        NotiActivity again = startNotices();
        TestSupport.until(() -> again.findViewById(R.id.an_frameEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingANoticeShowsItsFullText() throws Exception {
        NotiActivity notices = startNotices();
        // Row 2 opens NotiInfoActivity. The full text there appears after setup, so the test waits
        // for it.
        NodeListTest.row(NodeListTest.rows(notices, R.id.an_list, 4), 2).performClick();
        Intent intent = shadowOf(notices).getNextStartedActivity();
        assertEquals(NotiInfoActivity.class.getName(), intent.getComponent().getClassName());
        NotiInfoActivity info = Robolectric.buildActivity(NotiInfoActivity.class, intent).setup().get();
        TextView text = info.findViewById(R.id.ani_txtMsg);
        TestSupport.until(() -> text.getText().toString().equals("节点 CAT10000008（C区-02）待下机已超过 48 小时，请尽快处理。"));
    }
}
