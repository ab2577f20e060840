package com.evrinia.gold;

import com.evrinia.gold.base.MyApplication;
import com.jalterel.catdrive.core.base.BaseApplication;
import com.jalterel.catdrive.core.di.component.DaggerAppComponent;
import com.jalterel.catdrive.core.di.module.HttpUrlFactory;
import com.jalterel.catdrive.core.di.module.NetworkModule;
import com.jalterel.catdrive.core.di.module.OkHttpClientFactory;
import com.jalterel.catdrive.core.di.module.RetrofitFactory;
import com.jalterel.catdrive.core.http.ApiConstants;
import com.jalterel.catdrive.core.http.HeaderInterceptor;
import com.jalterel.catdrive.core.http.HttpLoggingInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 24: the app start chain (MyApplication on BaseApplication, the DI component and its network module). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void startBuildsTheComponentAndReadsTheChannel() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertTrue(app.getAppComponent() instanceof DaggerAppComponent);
        assertEquals("XiaoMi", MyApplication.getAppMetaData("UMENG_CHANNEL"));
        assertNull(MyApplication.getAppMetaData("NO_SUCH_KEY"));
    }

    /** The component exposes nothing, so the Retrofit is built from the module as DaggerAppComponent wires it. */
    @Test
    public void retrofitHasTheBaseUrlAndAClientThatAddsHeadersAndLogs() throws Exception {
        NetworkModule module = new NetworkModule();
        Retrofit retrofit = RetrofitFactory.create(module, OkHttpClientFactory.create(module),
                HttpUrlFactory.create(module)).get();
        assertEquals(ApiConstants.BASE_URL, retrofit.baseUrl().toString());

        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        assertTrue(client.interceptors().get(0) instanceof HeaderInterceptor);
        assertTrue(client.interceptors().get(1) instanceof HttpLoggingInterceptor);

        // A last interceptor sees the request as it would leave and answers in place of the server.
        final AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient probe = client.newBuilder().addInterceptor(chain -> {
            sent.set(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), "{\"result\":true}"))
                    .build();
        }).build();
        probe.newCall(new Request.Builder().url(retrofit.baseUrl().resolve("laas")).build()).execute().close();
        assertEquals("application/json", sent.get().header("Accept"));

        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpLogger")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("--> GET http://center.example/laas"));
        assertTrue(log, log.contains("{\"result\":true}"));
    }
}
