/*
 * Steps that BaseNormalActivity.onCreate calls on each activity, in order: getLayoutId, then
 * setupComponent with the app's Dagger component, then initData.
 */
package com.jalterel.catdrive.core.lifecycle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalterel.catdrive.core.di.component.AppComponent;

public interface ActivityContract {

    @NonNull
    void setupComponent(@NonNull AppComponent appComponent);

    int getLayoutId(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);
}
