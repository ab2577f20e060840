/*
 * Checks the app's utility classes against fixed inputs: the SPTools preference store, the
 * SystemUtils digest, size text and generated id, and the JSON request bodies ApiUtils builds for
 * the console. Each test calls the utilities directly on the Robolectric application context after
 * TestSupport.resetStatics has run. The console test sets the user id itself, because the bodies
 * are expected to carry it.
 */
package com.evrinia.gold.utils;

import android.content.Context;

import com.evrinia.gold.TestSupport;
import com.ut.device.UTDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App utils: the store's rules, digests and sizes, and the console request bodies. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * The Robolectric application, which every SPTools call and the UTDevice lookup use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    @Test
    public void spToolsTrimsRefusesNullsAndKeepsSetsAndObjects() {
        // The stored value comes back trimmed, and a null value is refused without replacing it.
        assertTrue(SPTools.setStringValue(context, "name", "  ann "));
        assertFalse(SPTools.setStringValue(context, "name", null));
        assertEquals("ann", SPTools.getStringValue(context, "name", "none"));
        // An empty key gives an empty string rather than the default, and the int getter gives -1
        // rather than 5.
        assertEquals("", SPTools.getStringValue(context, "", "none"));
        assertEquals(-1, SPTools.getIntValue(context, "", 5));

        // Duplicates are dropped, so b, a, b returns two entries; their order is not kept, hence
        // the sort before comparing.
        assertTrue(SPTools.setStringArray(context, "ids", new ArrayList<>(Arrays.asList("b", "a", "b"))));
        ArrayList<String> ids = SPTools.getStringArray(context, "ids", new ArrayList<String>());
        Collections.sort(ids);
        assertEquals("[a, b]", ids.toString());
        // A key never written returns the caller's default list.
        assertEquals("[x]", SPTools.getStringArray(context, "none", new ArrayList<>(Collections.singletonList("x"))).toString());

        // Objects come back equal to what was stored, and cleanData removes the entry so the
        // getter gives null.
        SPTools.putObject(context, "list", new ArrayList<>(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(1, 2), SPTools.getObject(context, "list"));
        SPTools.cleanData(context, "list");
        assertNull(SPTools.getObject(context, "list"));
    }

    @Test
    public void digestsAndSizes() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SystemUtils.md5(""));
        // Sizes step by 1000 and are cut, not rounded, to one decimal: 1999999 is 1.999999 MB and
        // shows as 1.9MB, 2559000000 shows as 2.5GB, and a negative size shows as 0B.
        assertEquals("0B 999B 1.0KB 1.9MB 2.5GB 2.5TB", SystemUtils.formatSizeBean(-5) + " " + SystemUtils.formatSizeBean(999)
                + " " + SystemUtils.formatSizeBean(1000) + " " + SystemUtils.formatSizeBean(1999999)
                + " " + SystemUtils.formatSizeBean(2_559_000_000L) + " " + SystemUtils.formatSizeBean(2_559_000_000_000L));
        // The id is 15 digits and begins with 35.
        assertTrue(SystemUtils.getUniqueId().matches("35\\d{13}"));
    }

    @Test
    public void consoleBodiesCarryTheRightCommandsAndFields() throws Exception {
        UserUtils.setUserId("u7");
        // true selects the halt command, and the serials fill the sn array in the given order.
        JSONObject halt = new JSONObject(ApiUtils.getReRunCloseParams(true, Arrays.asList("CAT1", "CAT2")));
        assertEquals("manage u7 halt [\"CAT1\",\"CAT2\"]", halt.getString("method") + " " + halt.getString("userId")
                + " " + halt.getJSONObject("params").getString("cmd") + " " + halt.getJSONObject("params").getJSONArray("sn"));
        JSONObject reboot = new JSONObject(ApiUtils.getReRunCloseParams(false, Collections.singletonList("CAT1")));
        assertEquals("reboot", reboot.getJSONObject("params").getString("cmd"));

        // A null name with status -1 leaves conditionName out, and the status is sent as a string.
        JSONObject search = new JSONObject(ApiUtils.getNodeParams(null, -1)).getJSONObject("params");
        assertEquals("{\"status\":\"-1\"}", search.toString());
        assertEquals("", new JSONObject(ApiUtils.getNodeParams("", 0)).getJSONObject("params").getString("conditionName"));

        JSONObject token = new JSONObject(ApiUtils.getTokenParams("push-1"));
        JSONObject params = token.getJSONObject("params");
        assertEquals("save_token XiaoMi push-1 0", token.getString("method") + " " + params.getString("apply")
                + " " + params.getString("token") + " " + params.getInt("device_type"));
        // device_id is the UTDevice id for this context.
        assertEquals(UTDevice.getUtdid(context), params.getString("device_id"));
        // mid arrives as a numeric string between 1 and 100000.
        int mid = Integer.parseInt(token.getString("mid"));
        assertTrue(mid >= 1 && mid <= 100000);
    }
}
