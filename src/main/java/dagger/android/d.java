package dagger.android;

import android.app.Activity;

public interface d {
    AndroidInjector<Activity> c();
}
