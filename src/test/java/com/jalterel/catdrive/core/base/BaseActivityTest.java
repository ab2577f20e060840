/*
 * Drives BaseMVPActivity through Robolectric with two small subclasses, to pin down what the base
 * class does around the activity lifecycle. ScanFormActivity appends each hook to steps, so the
 * recorded list shows the order of calls: views bound, then setupComponent, initViews and
 * initData, and a presenter call at destroy. NoLayoutActivity returns 0 as its layout to show
 * which hooks are skipped without one. localeOfNewScreen stores or clears a language choice before
 * building a fresh screen, then reads back the locale that screen applied.
 */
package com.jalterel.catdrive.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.evrinia.gold.R;
import com.jalterel.catdrive.core.di.component.AppComponent;
import com.jalterel.catdrive.core.listener.Callback;
import com.jalterel.catdrive.core.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The core base activities, through small subclasses (no app screen extends them). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** An MVP screen on the position-dialog layout. */
    public static class ScanFormActivity extends BaseMVPActivity<Callback> {
        /**
         * Bound from the inflated layout; setupComponent records whether it is already set, and
         * after destroy it is expected to be null again.
         */
        @BindView(R.id.ds_editSn)
        EditText serial;
        /**
         * Hook calls, in the order the base class makes them.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            return R.layout.dialog_scan;
        }

        @Override
        public void setupComponent(AppComponent appComponent) {
            // Records component true bound true when the base passes a component and has already
            // bound the views.
            steps.add("component " + (appComponent != null) + " bound " + (serial != null));
            // The lambda acts as the presenter; the base class calls it on destroy, which adds the
            // fourth step.
            presenter = () -> steps.add("presenter released");
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            steps.add("views");
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            steps.add("data");
        }
    }

    /** A screen without a layout. */
    public static class NoLayoutActivity extends ScanFormActivity {
        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            // Zero means no layout: the test then sees only initData, with neither setupComponent
            // nor initViews called.
            return 0;
        }
    }

    private static Locale localeOfNewScreen(String language) {
        Context app = RuntimeEnvironment.getApplication();
        if (language == null) {
            // Clearing the file removes any earlier choice, so the screen follows the system
            // locale.
            app.getSharedPreferences(PrefsUtils.guideDataName, Context.MODE_PRIVATE).edit().clear().commit();
        } else {
            // commit writes synchronously, so the choice is stored before the new activity reads
            // it.
            app.getSharedPreferences(PrefsUtils.guideDataName, Context.MODE_PRIVATE).edit()
                    .putString("applanguage", language).commit();
        }
        // setup runs create, start and resume, and the locale read back is the first in the new
        // screen's configuration.
        return Robolectric.buildActivity(ScanFormActivity.class).setup().get()
                .getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void screensTakeTheChosenLanguageOrFollowTheSystem() {
        assertEquals(Locale.ENGLISH, localeOfNewScreen("en"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, localeOfNewScreen("zh_simple"));
        assertEquals(Locale.ENGLISH, localeOfNewScreen("en"));
        // No choice: any Chinese system locale gives simplified Chinese.
        assertEquals(Locale.SIMPLIFIED_CHINESE, localeOfNewScreen(null));
    }

    @Test
    public void layoutIsBoundThenComponentViewsAndDataAndAllIsReleasedOnDestroy() {
        ActivityController<ScanFormActivity> controller = Robolectric.buildActivity(ScanFormActivity.class).setup();
        ScanFormActivity activity = controller.get();
        assertEquals("[component true bound true, views, data]", activity.steps.toString());
        // The status bar is see-through, the content laid out under it.
        assertEquals(ContextCompat.getColor(activity, R.color.transparent), activity.getWindow().getStatusBarColor());
        assertEquals(1280, activity.getWindow().getDecorView().getSystemUiVisibility());

        // The container is a private field, so it is read by reflection; anything added to it must
        // be disposed on destroy.
        CompositeDisposable disposables = ReflectionHelpers.getField(activity, "disposables");
        Disposable work = Disposables.empty();
        disposables.add(work);
        // Destroy must dispose the container, unbind the views and drop the presenter after
        // calling it.
        controller.pause().stop().destroy();
        assertTrue(work.isDisposed());
        assertNull(activity.serial);
        assertNull(activity.presenter);
        // Index 3, because creation added the first three entries.
        assertEquals("presenter released", activity.steps.get(3));
    }

    @Test
    public void withoutLayoutOnlyDataIsLoaded() {
        ScanFormActivity activity = Robolectric.buildActivity(NoLayoutActivity.class).setup().get();
        assertEquals("[data]", activity.steps.toString());
        assertNotNull(activity.getWindow());
    }
}
