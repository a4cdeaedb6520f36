/* Stand-in for the Baidu map SDK's renderer (not served here): keeps the state it is given. */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public boolean trafficEnabled;
    public MapStatus mapStatus;
    /** Added from any thread. */
    public final List<OverlayOptions> overlays = new CopyOnWriteArrayList<>();
    OnMapTouchListener touchListener;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** The stand-in draws no base layers. */
    public void showSDKLayer() {
    }

    /**
     * The status applies at once, whereas the SDK moves the map there in an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }
}
