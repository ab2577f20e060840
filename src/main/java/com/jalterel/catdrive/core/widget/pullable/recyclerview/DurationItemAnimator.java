package com.jalterel.catdrive.core.widget.pullable.recyclerview;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The default item animator; PullableRecyclerView sets one duration for add, remove, move and
 * change through the inherited setters.
 */
public class DurationItemAnimator extends DefaultItemAnimator {
}
