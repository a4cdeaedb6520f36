/*
 * Sends form posts through one shared HTTP client whose dispatcher runs on a single thread, so
 * posts go out one at a time in the order they were called.
 */
package com.torratix.ylcx.utils;

import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Utils {
    /** One call at a time, in the order they are made. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newSingleThreadExecutor())).build();

    /** Posts the params as form fields. */
    public static void doPost(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" and a number into its decimal
            // text.
            body.add(param.getKey(), String.valueOf(param.getValue()));
        }
        // enqueue returns at once; the callback runs later on the dispatcher's thread, not the
        // caller's.
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
