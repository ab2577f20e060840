package com.evrinia.gold.utils;

/**
 * The states the app passes around: the outcome of a request, and a node's line state
 * (BeanNode maps cat_state 1..7 onto EnumLine).
 */
public class EnumUtils {

    public enum EnumHttp {
        ReqSuccess,
        ReqFail,
        ReqNetError
    }

    public enum EnumLine {
        EnumLineNotActive,
        EnumLineOnLine,
        EnumLineUse,
        EnumLineOffLine,
        EnumLineInvalid,
        EnumLineLower,
        EnumLineLowerOver
    }
}
