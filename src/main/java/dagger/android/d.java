package dagger.android;

import android.app.Activity;

public interface d {
    b_2<Activity> c();
}
