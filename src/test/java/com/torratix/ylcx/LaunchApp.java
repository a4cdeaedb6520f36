/*
 * Robolectric run that starts the launcher activity named in the manifest and lets the main looper
 * run one second of simulated time. It then prints the visible text of the activity's window, and
 * of the latest dialog if that is still showing. print walks the view tree depth first. Clickable
 * text is shown in brackets, and a WebView is replaced by the text of the asset page it loaded.
 */
package com.torratix.ylcx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would (the manifest's launcher activity), waits a
 * second and prints what its screen shows. Not a Surefire test by name: the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent; asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the main looper's clock by one second, running any work posted with delays
        // inside that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private void print(View view) throws Exception {
        // A hidden view ends the walk here, so nothing under a GONE or INVISIBLE parent is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("(page " + url + ")");
            // Maps the loaded asset URL back to its path inside the app's assets.
            try (InputStream page = app.getAssets().open(url.replace("file:///android_asset/", ""))) {
                String text = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                // Drops tags, then folds whitespace around line breaks: " <p> Hi </p>\n  <b>x</b>"
                // becomes "Hi\nx".
                System.out.println(text.replaceAll("<[^>]*>", "").replaceAll("\\s*\n\\s*", "\n").trim());
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString();
            // TextView subclasses such as buttons pass here too, so clickable ones are the ones
            // bracketed.
            System.out.println(view.isClickable() ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
