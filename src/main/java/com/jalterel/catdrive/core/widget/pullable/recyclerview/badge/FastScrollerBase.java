package com.jalterel.catdrive.core.widget.pullable.recyclerview.badge;

import android.graphics.Canvas;

/**
 * A scrollbar drawn over a list. It is idle while the user is not dragging it.
 */
public abstract class FastScrollerBase {

    public abstract boolean isIdle();

    /**
     * Draws the scrollbar over the list's content.
     */
    public abstract void draw(Canvas canvas);
}
