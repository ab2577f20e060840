/*
 * One-method callback interface whose call takes no arguments and returns nothing.
 */
package com.jalterel.catdrive.core.listener;

/**
 * 回调接口
 */

public interface Callback<T> {
    void call();

}
