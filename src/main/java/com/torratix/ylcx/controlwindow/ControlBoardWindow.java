/*
 * Keeps one app-wide overlay that shows a status line in the top-right corner. showControl stores
 * the text and updates the view if one is open. show opens the view with the stored text, so text
 * set earlier appears as soon as the window opens. hide removes the view, which lets show add it
 * again.
 */
package com.torratix.ylcx.controlwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 控制面板悬浮窗: one small overlay window with the latest status text.
 */
public class ControlBoardWindow {
    private static final ControlBoardWindow INSTANCE = new ControlBoardWindow();
    /** The latest status text. */
    public String text = "";
    public TextView textView;
    private WindowManager windowManager;

    public static ControlBoardWindow getInstance() {
        return INSTANCE;
    }

    /** Opens the window, when the app may draw over other apps. */
    public void show(Context context) {
        // Returning when a view already exists keeps a second overlay from being added.
        if (textView != null || !Settings.canDrawOverlays(context)) {
            return;
        }
        windowManager = context.getSystemService(WindowManager.class);
        textView = new TextView(context);
        // Black at alpha 0xCC, about 80%, behind white text.
        textView.setBackgroundColor(0xCC000000);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(24, 12, 24, 12);
        textView.setText(text);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(textView, params);
    }

    public void hide() {
        if (textView != null) {
            windowManager.removeView(textView);
            // Clearing the field marks the window closed: a second hide does nothing, and show may
            // open the window again.
            textView = null;
        }
    }

    public void showControl(String text) {
        // The text is stored even with no window open, so a later show, or a reader of this field,
        // sees it.
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }
}
