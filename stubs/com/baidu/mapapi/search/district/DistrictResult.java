/* Stand-in for the Baidu search SDK (not served here): a city's boundary rings, or an error. */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {
    private final String cityName;
    private final List<List<LatLng>> polylines;

    DistrictResult(String cityName, List<List<LatLng>> polylines) {
        this.cityName = cityName;
        this.polylines = polylines;
        if (polylines == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public String getCityName() {
        return cityName;
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
