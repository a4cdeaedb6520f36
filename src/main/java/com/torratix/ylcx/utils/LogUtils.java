/*
 * Writes debug-level log lines and, through logAndToast, also shows the same message as a short
 * toast.
 */
package com.torratix.ylcx.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logAndToast(Context context, String tag, String msg) {
        log(tag, msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
