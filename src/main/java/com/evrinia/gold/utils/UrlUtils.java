/*
 * Holds the base address of the central service as one shared constant.
 */
package com.evrinia.gold.utils;

public class UrlUtils {

    public static final String CENTER_ADDRESS = "http://center.example/laas";

}
