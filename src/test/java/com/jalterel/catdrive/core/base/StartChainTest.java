/*
 * Checks that the Retrofit held by the application's component is set up for the console. It takes
 * that instance from the component's retrofitProvider field and posts a survey request through the
 * instance's own OkHttpClient. It then reads the log file to confirm that the request line, the
 * JSON Accept header and the 200 reply were written there.
 */
package com.jalterel.catdrive.core.base;

import com.evrinia.gold.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.inject.Provider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

import static org.junit.Assert.assertTrue;

/** The component the application builds at start reaches the console, asking for JSON, and logs it. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends WithServer {

    @Test
    public void componentsRetrofitReachesTheConsoleWithJsonAcceptAndLogsIt() throws Exception {
        // The provider is a private field of the component, so it is read by reflection.
        Provider<Retrofit> retrofits = ReflectionHelpers.getField(BaseApplication.getInstance().getAppComponent(), "retrofitProvider");
        Retrofit retrofit = retrofits.get();
        Request request = new Request.Builder().url(retrofit.baseUrl() + "laas").post(RequestBody.create(
                MediaType.parse("application/json"), "{\"method\":\"survey\",\"mid\":\"1\",\"userId\":\"\"}")).build();
        // Calling the client directly keeps its interceptors in the path, and try-with-resources
        // closes the response.
        try (Response response = ((OkHttpClient) retrofit.callFactory()).newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"result\":true"));
        }
        File logs = RuntimeEnvironment.getApplication().getExternalFilesDir("logs");
        // Reads the first file in the logs folder; its text also serves as the failure message
        // below.
        String log = new String(Files.readAllBytes(logs.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("--> POST http://center.example/laas") && log.contains("Accept: application/json")
                && log.contains("<-- 200"));
    }
}
