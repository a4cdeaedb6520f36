/* Stand-in for the Baidu search SDK (not served here): finds the place that the address names
 * (a place name, or city and place name) in PlaceTable. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.StandInSearch;

public class GeoCoder extends StandInSearch {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        LatLng location = null;
        for (PlaceTable.Place p : PlaceTable.PLACES) {
            // Only exact names match, and the option's city is ignored, whereas the SDK's geocoder
            // uses it.
            if (p.name.equals(option.address) || (p.city + p.name).equals(option.address)) {
                location = p.pt;
            }
        }
        GeoCodeResult result = new GeoCodeResult(location);
        answer(() -> listener.onGetGeoCodeResult(result));
    }
}
