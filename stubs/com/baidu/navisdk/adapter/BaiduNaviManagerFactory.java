/*
 * Stand-in for the Baidu navigation SDK (a native engine, not served here): a plain engine that
 * attaches a map view, plans a straight route between the nodes (their great-circle length) and
 * shows the last route on its route page. It never cruises.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.List;
import java.util.Locale;

public final class BaiduNaviManagerFactory {
    private static final NaviManager NAVI = new NaviManager();
    private static final MapManager MAP = new MapManager();
    private static final RoutePlanManager ROUTE_PLAN = new RoutePlanManager();
    private static final RouteResultManager ROUTE_RESULT = new RouteResultManager();
    private static final CruiserManager CRUISER = new CruiserManager();

    public static NaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static MapManager getMapManager() {
        return MAP;
    }

    public static RoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static RouteResultManager getRouteResultManager() {
        return ROUTE_RESULT;
    }

    public static CruiserManager getCruiserManager() {
        return CRUISER;
    }

    public static class NaviManager {
        private boolean inited;

        public boolean isInited() {
            return inited;
        }

        /**
         * init ignores the context and always reports success, unlike the real SDK, whose native
         * engine start-up can fail; here nothing else needs to happen before routePlan.
         */
        public boolean init(Context context) {
            inited = true;
            return inited;
        }
    }

    public static class MapManager {
        private MapView mapView;

        public void attach(ViewGroup container) {
            mapView = new MapView(container.getContext());
            container.addView(mapView, 0);
        }

        public void detach(ViewGroup container) {
            container.removeView(mapView);
        }

        public MapView getMapView() {
            return mapView;
        }

        public void onResume() {
        }

        public void onPause() {
        }
    }

    /** A planned route: its nodes, length and vehicle type. */
    public static class Route {
        public final List<BNRoutePlanNode> nodes;
        public final double km;
        public final int vehicleType;

        Route(List<BNRoutePlanNode> nodes, double km, int vehicleType) {
            this.nodes = nodes;
            this.km = km;
            this.vehicleType = vehicleType;
        }
    }

    public static class RoutePlanManager {
        /** The last route planned. */
        public Route route;

        /** Sends 1000, then 1002 with the route, or 1003 when it can't be planned. */
        public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle bundle, Handler handler) {
            handler.sendEmptyMessage(1000);
            double km = 0;
            for (int i = 1; i < nodes.size(); i++) {
                km += distanceKm(nodes.get(i - 1), nodes.get(i));
            }
            if (!NAVI.inited || km == 0) {
                handler.sendEmptyMessage(1003);
                return;
            }
            route = new Route(nodes, km, bundle == null ? 1 : bundle.getInt("calc_route_vehicle_type", 1));
            handler.obtainMessage(1002, route).sendToTarget();
        }

        private static double distanceKm(BNRoutePlanNode a, BNRoutePlanNode b) {
            double dLat = Math.toRadians(b.latitude - a.latitude);
            double dLng = Math.toRadians(b.longitude - a.longitude);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                    * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        }
    }

    public static class RouteResultManager {
        /** The route page: the last route's two ends and its length. */
        public View onCreateView(Context context) {
            Route route = ROUTE_PLAN.route;
            TextView view = new TextView(context);
            view.setBackgroundColor(0xFFFFFFFF);
            view.setTextColor(0xFF212121);
            view.setPadding(32, 32, 32, 32);
            if (route != null) {
                view.setText(String.format(Locale.CHINA, "%s → %s\n%.1f 公里", route.nodes.get(0).name,
                        route.nodes.get(route.nodes.size() - 1).name, route.km));
            }
            return view;
        }
    }

    public static class CruiserManager {
        public boolean isCruiserStarted() {
            // This stub never cruises, so it always reports false, and stopCruise does nothing.
            return false;
        }

        public void stopCruise() {
        }
    }
}
