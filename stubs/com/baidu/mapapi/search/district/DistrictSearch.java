/* Stand-in for the Baidu search SDK (not served here): answers a city's rings from PlaceTable. */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.StandInSearch;

import java.util.Collections;
import java.util.List;

public class DistrictSearch extends StandInSearch {
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the city up in the local PlaceTable instead of Baidu's online service; unknown cities
     * give RESULT_NOT_FOUND.
     */
    public void searchDistrict(DistrictSearchOption option) {
        List<LatLng> ring = PlaceTable.RINGS.get(option.cityName);
        DistrictResult result = new DistrictResult(option.cityName,
                ring == null ? null : Collections.singletonList(ring));
        answer(() -> listener.onGetDistrictResult(result));
    }
}
