/*
 * Turns a count into the text that a badge displays.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview.badge;

/**
 * 计数格式化接口
 */
public interface CountFormatter {
    String format(int count);
}
