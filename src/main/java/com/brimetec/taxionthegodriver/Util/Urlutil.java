package com.brimetec.taxionthegodriver.Util;

/**
 * Server roots. Both are read at request time, so they can be pointed elsewhere while the app runs.
 */
public class Urlutil {

    public static String COMMON_URL = "http://127.0.0.1:8080/";

    // Google's web-service root, for Directions, Places and Static Maps.
    public static String GOOGLE_URL = "http://127.0.0.1:8080/google/";
}
