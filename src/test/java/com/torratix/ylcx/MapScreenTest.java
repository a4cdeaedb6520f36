/*
 * Drives MainActivity's map screen under Robolectric with location permission granted. Each test
 * checks what user steps and location fixes leave behind: the activity's fields, the control board
 * text, toasts, the route held by the route plan manager, posts to the city report server and
 * events on the default EventBus. start() gives a fresh screen, routed() gives one planning to
 * 广州南站, and startWith() gives one opened with addresses from another app.
 */
package com.torratix.ylcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.torratix.ylcx.activity.MainActivity;
import com.torratix.ylcx.bean.BaseEvent;
import com.torratix.ylcx.config.Config;
import com.torratix.ylcx.controlwindow.ControlBoardWindow;
import com.torratix.ylcx.fragment.RouteSelectionFragment;
import com.torratix.ylcx.utils.SPUtils;
import com.torratix.ylcx.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The map screen, through MainActivity. */
public class MapScreenTest extends ScreenTest {
    private Application app;

    @Before
    public void grantLocation() {
        // Both location permissions are granted before every test; deniedLocationToasts takes them
        // back itself.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static MainActivity start() {
        // setupActivity takes the activity through create, start and resume before idle() is
        // called.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    @Test
    public void startAttachesTheMapAndStartsTheService() {
        MainActivity main = start();
        assertTrue(BaiduNaviManagerFactory.getBaiduNaviManager().isInited());
        assertSame(main.mapView, ((ViewGroup) main.findViewById(R.id.map_container)).getChildAt(0));
        assertTrue(main.baiduMap.myLocationEnabled);
        assertTrue(main.baiduMap.trafficEnabled);
        // Robolectric only records the start request, so the service is created separately below.
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Without overlay permission, show returns early and textView would stay null.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertNotNull(ControlBoardWindow.getInstance().textView);
        service.destroy();
        assertNull(ControlBoardWindow.getInstance().textView);
    }

    @Test
    public void deniedLocationToasts() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start();
        // The network location failure toast comes from startup alone; the permission toast comes
        // only after the request is answered.
        assertTrue(ShadowToast.showedToast("服务端网络定位失败"));
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Answers the activity's own request, by its request code, with one denial for each of the
        // two location permissions.
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(ShadowToast.showedToast("缺少相应的权限，可能导致部分功能无法正常使用"));
    }

    @Test
    public void firstFixSetsTheStartLaterFixesMoveTheLayer() {
        MainActivity main = start();
        // The first fix sets startNode, writes "我的位置" in the start box and moves the map to zoom
        // 17, centred on the fix.
        fix(TIANANMEN);
        assertEquals(TIANANMEN[0], main.startNode.latitude, 1e-9);
        assertEquals("我的位置", main.mKeyWordsStartView.getText().toString());
        assertEquals(17f, main.baiduMap.mapStatus.zoom, 0);
        assertEquals(TIANANMEN[1], main.baiduMap.mapStatus.target.longitude, 1e-9);

        // A later fix only moves the location layer: startNode and the map centre stay at
        // TIANANMEN.
        fix(GUANGZHOU_TOWER);
        assertEquals(GUANGZHOU_TOWER[0], main.baiduMap.myLocationData.latitude, 1e-9);
        assertEquals(TIANANMEN[0], main.startNode.latitude, 1e-9);
        assertEquals(TIANANMEN[0], main.baiduMap.mapStatus.target.latitude, 1e-9);
    }

    @Test
    public void typingSuggestsInTheCityFocusShowsTheListMapTouchHidesIt() {
        MainActivity main = start();
        fix(GUANGZHOU_TOWER);
        type(main.mKeyWordsEndView, "站");
        assertEquals(View.VISIBLE, main.mSugListView.getVisibility());
        // This screen puts a "我的位置" row ahead of the suggestions, so real suggestions begin at row
        // 1.
        assertEquals(Arrays.asList("我的位置", "广州南站", "北京西站", "深圳北站"), rows(main.mSugListView));

        main.mKeyWordsStartView.requestFocus();
        // Focusing the start box selects all of it: 0 to 4 spans the four characters of "我的位置".
        assertEquals(0, main.mKeyWordsStartView.getSelectionStart());
        assertEquals(4, main.mKeyWordsStartView.getSelectionEnd());

        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so the assertion below shows that the map touch hid it.
        imm.showSoftInput(main.mKeyWordsStartView, 0);
        // One ACTION_DOWN on the map is enough to close both the list and the keyboard.
        main.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, main.mSugListView.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** A fix in Guangzhou, then "广州南站" picked in the end box. */
    static MainActivity routed() {
        MainActivity main = start();
        fix(GUANGZHOU_TOWER);
        type(main.mKeyWordsEndView, "广州南");
        // Row 1 is 广州南站, the first suggestion after the "我的位置" row.
        pick(main.mSugListView, 1);
        return main;
    }

    @Test
    public void pickSetsTheEndByTheFocusedBoxAndPlans() {
        MainActivity main = routed();
        // The text is read from the field, which showControl fills whether or not an overlay is
        // open.
        assertEquals("算路开始", ControlBoardWindow.getInstance().text);
        assertEquals("广州南站", main.endNode.name);
        assertEquals("广州南站", main.mKeyWordsEndView.getText().toString());
        // The map centres on the picked station, the list closes, and the progress layout stays up
        // while planning runs.
        assertEquals(22.9886, main.baiduMap.mapStatus.target.latitude, 1e-9);
        assertEquals(View.GONE, main.mSugListView.getVisibility());
        assertEquals(View.VISIBLE, main.layout_progress.getVisibility());
    }

    @Test
    public void routeShowsTheRoutePageOrToastsAFailure() {
        MainActivity main = routed();
        idle();
        assertEquals("算路成功", ControlBoardWindow.getInstance().text);
        assertEquals(View.GONE, main.layout_progress.getVisibility());
        String page = ((TextView) main.routeLayout.getChildAt(0)).getText().toString();
        // The route page names the start by its address, not by the "我的位置" shown in the box.
        assertTrue(page, page.contains("广东省广州市海珠区广州塔 → 广州南站"));

        type(main.mKeyWordsStartView, "广"); // the first answer after a pick is dropped
        type(main.mKeyWordsStartView, "广州南");
        // This pick, made after typing in the start box, ends in the failure toast, and the
        // progress layout is hidden again.
        pick(main.mSugListView, 1);
        idle();
        assertEquals("算路失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.layout_progress.getVisibility());
    }

    @Test
    public void picksWithoutAPlaceAreIgnored() {
        MainActivity main = start();
        type(main.mKeyWordsEndView, "站");
        // Row 0 is "我的位置", but no fix has arrived, so it has no place to use.
        pick(main.mSugListView, 0); // "我的位置" before any fix
        SuggestionResult.SuggestionInfo city = new SuggestionResult.SuggestionInfo();
        city.setKey("广州市");
        // A suggestion with only its key set carries no location; listing it twice puts it at row
        // 1, where picks on this screen land.
        main.addressAdapter.submitList(Arrays.asList(city, city));
        pick(main.mSugListView, 1);
        assertNull(main.endNode);
    }

    @Test
    public void swapTradesTheBoxesAndNodesAndReplans() {
        MainActivity main = routed();
        idle();
        // One tap starts both animations: the button rotates and the start box slides.
        main.ivNavShift.performClick();
        assertTrue(main.ivNavShift.getAnimation() instanceof RotateAnimation);
        assertTrue(main.mKeyWordsStartView.getAnimation() instanceof TranslateAnimation);
        // The swap clears isBaseAutoStatus and moves the end node into startNode at once; the
        // replan is checked after idle().
        assertFalse(main.isBaseAutoStatus);
        assertEquals("广州南站", main.startNode.name);
        idle();
        assertEquals("广州南站", route().nodes.get(0).name);
        // Replanning reuses the route page, so only one RouteSelectionFragment is attached.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RouteSelectionFragment).count());

        // After the swap the start box holds the end: a pick there sets the end node.
        type(main.mKeyWordsStartView, "白"); // the first answer after a pick is dropped
        type(main.mKeyWordsStartView, "白云");
        pick(main.mSugListView, 1);
        assertEquals("白云机场", main.endNode.name);
    }

    @Test
    public void travelModeTabsSetTheVehicleType() {
        MainActivity main = routed();
        idle();
        // Each travel tab sets vehicleType on the activity and replans with it: the motor tab
        // gives 3, the driver tab 1.
        main.findViewById(R.id.rbMotor).performClick();
        idle();
        assertEquals(3, main.vehicleType);
        assertEquals(3, route().vehicleType);
        main.findViewById(R.id.rbDriver).performClick();
        idle();
        assertEquals(1, route().vehicleType);
    }

    @Test
    public void backLeavesAndDestroyStopsServiceAndLocation() {
        // Built through a controller rather than start(), so the test can drive pause, stop and
        // destroy itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ivBack).performClick();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A fix after destroy no longer reaches the screen, so startNode stays null.
        fix(TIANANMEN);
        assertNull(main.startNode);
    }

    static BaiduNaviManagerFactory.Route route() {
        // The route most recently planned through the route plan manager.
        return BaiduNaviManagerFactory.getRoutePlanManager().route;
    }

    @Test
    public void cityChangePostsLeavingBeforeEntering() throws Exception {
        MockWebServer server = new MockWebServer();
        // One empty response for each of the three posts the test expects.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        // Points city reports at the mock server, which is possible because POST_IN_CITY is not
        // final.
        Config.POST_IN_CITY = server.url("/inCity").toString();
        // entityName is sent as both userPhone and carNumber in every post, as report() checks.
        SPUtils.setParem(app, "entityName", "13800000000");
        start();
        fix(TIANANMEN);
        // The first fix makes one entry post, accessFlag "1", with province and city joined; for
        // Beijing both parts are "北京市".
        assertEquals(Arrays.asList("1", "北京市北京市"), report(server));
        fix(GUANGZHOU_TOWER);
        // Moving to Guangzhou posts the exit from Beijing, accessFlag "2", before the entry into
        // 广东省广州市; the single-thread client keeps that order.
        assertEquals(Arrays.asList("2", "北京市北京市"), report(server));
        assertEquals(Arrays.asList("1", "广东省广州市"), report(server));
        // nowCity keeps the city part alone, without the province.
        assertEquals("广州市", SPUtils.getString(app, "nowCity"));
        server.shutdown();
    }

    /** accessFlag and city of the next post, after checking its user fields. */
    static List<String> report(MockWebServer server) throws Exception {
        // takeRequest returns posts in arrival order, or null after five seconds without one,
        // which then fails in the parse below.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        Map<String, String> form = new HashMap<>();
        // Splits the form body on & and each field on =, then URL-decodes the value:
        // "accessFlag=2" gives accessFlag "2".
        for (String field : request.getBody().readUtf8().split("&")) {
            String[] kv = field.split("=");
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("13800000000", form.get("userPhone"));
        assertEquals("13800000000", form.get("carNumber"));
        return Arrays.asList(form.get("accessFlag"), form.get("city"));
    }

    public static class FenceEvents {
        final List<BaseEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseEvent event) {
            events.add(event);
        }
    }

    @Test
    public void fenceStayPastTheLimitPostsTheEntryAgain() {
        FenceEvents fence = new FenceEvents();
        EventBus.getDefault().register(fence);
        MainActivity main = start();
        // The activity registers itself on the bus during startup.
        assertTrue(EventBus.getDefault().isRegistered(main));
        SPUtils.setParem(app, "StatusInFenceID", "fence1");
        // An entry into fence1 stamped now is still within STATUS_IN_TIME, so the next fix posts
        // nothing.
        SPUtils.setParem(app, "StatusInTime", String.valueOf(System.currentTimeMillis()));
        fix(TIANANMEN);
        assertTrue(fence.events.isEmpty());
        // Moving the stamp back by STATUS_IN_TIME plus 1000 ms, 1,801,000 ms in all, puts the stay
        // past the limit.
        SPUtils.setParem(app, "StatusInTime", String.valueOf(System.currentTimeMillis() - Config.STATUS_IN_TIME - 1000));
        fix(TIANANMEN);
        assertEquals(1, fence.events.size());
        assertEquals(200, fence.events.get(0).getErrorCode());
        assertEquals(1, fence.events.get(0).getCmd());
        // The default bus outlives this test, so the collector is removed here.
        EventBus.getDefault().unregister(fence);
    }

    static MainActivity startWith(String start, String end) {
        // The extras startNodeAddrStr and endNodeAddrStr carry the addresses, as another app would
        // send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("startNodeAddrStr", start).putExtra("endNodeAddrStr", end);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    @Test
    public void addressesFromAnotherAppAreGeocodedAndRouted() {
        MainActivity main = startWith("天安门", "北京市颐和园");
        assertEquals("天安门", main.mKeyWordsStartView.getText().toString());
        assertEquals("北京市颐和园", main.mKeyWordsEndView.getText().toString());
        // Both addresses were geocoded and planned at startup: the route's first node is named
        // 天安门, and its second lies at latitude 39.9999.
        assertEquals("天安门", route().nodes.get(0).name);
        assertEquals(39.9999, route().nodes.get(1).latitude, 1e-9);
        fix(GUANGZHOU_TOWER);
        // A fix that comes later does not replace a start given by address.
        assertEquals("天安门", main.startNode.name);

        startWith("天安门", "火星");
        // An address that cannot be geocoded ends in the failure toast instead of a plan.
        assertEquals("获取起点或终点地理位置失败，请检查网络并重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityOutlinesAreDrawnOnce() throws Exception {
        MainActivity main = start();
        main.addOverlay(new ArrayList<>(Arrays.asList("北京市", "广州市")));
        idle();
        idle();
        // drawn() waits for the drawing thread, so all overlays exist before they are counted.
        drawn();
        assertEquals(2, main.baiduMap.overlays.size());
        // One polygon per city, filled with red at alpha 0x33, about 20%.
        assertEquals(0x33FF0000, ((PolygonOptions) main.baiduMap.overlays.get(0)).fillColor);
        main.addOverlay(new ArrayList<>(Arrays.asList("北京市", "广州市")));
        idle();
        drawn();
        // Asking for the same cities again adds no polygons.
        assertEquals(2, main.baiduMap.overlays.size());

        MainActivity other = start();
        other.addOverlay(new ArrayList<>(Arrays.asList("火星市", "北京市")));
        idle();
        idle();
        drawn();
        // On a fresh screen, a list with an unknown city draws nothing at all, not even 北京市.
        assertTrue(other.baiduMap.overlays.isEmpty());
    }

    /** Waits for the drawing thread's earlier work. */
    static void drawn() throws InterruptedException {
        // A latch counted down on ThreadUtils' single thread opens only after every task queued
        // before it has run; five seconds without that fails the test.
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.getInstance().doExecute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
