package com.evrinia.gold.utils;

/**
 * The answer of an HttpUtils request, delivered on the main thread.
 */
public interface HttpCallBack {
    void backState(Object obj, EnumUtils.EnumHttp state);
}
