/*
 * Drives SplashActivity through its two launch paths. With no stored login flag, a dialog appears
 * once the clock moves by 300 ms. Its Confirm button requests the activity's base permissions, and
 * Exit finishes without starting anything. Either permission result then opens MainActivity, with
 * a toast only on denial. With "HadLogin" stored as "1" through SPUtils, MainActivity starts at
 * once with the activity_in/activity_out transition and no dialog. The first-launch tests rely on
 * Robolectric giving each test a fresh application, so that test's stored flag does not carry
 * over.
 */
package com.torratix.ylcx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.torratix.ylcx.activity.MainActivity;
import com.torratix.ylcx.activity.SplashActivity;
import com.torratix.ylcx.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashActivityTest extends ScreenTest {
    /**
     * setupActivity runs the activity through create, start and resume. The first check proves the
     * dialog is not shown during setup. idleFor then advances the main looper's clock by 300 ms
     * and runs the delayed work.
     */
    private SplashActivity dialogAfter300ms() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return splash;
    }

    @Test
    public void firstLaunchConfirmAsksForThePermissions() throws Exception {
        SplashActivity splash = dialogAfter300ms();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The shadow WebView records the URL without reading the file, so the next lines also open
        // the asset to prove it exists and is not empty.
        WebView web = dialog.findViewById(R.id.webHTML);
        assertEquals("file:///android_asset/auth.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(splash.getAssets().open("auth.html").available() > 0);

        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        // The expected code and permission array are read from the activity's own fields, so the
        // test follows whatever they hold.
        assertEquals(splash.authBaseRequestCode, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertArrayEquals(splash.authBaseArr, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The activity must stay open until the permission result arrives.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void firstLaunchExitCloses() {
        SplashActivity splash = dialogAfter300ms();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // A null next intent means no activity was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void permissionResultOpensTheMainScreenEitherWay() {
        // GRANTED must come first: the latest toast is kept across iterations, so a denial toast
        // would still be the latest when GRANTED is checked. Each getNextStartedActivity call
        // consumes the intent it returns.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            // The permission callback is called directly, skipping the system dialog, with the
            // same code and array the activity would have requested.
            splash.onRequestPermissionsResult(splash.authBaseRequestCode, splash.authBaseArr, new int[]{result});
            assertEquals(result == PackageManager.PERMISSION_DENIED ? "缺少导航基本的权限" : null,
                    ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void laterLaunchOpensTheMainScreenAtOnce() {
        // The flag is stored before setupActivity because the activity has already chosen its path
        // when setup returns.
        SPUtils.setParem(RuntimeEnvironment.getApplication(), "HadLogin", "1");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.activity_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        assertTrue(splash.isFinishing());
        // Only work that is already due runs here before the check for a dialog.
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
