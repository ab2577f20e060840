package com.jalterel.catdrive.core.http;

/**
 * Base address of the Retrofit instance built by NetworkModule. It is the node console's host
 * (the app's console address is this host plus "laas"); Retrofit needs the trailing "/".
 */
public class ApiConstants {
    public static final String BASE_URL = "http://center.example/";
}
