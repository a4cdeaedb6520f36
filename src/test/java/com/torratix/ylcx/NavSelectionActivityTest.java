/*
 * Drives NavSelectionActivity under Robolectric with fine location granted. Unlike the map screen,
 * the first fix writes the address into the start box and zooms to 20. The suggestion list has no
 * "我的位置" row and stays hidden before a fix, and the route page is a fragment tagged "RouteResult".
 */
package com.torratix.ylcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.torratix.ylcx.activity.NavSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The route choosing screen. */
public class NavSelectionActivityTest extends ScreenTest {
    private ActivityController<NavSelectionActivity> controller;
    private NavSelectionActivity nav;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Kept as a controller, so tests can pause, resume and destroy the same activity.
        controller = Robolectric.buildActivity(NavSelectionActivity.class).setup();
        nav = controller.get();
        idle();
    }

    @Test
    public void firstFixFillsTheStartAndOpensTheSearch() {
        assertEquals(Color.WHITE, nav.getWindow().getStatusBarColor());
        assertSame(nav.mapView, ((ViewGroup) nav.findViewById(R.id.map_container)).getChildAt(0));
        type(nav.mKeyWordsEndView, "站");
        // Typing before any fix opens no list.
        assertEquals(View.GONE, nav.mSugListView.getVisibility());

        fix(GUANGZHOU_TOWER);
        assertEquals("广东省广州市海珠区广州塔", nav.mKeyWordsStartView.getText().toString());
        assertEquals(GUANGZHOU_TOWER[0], nav.startNode.latitude, 1e-9);
        assertEquals(GUANGZHOU_TOWER[0], nav.baiduMap.myLocationData.latitude, 1e-9);
        assertEquals(20f, nav.baiduMap.mapStatus.zoom, 0);
    }

    @Test
    public void pickSetsTheEndByTheBoxLastTypedIn() {
        fix(GUANGZHOU_TOWER);
        type(nav.mKeyWordsEndView, "站");
        // With no "我的位置" row, row 2 is the third suggestion, 深圳北站.
        assertEquals(Arrays.asList("广州南站", "北京西站", "深圳北站"), rows(nav.mSugListView));
        pick(nav.mSugListView, 2);
        assertEquals("深圳北站", nav.endNode.name);
        assertEquals("深圳北站", nav.mKeyWordsEndView.getText().toString());
        // The map centres on the picked station, and the list closes.
        assertEquals(22.6094, nav.baiduMap.mapStatus.target.latitude, 1e-9);
        assertEquals(View.GONE, nav.mSugListView.getVisibility());
    }

    @Test
    public void afterAPickAndAReturnTheBoxesStillSuggest() {
        fix(GUANGZHOU_TOWER);
        type(nav.mKeyWordsEndView, "白云");
        pick(nav.mSugListView, 0);
        // After a pick, pausing and resuming still leaves the boxes suggesting.
        controller.pause().resume();
        type(nav.mKeyWordsEndView, "站");
        assertEquals(View.VISIBLE, nav.mSugListView.getVisibility());
        assertEquals(Arrays.asList("广州南站", "北京西站", "深圳北站"), rows(nav.mSugListView));
    }

    @Test
    public void pickWithoutAPlaceIsIgnored() {
        fix(GUANGZHOU_TOWER);
        SuggestionResult.SuggestionInfo city = new SuggestionResult.SuggestionInfo();
        city.setKey("广州市");
        // The only row is a suggestion with just a key and no location, so picking it leaves
        // endNode null.
        nav.addressAdapter.submitList(Collections.singletonList(city));
        pick(nav.mSugListView, 0);
        assertNull(nav.endNode);
    }

    @Test
    public void routeShowsTheRoutePageOrToastsAFailure() {
        fix(GUANGZHOU_TOWER);
        type(nav.mKeyWordsEndView, "广州塔");
        // Picking 广州塔, the place of the fix, ends in the failure toast, and no RouteResult
        // fragment is added.
        pick(nav.mSugListView, 0);
        idle();
        assertEquals("算路失败", ShadowToast.getTextOfLatestToast());
        assertNull(nav.getSupportFragmentManager().findFragmentByTag("RouteResult"));

        type(nav.mKeyWordsEndView, "白云");
        pick(nav.mSugListView, 0);
        idle();
        // The second pick succeeds: its page is the RouteResult fragment's view, a TextView ending
        // in the destination and a distance of 31.9 km.
        View page = nav.getSupportFragmentManager().findFragmentByTag("RouteResult").getView();
        assertTrue(((TextView) page).getText().toString().endsWith("→ 白云机场\n31.9 公里"));
    }

    @Test
    public void swapTradesTextsAndNodesBackLeavesDestroyStopsLocation() {
        fix(GUANGZHOU_TOWER);
        type(nav.mKeyWordsEndView, "白云");
        pick(nav.mSugListView, 0);
        idle();
        // The swap moves the end's text and node to the start and replans from there, as the
        // route's first node shows.
        nav.findViewById(R.id.ivNavShift).performClick();
        idle();
        assertEquals("白云机场", nav.mKeyWordsStartView.getText().toString());
        assertEquals("白云机场", nav.startNode.name);
        assertEquals("白云机场", BaiduNaviManagerFactory.getRoutePlanManager().route.nodes.get(0).name);

        nav.findViewById(R.id.ivBack).performClick();
        assertTrue(nav.isFinishing());
        // The full teardown follows the back tap, which only finishes the activity.
        controller.pause().stop().destroy();
        // The location data is the same before and after this fix, since location stopped on
        // destroy.
        double before = nav.baiduMap.myLocationData.latitude;
        fix(TIANANMEN);
        assertEquals(before, nav.baiduMap.myLocationData.latitude, 0);
    }
}
