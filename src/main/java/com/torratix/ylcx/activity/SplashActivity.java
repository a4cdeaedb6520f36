/*
 * Shows a splash screen and decides whether to explain and request permissions before entering
 * MainActivity. When the stored HadLogin value is empty, a dialog with a bundled HTML page appears
 * after a short delay. Confirming asks for authBaseArr, and the permission result then opens
 * MainActivity; exit just finishes this activity. Otherwise MainActivity opens at once, and
 * startMap finishes the splash so back does not return to it.
 */
package com.torratix.ylcx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.torratix.ylcx.R;
import com.torratix.ylcx.utils.LogUtils;
import com.torratix.ylcx.utils.SPUtils;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends Activity {
    public static final String TAG = "YLCX_SplashActivity";
    /**
     * Permissions asked from the dialog's confirm button; authBaseRequestCode tags that request so
     * onRequestPermissionsResult can match it.
     */
    public final String[] authBaseArr = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public final int authBaseRequestCode = 100;

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);// 载入闪屏页面

        // An empty or missing HadLogin value is treated as a first launch and leads to the dialog.
        String hadLogin = SPUtils.getString(getApplicationContext(), "HadLogin");
        if (TextUtils.isEmpty(hadLogin)) {
            // The dialog is posted 300 ms later, after the splash layout has been set.
            new Handler().postDelayed(this::showDialog, 300);       // 第一次打开
        } else {
            startMap();     // 直接显示界面
        }
    }

    /**
     * 显示授权说明对话框
     */
    public final void showDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.diaglog_auth, null);
        dialogBuilder.setView(dialogView);
        // show() returns the dialog, which the two button handlers below dismiss.
        final AlertDialog dialog = dialogBuilder.show();

        WebView webView = dialogView.findViewById(R.id.webHTML);// 找到webview对象

        // 加载网页
        WebSettings settings = webView.getSettings();
        // Overview mode together with a wide viewport fits the page to the dialog's width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色透明
        webView.loadUrl("file:///android_asset/auth.html");


        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);// 确认
        // Confirming dismisses the dialog and asks for authBaseArr; onRequestPermissionsResult then
        // enters the main screen.
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            requestPermissions(authBaseArr, authBaseRequestCode);
        });

        View btnExit = dialogView.findViewById(R.id.btnExit);// 关闭
        btnExit.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    /**
     * 进入主界面
     */
    public final void startMap(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        finish();
    }

    /**
     * 载入基础权限
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == authBaseRequestCode) {
            // A denied permission only logs and shows a toast; startMap runs afterwards whatever
            // the results were.
            for (int i : grantResults) {
                if(i != PackageManager.PERMISSION_GRANTED){
                    LogUtils.logAndToast(getApplicationContext(), TAG,"缺少导航基本的权限");

                }
            }
            startMap();
        }
    }
}
