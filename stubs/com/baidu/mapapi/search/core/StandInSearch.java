/* Stand-in for the Baidu search SDK (not served here): answers arrive later on the main thread,
 * as a server's reply would, until destroy(). */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    protected final void answer(Runnable reply) {
        if (!destroyed) {
            handler.post(reply);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
