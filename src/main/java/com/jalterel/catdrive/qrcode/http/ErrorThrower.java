/*
 * Throws an IllegalArgumentException whose message is errorFormat formatted with args.
 */
package com.jalterel.catdrive.qrcode.http;

/**
 * 格式化消息并抛出参数异常
 */
public class ErrorThrower {

    public static void fail(String errorFormat, Object... args) {
        throw new IllegalArgumentException(String.format(errorFormat, args));
    }
}
