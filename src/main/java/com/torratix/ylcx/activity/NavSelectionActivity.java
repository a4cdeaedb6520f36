/*
 * Lets the user pick a start and an end point for navigation on a map shared with the navigation
 * SDK, then requests a driving route. Typing in either box sends a suggestion search,
 * onGetSuggestionResult fills the list, and a picked entry becomes startNode or endNode. After
 * each resume, while reqLocation is true and neither node is set, the first accepted location fix
 * fills the start box, startNode and currentCity. Until that fix lands, reqLocation also blocks
 * suggestion requests, and isStartPoint records which box asked last so a pick goes to the right
 * node. Once both nodes exist, routePlan asks the SDK for a route and shows RouteSelectionFragment
 * on success.
 */
package com.torratix.ylcx.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.google.android.material.internal.TextWatcherAdapter;
import com.torratix.ylcx.BNInitHelper;
import com.torratix.ylcx.R;
import com.torratix.ylcx.adapter.SelectAddressAdapter;
import com.torratix.ylcx.fragment.RouteSelectionFragment;
import com.torratix.ylcx.service.LocationService;
import com.torratix.ylcx.utils.LogUtils;
import com.torratix.ylcx.utils.StatusBarUtil;
import com.torratix.ylcx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the suggestion listener in initView, so every requestSuggestion
 * result arrives in onGetSuggestionResult.
 */
public class    NavSelectionActivity extends AppCompatActivity implements OnGetSuggestionResultListener {
    public static final String TAG            = "YLCX_BaseMap";
    /**
     * mapView and baiduMap are not taken from the layout; onCreate reads them from the navigation
     * SDK's map manager after attach, and they stay null until then.
     */
    public MapView  mapView;
    public BaiduMap baiduMap;

    /**
     * 地图容器
     */
    public FrameLayout mMapContent;

    /**
     * 路线规划起点
     */
    public BNRoutePlanNode startNode;

    /**
     * 路线规划终点
     */
    public BNRoutePlanNode endNode;

    /**
     * 是否等待定位结果作为起点
     */
    public boolean reqLocation = true;

    /**
     * 当前城市
     */
    public String currentCity = null;

    /**
     * 起始点
     */
    public AutoCompleteTextView mKeyWordsStartView = null;

    /**
     * 结束点
     */
    public AutoCompleteTextView mKeyWordsEndView = null;

    /**
     * 搜索建议对象
     */
    public SuggestionSearch mSuggestionSearch = null;

    /**
     * 搜索建议列表
     */
    public RecyclerView mSugListView;

    /**
     * 起始点有焦点
     */
    public boolean isStartPoint;

    /**
     * Created in initSelectView; onGetSuggestionResult replaces its list with each new search
     * result, and its item listener turns a pick into a route node.
     */
    public SelectAddressAdapter addressAdapter;

    /**
     * 定位服务
     */
    public LocationService locationService;

    @Override
    public void onCreate(@Nullable  @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_selection);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        initView();

        initSelectView();

        // The SDK map is attached into mMapContent, so initView must run first to find that
        // container; mapView and baiduMap can only be read after attach, and initListener needs
        // baiduMap.
        BaiduNaviManagerFactory.getMapManager().attach(mMapContent);
        mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        baiduMap = mapView.getMap();

        initListener();

        //若未初始化引擎，先初始化
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            new BNInitHelper(getApplicationContext()).init();
        }

        // Created here but started only in onResume and stopped in onPause and onDestroy, so
        // positioning runs only while the activity is in the foreground.
        locationService = new LocationService(getApplicationContext());
    }

    /**
     * 初始化基本view
     */
    public final void initView() {
        mMapContent = findViewById(R.id.map_container);
        // 创建建议查询实例
        mSuggestionSearch = SuggestionSearch.newInstance();
        // 设置建议查询结果监听者
        mSuggestionSearch.setOnGetSuggestionResultListener(this);//requestSuggestion获取结果后调用

        mSugListView = findViewById(R.id.rvSug);
        //选择地址
        mKeyWordsStartView = findViewById(R.id.tvStart);
        mKeyWordsEndView = findViewById(R.id.tvEnd);

        //起点终点调换
        View ivNavShift = findViewById(R.id.ivNavShift);
        ivNavShift.setOnClickListener(view -> {
            String startsStr = mKeyWordsStartView.getText().toString();
            String endStr = mKeyWordsEndView.getText().toString();

            // Both watchers are detached while the texts are swapped, so the two setText calls
            // send no suggestion request; they are attached again right after.
            mKeyWordsEndView.removeTextChangedListener(endWatcher);
            mKeyWordsStartView.removeTextChangedListener(startWatcher);

            mKeyWordsStartView.setText(endStr);
            mKeyWordsStartView.setSelection(endStr.length());
            mKeyWordsEndView.setText(startsStr);
            mKeyWordsEndView.setSelection(startsStr.length());

            mKeyWordsEndView.addTextChangedListener(endWatcher);
            mKeyWordsStartView.addTextChangedListener(startWatcher);

            // With no node chosen there is nothing to swap or plan, so only the texts are
            // exchanged.
            if (endNode == null && startNode == null) {
                return;
            }

            // Nodes are cloned and moved to the other side. For example, with only endNode set,
            // startNode becomes a copy of it and endNode becomes null, so routePlan returns at
            // once; with both set they trade places and a new route is planned.
            try {
                if (startNode == null) { // 只有终点
                    startNode = endNode.clone();
                    endNode = null;
                } else if (endNode == null) { // 只有起点
                    endNode = startNode.clone();
                    startNode = null;
                } else {
                    BNRoutePlanNode route = endNode.clone();
                    endNode = startNode.clone();
                    startNode = route;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            routePlan();
        });

        View ivBack = findViewById(R.id.ivBack);
         ivBack.setOnClickListener(view -> onBackPressed());

        //选择交通模式
        RadioGroup tabMenu = findViewById(R.id.tabMenu);
        // Driving is checked as the default travel mode when the screen opens.
        tabMenu.check(R.id.rbDriver);
        tabMenu.setOnCheckedChangeListener((radioGroup, id) -> {});
    }

    /**
     * 搜索地址
     */
    public final void initSelectView() {
        // Must run after initView, which finds mSugListView.
        mSugListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mSugListView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new SelectAddressAdapter();
        mSugListView.setAdapter(addressAdapter);
        // A picked suggestion becomes the start or the end node depending on isStartPoint. The map
        // then moves to it, the list and keyboards are hidden, and a route is requested.
        // An entry without a point (a city or district) is ignored.
        addressAdapter.setItemListener((info, position) -> {
            if (info.getPt() == null) return;
            if (isStartPoint) {
                startNode = new BNRoutePlanNode.Builder()
                        .latitude(info.getPt().latitude).longitude(info.getPt().longitude)
                        .name(info.getKey()).description(info.getKey()).build();
                setStartAddress(info.getKey());//地址处理


            } else {
                endNode = new BNRoutePlanNode.Builder()
                        .latitude(info.getPt().latitude).longitude(info.getPt().longitude)
                        .name(info.getKey()).description(info.getKey()).build();
                setEndAddress(info.getKey());
            }
            newMapStatus(info.getPt().latitude, info.getPt().longitude);

            mSugListView.setVisibility(View.GONE);
            // Both boxes lose the keyboard, since either one may have asked for the suggestions.
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsStartView);
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsEndView);
            routePlan();
        });

        mSugListView.setAdapter(addressAdapter);
    }

    @SuppressLint("RestrictedApi")
    public final void initListener() {
        // Touching the map hides the suggestion list and disables input for the start box.
        baiduMap.setOnMapTouchListener(motionEvent -> {
            mSugListView.setVisibility(View.GONE);
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsStartView);
        });

        mKeyWordsStartView.addTextChangedListener(startWatcher);
        // Threshold 1 sets the text view's own completion to start after a single character; the
        // search results themselves are shown in mSugListView.
        mKeyWordsStartView.setThreshold(1);
        mKeyWordsEndView.addTextChangedListener(endWatcher);
        mKeyWordsEndView.setThreshold(1);
    }

    @SuppressLint("RestrictedApi")
    public final TextWatcherAdapter startWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
            // Only non-empty text is searched, and only once reqLocation is false, that is, after
            // the first fix of this resume was used or a node was already set. isStartPoint marks
            // the start box as the asker, so the picked entry becomes startNode. The search is
            // scoped to currentCity from that fix.
            if (s.length() > 0) {
                if (!reqLocation) {
                    isStartPoint = true;
                    mSuggestionSearch.requestSuggestion(
                            new SuggestionSearchOption().keyword(s.toString()).city(currentCity));
                }
            }
        }
    };

    @SuppressLint("RestrictedApi")
    public final TextWatcherAdapter endWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {

            // Same as startWatcher, but isStartPoint is cleared, so the picked entry becomes
            // endNode.
            if (s.length() > 0) {
                if (!reqLocation) {
                    isStartPoint = false;
                    mSuggestionSearch.requestSuggestion(
                            new SuggestionSearchOption().keyword(s.toString()).city(currentCity));
                }
            }
        }
    };

    /**
     * 起终点都已选时请求算路，成功后显示路线选择页
     */
    public final void routePlan() {
        // Called after each pick and each swap. For example, with a located start, picking an end
        // gives both nodes and planning goes ahead; picking only one side returns here.
        if (startNode == null || endNode == null) {//不可算路
            return;
        }

        // The node order is start then end, which the SDK reads as the route's direction.
        List<BNRoutePlanNode> nodes = new ArrayList<>();
        nodes.add(startNode);
        nodes.add(endNode);
        //驾车算路
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(nodes,
                1,null,
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        // The handler runs on the main looper, so the fragment transaction and
                        // toast below happen on the UI thread.
                        switch (msg.what) {
                            // 路线规划成功
                            case 1002:
                                Log.d(TAG, "成功!");

                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                RouteSelectionFragment routeSelectionFragment = new RouteSelectionFragment();

                                // replace puts the new page in place of any earlier
                                // RouteSelectionFragment in fragment_content, so repeated plans
                                // still show a single result page tagged RouteResult.
                                transaction.replace(R.id.fragment_content,
                                        routeSelectionFragment, "RouteResult");
                                // commitAllowingStateLoss lets the commit go through even if the
                                // result arrives after the activity state was saved; that change
                                // is then not restored with the state.
                                transaction.commitAllowingStateLoss();

                                break;
                            case 1000:
                                Log.d(TAG, "算路开始!");
                                break;

                            case 1003:
                                Toast.makeText(getApplicationContext(), "算路失败",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            default: break;
                        }
                    }
                }

        );
    }

    /**
     * 该方法自定义
     * 设置 起始地点
     * @param address 地址
     */
    public final void setStartAddress(String address) {
        // The watcher is detached during setText, so filling the field programmatically sends no
        // suggestion request. A null address leaves the field empty.
        mKeyWordsStartView.removeTextChangedListener(startWatcher);
        mKeyWordsStartView.setText(address);
        mKeyWordsStartView.addTextChangedListener(startWatcher);
        // Puts the cursor after the new text so further typing appends to it.
        mKeyWordsStartView.setSelection(mKeyWordsStartView.length());
    }

    /**
     * 该方法自定义
     * 将地图移动到指定经纬度并设置缩放级别
     * @param latitude latitude
     * @param longitude longitude
     */
    public final void newMapStatus(double latitude, double longitude) {
        // Every call also sets zoom 20.0, so each move zooms in to that level, both for picks and
        // for the located start.
        LatLng ll = new LatLng(latitude, longitude);//坐标
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(20.0f);
        // Animates toward the new status rather than jumping to it.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


    }

    /**
     * 该方法自定义
     * 设置 结束地点
     * @param address 地址
     */
    public final void setEndAddress(String address) {
        // Uses the same detach, set, reattach pattern as setStartAddress, so filling the end box
        // sends no suggestion request.
        mKeyWordsEndView.removeTextChangedListener(endWatcher);
        mKeyWordsEndView.setText(address);
        mKeyWordsEndView.addTextChangedListener(endWatcher);
        mKeyWordsEndView.setSelection(address.length());
    }


    /**
     * 百度地址搜索回调
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or a null list leaves the current list and its visibility as they were.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // 更新建议列表
        mSugListView.setVisibility(View.VISIBLE);
        addressAdapter.submitList(res.getAllSuggestions());
    }

    /* ---------------基本生命周期--------------- */

    /**
     * Activity 可见之前
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Activity 可见之时
     * 开始定位
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resume is forwarded both to the SDK's map manager and, below, to mapView.
        BaiduNaviManagerFactory.getMapManager().onResume();
        // The listener is registered before start so no fix is missed. While neither end is chosen,
        // reqLocation is reset so the resume waits for a fresh fix; otherwise fixes are not taken
        // and the boxes keep suggesting.
        locationService.registerListener(mListener);
        locationService.start();
        reqLocation = startNode == null && endNode == null;
        mapView.onResume();
    }


    /**
     * Activity 暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        // The SDK map manager is paused before positioning stops.
        BaiduNaviManagerFactory.getMapManager().onPause();
        // Positioning stops while paused; onResume starts it again.
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    /**
     * Activity 不可见之后
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Activity 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解绑地图容器，与 attach 对应
        BaiduNaviManagerFactory.getMapManager().detach(mMapContent);

        // Releases the SuggestionSearch created in initView.
        mSuggestionSearch.destroy();

        //地图定位清理
        locationService.unregisterListener(mListener); //注销掉监听
        // Repeats the cleanup done in onPause, so the listener is removed even if no pause came
        // first.
        locationService.stop(); //停止定位服务

        mapView.onDestroy();
        baiduMap.setMyLocationEnabled(false);
    }

    /**
     * 定位结果监听
     */
    public final BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Failed fixes (server, network or criteria errors) carry no valid position and are
            // dropped before any state changes; onLocDiagnosticMessage tells the cause.
            if (null != location && location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                // Fixes are dropped until the SDK map view exists.
                if (mapView == null) {
                    return;
                }

                // 起终点已选则不更新当前定位
                if (startNode != null || endNode != null) return;

                //只构造一次
                if (!reqLocation) return;

                // Cleared before anything else is set, so later fixes in this resume return early
                // and the text watchers start sending suggestion requests.
                reqLocation = false;

                // The city of the fix scopes every later suggestion search from both boxes.
                currentCity = location.getCity();
                setStartAddress(location.getAddrStr());//设起始地点（自定义方法）

                // 设置十进制经纬度坐标
                startNode = new BNRoutePlanNode.Builder()
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .name(location.getAddrStr())
                        .description(location.getLocationDescribe()).build();
                // The fix's accuracy radius and heading feed the map's own-location marker,
                // separate from startNode.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                baiduMap.setMyLocationData(locData);//设置地图定位数据
                newMapStatus(location.getLatitude(), location.getLongitude());//设缩放级别（20），经纬度

                // Logs which source produced the accepted fix.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    log("gps定位成功");

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    log("网络定位成功");

                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    log("离线定位成功，离线定位结果也是有效的");

                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    logAndToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    logAndToast("网络不同导致定位失败，请检查网络是否通畅");

                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    logAndToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }
        }

        /**
         * 热点连接信息回调
         */
        @Override
        public void onConnectHotSpotMessage(String type, int key) {
            super.onConnectHotSpotMessage(type, key);
        }


        /**
         * 定位诊断回调方法
         * @param locType 位置类型
         * @param diagnosticType Diagnostic Type
         * @param diagnosticMessage  Diagnostic Message
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            // The superclass is called first; then each listed pair of location type and
            // diagnostic type becomes a toast, and any pair not listed gets no message.
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            if (locType == BDLocation.TypeNetWorkLocation) {
                if (diagnosticType == 1) {
                    logAndToast("网络定位成功，没有开启GPS，建议打开GPS会更好");
                } else if (diagnosticType == 2) {
                    logAndToast("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好");
                }
            } else if (locType == 67) {
                if (diagnosticType == 3) {
                    logAndToast("定位失败，请您检查您的网络状态");
                }
            } else if (locType == BDLocation.TypeCriteriaException) {
                if (diagnosticType == 4) {
                    logAndToast("定位失败，无法获取任何有效定位依据");
                } else if (diagnosticType == 5) {
                    logAndToast("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                } else if (diagnosticType == 6) {
                    logAndToast("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试");
                } else if (diagnosticType == 7) {
                    logAndToast("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
                } else if (diagnosticType == 9) {
                    logAndToast("定位失败，无法获取任何有效定位依据");
                }
            } else if (locType == BDLocation.TypeServerError) {
                if (diagnosticType == 8) {
                    logAndToast("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
                }
            }
        }
    };

    public final void log(String s) {
        LogUtils.log(TAG, s);
    }

    /**
     * Passes the application context along with TAG to LogUtils, which shows the text as a toast
     * and logs it.
     */
    public final void logAndToast(String s) {
        LogUtils.logAndToast(getApplicationContext(), TAG, s);
    }

}
