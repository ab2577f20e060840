package com.evrinia.gold.utils;

public class FileManager {
    /**
     * The gold server's base address, without a trailing slash: callers append paths such as
     * "/login/pointImg".
     */
    public static String BaseGoldUrl = "http://gold.app-host.example";
}
