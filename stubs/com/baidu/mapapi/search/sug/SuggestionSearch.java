/* Stand-in for the Baidu search SDK (not served here): the places of PlaceTable whose name holds
 * the keyword, those of the given city first. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.StandInSearch;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch extends StandInSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        int inCity = 0;
        for (PlaceTable.Place p : PlaceTable.PLACES) {
            // A plain substring match on the table's names, whereas the SDK's server does its own
            // matching and ranking.
            if (p.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.uid = p.cityCode + p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = p.pt;
                found.add(p.city.equals(option.city) ? inCity++ : found.size(), info);
            }
        }
        SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        answer(() -> listener.onGetSuggestionResult(result));
    }
}
