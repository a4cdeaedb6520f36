/*
 * Stand-in for the Baidu location SDK (a device service, not served here): turns the platform
 * LocationManager's GPS and network fixes into BDLocation, with the address of the nearest place
 * in PlaceTable. Without location permission it reports a failed fix (167) and diagnostic 8.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener platformListener = this::deliver;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unregisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        manager.removeUpdates(platformListener);
    }

    /** Listens to the platform's providers that the granted permissions allow. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!fine && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeServerError;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(failed);
                    l.onLocDiagnosticMessage(BDLocation.TypeServerError, 8, "no location permission");
                }
            });
            return;
        }
        manager.removeUpdates(platformListener);
        if (fine) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, platformListener,
                    Looper.getMainLooper());
        }
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, platformListener,
                Looper.getMainLooper());
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation();
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates pass through as the platform fix gives them, whereas the SDK converts them
        // to the coordinate type set in its options.
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        location.direction = fix.getBearing();
        PlaceTable.Place place = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude());
        location.city = place.city;
        location.province = place.province;
        location.cityCode = place.cityCode;
        // The address fields are always filled here, whereas the SDK fills the address and
        // description only when its options ask for them.
        location.addrStr = place.province + place.city + place.district + place.name;
        location.locationDescribe = "在" + place.name + "附近";
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}
