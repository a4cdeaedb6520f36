/*
 * Initialises the navigation SDK's manager with the context given at construction, then logs the
 * outcome.
 */
package com.torratix.ylcx;

import android.content.Context;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.torratix.ylcx.utils.LogUtils;

/**
 * 百度Navi SDK初始化
 */
public class BNInitHelper {
    public static final String TAG = "YLCX_BNInit";
    private final Context context;

    public BNInitHelper(Context context) {
        this.context = context;
    }

    public void init() {
        // init reports success as a boolean; a failure is only logged, and the caller carries on
        // either way.
        boolean inited = BaiduNaviManagerFactory.getBaiduNaviManager().init(context);
        LogUtils.log(TAG, inited ? "导航SDK初始化成功" : "导航SDK初始化失败");
    }
}
