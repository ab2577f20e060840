/*
 * Checks the node detail screen: opening it from a row of the node list, the fields it shows from
 * the server, and changing a node's position through the position dialog. One test proves the new
 * position persists by building a fresh screen from the same intent. The other shows that an empty
 * position is refused and the old one stays. Both tests drive the dialog through setPosition, as a
 * user would.
 */
package com.evrinia.gold.overseer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Node detail from node_detail and the position dialog. */
@RunWith(RobolectricTestRunner.class)
public class NodeDetailTest extends WithServer {

    /**
     * Reads the text of a TextView on the detail screen by its id.
     */
    private static String text(CatInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Opens the position dialog, types the position and confirms it. */
    private static void setPosition(CatInfoActivity info, String position) {
        info.findViewById(R.id.aci_frameNum).performClick();
        // The dialog opened by tapping the position frame is the latest one shown, so it is looked
        // up right after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ds_editPos)).setText(position);
        dialog.findViewById(R.id.ds_btnYes).performClick();
    }

    @Test
    public void rowOpensDetailAndNewPositionReachesTheServer() throws Exception {
        NodeListActivity nodes = NodeListTest.startNodeList(0);
        RecyclerView list = NodeListTest.rows(nodes, R.id.anl_list, 8);
        // Row 2 of the full list (state 0, eight rows) opens the detail of node CAT10000003. The
        // intent it started is used to build the screen.
        NodeListTest.row(list, 2).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CatInfoActivity info = Robolectric.buildActivity(CatInfoActivity.class, intent).setup().get();
        assertEquals("猫盘M1S", text(info, R.id.aci_txtName));
        assertEquals("运行正常", text(info, R.id.aci_txtState));
        // The position arrives after setup, so the test waits for it and only then asserts the
        // other fields.
        TestSupport.until(() -> "A区-03".equals(text(info, R.id.aci_txtNum)));
        assertEquals("CAT10000003", text(info, R.id.aci_txtSN));
        assertEquals("NAT2", text(info, R.id.aci_txtNat));
        assertEquals("2.0GB/s", text(info, R.id.aci_txtWifi));
        assertEquals("48分", text(info, R.id.aci_txtTime));
        assertEquals("203.0.113.11", text(info, R.id.aci_txtIp));

        // The dialog shows the node's serial, read-only. It is closed here without saving, and
        // setPosition opens a new one.
        info.findViewById(R.id.aci_frameNum).performClick();
        EditText sn = ShadowDialog.getLatestDialog().findViewById(R.id.ds_editSn);
        assertEquals("CAT10000003", sn.getText().toString());
        assertFalse(sn.isEnabled());
        ShadowDialog.getLatestDialog().dismiss();
        setPosition(info, "D区-09");
        TestSupport.until(() -> "D区-09".equals(text(info, R.id.aci_txtNum)));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        // A new screen built from the same intent must show the new position, which proves the
        // server stored it.
        CatInfoActivity again = Robolectric.buildActivity(CatInfoActivity.class, intent).setup().get();
        TestSupport.until(() -> "D区-09".equals(text(again, R.id.aci_txtNum)));
    }

    @Test
    public void emptyPositionIsRefusedAndTheNameStays() throws Exception {
        // Builds by hand the extras a list row would send: serial, status 2 and type 1. Status 2
        // shows as the invalid state text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatInfoActivity.class)
                .putExtra("sn", "CAT10000005").putExtra("status", 2).putExtra("type", 1);
        CatInfoActivity info = Robolectric.buildActivity(CatInfoActivity.class, intent).setup().get();
        TestSupport.until(() -> "B区-02".equals(text(info, R.id.aci_txtNum)));
        assertEquals("无效", text(info, R.id.aci_txtState));
        // An empty position yields the failure toast and leaves the shown position unchanged.
        setPosition(info, "");
        TestSupport.until(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("B区-02", text(info, R.id.aci_txtNum));
    }
}
