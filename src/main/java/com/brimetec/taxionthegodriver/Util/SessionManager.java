/*
 * Stores string session values in one private SharedPreferences file. The static helpers each take
 * a Context and reopen that file on every call.
 */
package com.brimetec.taxionthegodriver.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values kept in SharedPreferences. A key that was never saved reads as "".
 */
public class SessionManager {

    private static final String PREFS = "session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSession(String key, Context context) {
        String value = prefs(context).getString(key, "");
        // The extra check also turns any null into "".
        return value == null ? "" : value;
    }

    public static void saveSession(String key, String value, Context context) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void ClearSession(Context context) {
        // Removes every session key at once.
        prefs(context).edit().clear().commit();
    }
}
