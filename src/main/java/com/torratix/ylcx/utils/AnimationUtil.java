/*
 * Builds view animations: half-second vertical slides measured in the view's own height, and
 * rotations that keep their final angle.
 */
package com.torratix.ylcx.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    /** Down by the view's own height. */
    public static TranslateAnimation moveToViewBottom() {
        return moveBy(1f);
    }

    /** Up by the view's own height. */
    public static TranslateAnimation moveToViewLocation() {
        return moveBy(-1f);
    }

    /**
     * All four coordinates are RELATIVE_TO_SELF, so heights is a fraction of the view's height:
     * for a 200 px view, 1f ends 200 px lower and -1f ends 200 px higher, while x stays at 0.
     */
    private static TranslateAnimation moveBy(float heights) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, heights);
        animation.setDuration(500);
        return animation;
    }

    public static RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees, int pivotXType,
                                                     float pivotXValue, int pivotYType, float pivotYValue,
                                                     long durationMillis) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue,
                pivotYType, pivotYValue);
        animation.setDuration(durationMillis);
        // The slides leave fillAfter off, so the view returns to its place when they end; the
        // rotation keeps its end angle instead.
        animation.setFillAfter(true);
        return animation;
    }
}
