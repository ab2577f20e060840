/*
 * Checks the QR module's two request paths against the server from WithServer: NetworkClient.post
 * for a decrypt call, and a request built with HttpClientManager.newBuilder(). Each callback
 * appends what it got to seen, prefixed by the thread it ran on, and the tests wait for the
 * expected entries. A decoded reply reaches onResponse with the body text and the caller's id. A
 * stopped server reaches onError with a ConnectException, and a 404 reaches onError and then
 * onAfter.
 */
package com.jalterel.catdrive.qrcode.http;

import android.os.Looper;

import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.jalterel.catdrive.qrcode.http.callback.ResultCallback;
import com.jalterel.catdrive.qrcode.net.NetworkClient;
import com.jalterel.catdrive.qrcode.net.callback.ResponseCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The QR module's HTTP helper answers on the main thread, with the body or the error. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest extends WithServer {

    /** What the callbacks saw, each with the thread it ran on. */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    private static String thread() {
        // Compares loopers, so a callback run on a worker thread reports "other".
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }

    /**
     * Posts with id 7 and returns once either callback has recorded something.
     */
    private void postDecrypt(String content) throws Exception {
        NetworkClient.getInstance().post(new ResponseCallback() {
            @Override
            public void onResponse(Object response, int id) {
                seen.add(thread() + " " + id + " " + response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                seen.add(thread() + " " + id + " error " + e.getClass().getSimpleName());
            }
        }, 7, "http://service.example/laas", null, MediaType.parse("application/json;charset=UTF-8"),
                "{\"method\":\"decrypt\",\"mid\":\"1\",\"params\":{\"content\":\"" + content + "\"}}");
        TestSupport.until(() -> !seen.isEmpty());
    }

    @Test
    public void postHandsTheBodyTextBackOnTheMainThread() throws Exception {
        postDecrypt(StubServer.encryptSerial("CAT10000005"));
        // The limit of 3 keeps the JSON body, which may contain spaces, whole as the third part.
        String[] parts = seen.get(0).split(" ", 3);
        assertEquals("main", parts[0]);
        assertEquals("7", parts[1]);
        assertEquals("CAT10000005", new JSONObject(parts[2]).getJSONObject("data").getString("sn"));
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        // With the server stopped, the connection is refused, so onError runs instead of
        // onResponse.
        TestSupport.stop(server);
        postDecrypt(StubServer.encryptSerial("CAT10000005"));
        assertEquals("main 7 error ConnectException", seen.get(0));
    }

    @Test
    public void refusedStatusIsAnErrorFollowedByOnAfter() throws Exception {
        // Id 3 and a path the server does not serve, so the 404 must arrive as an error, not as a
        // parsed body.
        HttpClientManager.newBuilder().url("http://service.example/no-such-path").id(3).build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws IOException {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        seen.add(thread() + " error " + id + " " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        seen.add("response " + response);
                    }

                    @Override
                    public void onAfter(int id) {
                        seen.add(thread() + " after " + id);
                    }
                });
        // Waits for exactly two entries, onError then onAfter; onResponse must not have added one.
        TestSupport.until(() -> seen.size() == 2);
        assertTrue(seen.get(0), seen.get(0).startsWith("main error 3 ") && seen.get(0).endsWith("404"));
        assertEquals("main after 3", seen.get(1));
    }
}
