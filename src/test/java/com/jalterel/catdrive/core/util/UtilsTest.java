/*
 * Covers three core.util helpers. EnvConfig reads marker files under external storage to choose
 * the server keys that ServerUrls returns. FileSizeFormatter produces size text, and LogUtils
 * writes lines to one file per day. The environment flags are static, so tearDown clears them;
 * each check creates its marker files with marker and reloads the flags with loadEnvFlags.
 */
package com.jalterel.catdrive.core.util;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Server keys by environment marker, size text, and the log file. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() {
        // The flags are static fields that outlive a test, so each test starts with all three off.
        EnvConfig.testEnv = false;
        EnvConfig.devEnv = false;
        EnvConfig.definedEnv = false;
    }

    /**
     * Creates the path under com.heiluo.catdrive/cfg in external storage, making the parent
     * folders first; an empty file is enough for the enable markers.
     */
    private static void marker(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "com.heiluo.catdrive/cfg/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void markerFilesChooseTheServerKeysTestBeforeDev() throws Exception {
        // With no markers the plain keys come back and readDefinedConfig gives an empty string,
        // hence the trailing space.
        EnvConfig.loadEnvFlags();
        assertEquals("api_url link_url caturl ",
                ServerUrls.getApiUrl() + " " + ServerUrls.getLinkUrl() + " " + ServerUrls.getCatUrl() + " " + EnvConfig.readDefinedConfig());

        marker("dev_env/enable", "");
        EnvConfig.loadEnvFlags();
        assertEquals("link_url_dev", ServerUrls.getLinkUrl());

        // With both markers present the test keys win over dev, and readDefinedConfig returns only
        // the first line of ddd.conf.
        marker("test_env/enable", "");
        marker("defined/ddd.conf", "http://own.example/\nsecond line\n");
        EnvConfig.loadEnvFlags();
        assertEquals("api_url_tst caturl_tst http://own.example/",
                ServerUrls.getApiUrl() + " " + ServerUrls.getCatUrl() + " " + EnvConfig.readDefinedConfig());
    }

    @Test
    public void sizesUseDecimalUnitsRoundedDown() {
        // The same cases as SystemUtils.formatSizeBean: steps of 1000, one decimal cut down, and
        // negatives shown as 0B.
        long[] sizes = {-5, 999, 1000, 1999999, 2_559_000_000L, 2_559_000_000_000L};
        StringBuilder text = new StringBuilder();
        for (long size : sizes) {
            text.append(FileSizeFormatter.format(size)).append(' ');
        }
        assertEquals("0B 999B 1.0KB 1.9MB 2.5GB 2.5TB ", text.toString());
    }

    @Test
    public void logLinesGoToTheDaysFile() throws Exception {
        char[] longText = new char[9000];
        Arrays.fill(longText, 'x');
        LogUtils.info("T", "page loaded");
        // A null message writes no line; the five lines read back are the info line, the long text
        // and three lines from errorWithThrowable.
        LogUtils.error(null);
        // All 9000 characters are written whole, with nothing cut.
        LogUtils.error(new String(longText));
        // The stack trace gives this statement's source line, and one more is the
        // errorWithThrowable call directly below, so the two statements must stay adjacent.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        LogUtils.errorWithThrowable("download failed", null);

        Context context = RuntimeEnvironment.getApplication();
        // Today's file is named log_, then yyyyMMdd, then .txt, inside the app's external logs
        // folder; Locale.US keeps the date digits ASCII.
        File file = new File(context.getExternalFilesDir("logs"),
                "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(5, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} page loaded"));
        assertTrue(lines.get(1).endsWith(" " + new String(longText)));
        // errorWithThrowable first writes the caller's file and line, then the message, then a
        // note for the null throwable.
        assertTrue(lines.get(2), lines.get(2).endsWith(" (UtilsTest.java:" + line + ")"));
        assertTrue(lines.get(3).endsWith(" download failed"));
        assertTrue(lines.get(4).endsWith(" --e is null---"));
    }
}
