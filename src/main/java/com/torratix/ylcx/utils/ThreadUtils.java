/*
 * One app-wide background thread: tasks passed to doExecute run one at a time in the order given,
 * and the tests use this to wait for earlier work.
 */
package com.torratix.ylcx.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ThreadUtils INSTANCE = new ThreadUtils();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public void doExecute(Runnable runnable) {
        executor.execute(runnable);
    }
}
