/*
 * Keyboard helper for a single view.
 */
package com.torratix.ylcx.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    /** Shows or hides the soft keyboard for the view. */
    public static void enableInputMethod(Context context, boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, 0);
        } else {
            // Hiding goes by the view's window token, so it closes the keyboard for that window;
            // showing asks for it on the view itself.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
