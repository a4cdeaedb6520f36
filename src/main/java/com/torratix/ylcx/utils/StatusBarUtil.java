/*
 * Sets the status bar colour of an activity's window.
 */
package com.torratix.ylcx.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public class StatusBarUtil {
    /** Colours the status bar, with dark icons on a light colour. */
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        // Luminance runs from 0 to 1: white (1.0) turns on dark icons, while a colour at or below
        // 0.5 leaves the flags as they were.
        if (ColorUtils.calculateLuminance(color) > 0.5) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
