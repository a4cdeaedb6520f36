/*
 * Runs as a foreground service. On creation it registers a low-importance notification channel,
 * posts an ongoing notification on it and opens the control board overlay. On destruction it
 * closes the overlay and drops the notification. It cannot be bound, so it lives only between
 * start and stop requests.
 */
package com.torratix.ylcx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torratix.ylcx.controlwindow.ControlBoardWindow;

/**
 * 前台服务: keeps location alive while the map screen lives, with its notification and the
 * control board window.
 */
public class ForegroundService extends Service {
    public static final String CHANNEL_ID = "ylcx_location";

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel has to exist before a notification naming CHANNEL_ID is posted; creating it
        // again with the same ID on a later start changes nothing.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位导航",
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在定位导航")
                .setOngoing(true)
                .build();
        startForeground(1, notification);
        // show returns without opening anything when drawing over other apps is not allowed, so
        // the service still runs without the window.
        ControlBoardWindow.getInstance().show(this);
    }

    @Override
    public void onDestroy() {
        ControlBoardWindow.getInstance().hide();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
