/*
 * Stand-in for Baidu's search servers (not reachable here): the one small place table that the
 * stand-in's suggestion, geocoding and district searches and its LocationClient answer from.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlaceTable {
    public static final class Place {
        public final String name, city, province, cityCode, district;
        public final LatLng pt;

        Place(String[] f) {
            name = f[0];
            city = f[1];
            province = f[2];
            cityCode = f[3];
            district = f[4];
            pt = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
        }
    }

    /** name, city, province, city code, district, latitude, longitude */
    public static final List<Place> PLACES = new ArrayList<>();
    /** Each city's boundary ring. */
    public static final Map<String, List<LatLng>> RINGS = new HashMap<>();

    static {
        for (String row : new String[]{
                "天安门,北京市,北京市,131,东城区,39.9087,116.3975",
                "颐和园,北京市,北京市,131,海淀区,39.9999,116.2755",
                "北京西站,北京市,北京市,131,丰台区,39.8949,116.3213",
                "广州塔,广州市,广东省,257,海珠区,23.1065,113.3245",
                "白云机场,广州市,广东省,257,白云区,23.3924,113.2988",
                "广州南站,广州市,广东省,257,番禺区,22.9886,113.2694",
                "世界之窗,深圳市,广东省,340,南山区,22.5347,113.9735",
                "深圳湾公园,深圳市,广东省,340,南山区,22.5036,113.9437",
                "深圳北站,深圳市,广东省,340,龙华区,22.6094,114.0290"}) {
            PLACES.add(new Place(row.split(",")));
        }
        ring("北京市", 39.44, 115.42, 41.06, 117.51);
        ring("广州市", 22.56, 112.95, 23.93, 114.05);
        ring("深圳市", 22.44, 113.75, 22.86, 114.62);
    }

    private static void ring(String city, double south, double west, double north, double east) {
        List<LatLng> ring = new ArrayList<>();
        ring.add(new LatLng(south, west));
        ring.add(new LatLng(north, west));
        ring.add(new LatLng(north, east));
        ring.add(new LatLng(south, east));
        RINGS.put(city, ring);
    }

    /**
     * Compares squared degree differences and always returns one of the nine places, however far
     * the point is. The SDK instead looks up the address at the point itself.
     */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = Math.pow(p.pt.latitude - latitude, 2) + Math.pow(p.pt.longitude - longitude, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }
}
