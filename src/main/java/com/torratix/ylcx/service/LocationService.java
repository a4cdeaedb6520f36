/*
 * Forwards every call to one location client made with the given context. Listeners are added to
 * and removed from that client, start and stop switch it on and off, and requestLocation asks it
 * for a fix.
 */
package com.torratix.ylcx.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务: wraps the location SDK's client.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unregisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public void requestLocation() {
        client.requestLocation();
    }
}
