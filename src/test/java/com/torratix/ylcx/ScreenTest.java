package com.torratix.ylcx;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the screen tests: fixes through the platform's LocationManager, typing, picking. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Each array is latitude then longitude, equal to a row of PlaceTable. A fix at either point
     * makes PlaceTable.nearest return that exact place.
     */
    public static final double[] TIANANMEN = {39.9087, 116.3975};
    public static final double[] GUANGZHOU_TOWER = {23.1065, 113.3245};

    /**
     * Runs only the main-thread tasks already due and does not move the clock; delayed work needs
     * idleFor, as SplashActivityTest uses.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void fix(double[] at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at[0]);
        location.setLongitude(at[1]);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    public static void type(TextView box, String text) {
        box.requestFocus();
        box.setText(text);
        idle();
    }

    /** The keys that the suggestion list shows. */
    public static List<String> rows(RecyclerView list) {
        // The list is measured and laid out by hand at 1080 wide and at most 1920 tall. Only rows
        // that fit become children, and only those are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            keys.add(((TextView) list.getChildAt(i).findViewById(R.id.tvKey)).getText().toString());
        }
        return keys;
    }

    /**
     * position is a child index after layout, in the same order that rows() returns.
     */
    public static void pick(RecyclerView list, int position) {
        rows(list);
        list.getChildAt(position).performClick();
    }
}
