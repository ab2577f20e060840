/*
 * Checks that the test application is MyApplication and is registered as BaseApplication's
 * instance, and that at start it builds the Dagger component. Also checks that getAppMetaData
 * reads manifest meta-data and returns null for an absent key.
 */
package com.evrinia.gold;

import com.evrinia.gold.base.MyApplication;
import com.jalterel.catdrive.core.base.BaseApplication;
import com.jalterel.catdrive.core.di.component.DaggerAppComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app start chain (MyApplication on BaseApplication, the DI component and its network module). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // The application's statics outlive it, so they are reset for the next test's application.
        TestSupport.resetStatics();
    }

    @Test
    public void startBuildsTheComponentAndReadsTheChannel() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertTrue(app.getAppComponent() instanceof DaggerAppComponent);
        // The channel is read from the merged manifest's meta-data.
        assertEquals("XiaoMi", MyApplication.getAppMetaData("UMENG_CHANNEL"));
        assertNull(MyApplication.getAppMetaData("NO_SUCH_KEY"));
    }
}
