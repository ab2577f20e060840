/*
 * Title bar callbacks: back, right side, single tap, double tap.
 */
package com.jalterel.catdrive.core.titlebar;

public interface TitleBarClickListener {
    void onBackClick();
    void onRightClick();
    void onSingleTap();
    void onDoubleTap();
}
