/*
 * Fragment whose whole view is the route result view built by the navigation SDK's route result
 * manager.
 */
package com.torratix.ylcx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;

/**
 * 路线选择页: hosts the navigation SDK's route result view.
 */
public class RouteSelectionFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new view is requested each time the fragment creates its view; requireContext throws
        // if the fragment is not attached.
        return BaiduNaviManagerFactory.getRouteResultManager().onCreateView(requireContext());
    }
}
