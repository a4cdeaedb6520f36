/* Stand-in for the Baidu map SDK's map view (not served here): a plain view whose touches reach
 * the map's touch listener. */
package com.baidu.mapapi.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8F0E0);
    }

    public BaiduMap getMap() {
        return map;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        return true;
    }

    /**
     * Empty in this stub, whereas the SDK's MapView resumes its map rendering here.
     */
    public void onResume() {
    }

    public void onDestroy() {
    }
}
