/*
 * Stores and reads strings in one private preferences file named by NAME.
 */
package com.torratix.ylcx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String NAME = "ylcx";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none. */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setParem(Context context, String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        sp(context).edit().putString(key, value).apply();
    }
}
