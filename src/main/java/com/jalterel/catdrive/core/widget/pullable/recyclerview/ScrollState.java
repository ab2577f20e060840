package com.jalterel.catdrive.core.widget.pullable.recyclerview;

/**
 * A saved list position: the adapter position of the first attached child and its top offset.
 */
public class ScrollState {
    public final int position;
    public final int top;

    public ScrollState(int position, int top) {
        this.position = position;
        this.top = top;
    }
}
