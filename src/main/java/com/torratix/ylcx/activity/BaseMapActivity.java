/*
 * Shows a Baidu navigation map where the user sets a start and end point, then runs a route plan
 * and shows the result in a RouteSelectionFragment. The ends come from three sources: geocoding
 * two address extras from the intent, the first location fix, or a pick from the suggestion list
 * that typing in either box fills. startNode and endNode are shared by all these paths, and
 * routePlan does nothing until both are set. Location fixes also move the my-location marker and
 * report entering or leaving a city to a server. They also re-post a fence-entry event once the
 * stored entry time is old enough. A chained district search draws city boundary polygons.
 * onCreate requests location permission and then must run initOthers, initMap, initView and
 * initSelectView in that order.
 */
package com.torratix.ylcx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.google.android.material.internal.TextWatcherAdapter;
import com.permissionx.guolindev.PermissionX;
import com.torratix.ylcx.BNInitHelper;
import com.torratix.ylcx.ForegroundService;
import com.torratix.ylcx.R;
import com.torratix.ylcx.adapter.SelectAddressAdapter;
import com.torratix.ylcx.bean.BaseEvent;
import com.torratix.ylcx.config.Config;
import com.torratix.ylcx.controlwindow.ControlBoardWindow;
import com.torratix.ylcx.fragment.RouteSelectionFragment;
import com.torratix.ylcx.service.LocationService;
import com.torratix.ylcx.utils.AnimationUtil;
import com.torratix.ylcx.utils.LogUtils;
import com.torratix.ylcx.utils.OkHttp3Utils;
import com.torratix.ylcx.utils.SPUtils;
import com.torratix.ylcx.utils.ThreadUtils;
import com.torratix.ylcx.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the POI suggestion results for both input boxes through onGetSuggestionResult, because
 * initMap registers this activity as the SuggestionSearch listener.
 */
public class BaseMapActivity extends AppCompatActivity implements OnGetSuggestionResultListener {
    public static final String TAG = "YLCX_BaseMap";
    public GeoCoder mGeoCoder;//地址编码
    /**
     * Replaced in onCreate by the stored login account, and sent as both userPhone and carNumber
     * in postInCity.
     */
    public String entity = "entityNameNull";//SP登录账号
    public MapView mapView;
    public BaiduMap baiduMap;
    /**
     * The route's start. routePlan returns early unless both startNode and endNode are non-null.
     * Geocoding, the first location fix and suggestion picks fill it, and the swap button
     * exchanges it with endNode.
     */
    public BNRoutePlanNode startNode;
    public BNRoutePlanNode endNode;
    /**
     * Overwritten in onCreate by the intent extra, which is null when the extra is absent. It
     * names the geocoded node and fills the box text.
     */
    public String startNodeAddrStr = "";
    public String endNodeAddrStr = "";
    public BDLocation myLocation;//记录自己地理位置
    /**
     * True only when initOthers found both address extras non-empty. It stops the first location
     * fix from replacing the geocoded startNode.
     */
    public boolean isStartRoute = false;//是否从其他活动页带参数跳转到当前页
    public FrameLayout routeLayout;//百度算路产生的模块
    /**
     * Compared with each fix's city code. A change reports leaving lastCityName and then entering
     * the new one.
     */
    public String lastCityCode = "";//上次城市信息
    public String lastCityName = "";
    /**
     * Limits every suggestion search to this city. It stays empty until a fix brings a city code
     * that differs from lastCityCode.
     */
    public String nowCity = "";//当前城市信息
    public LinearLayout layout_progress;
    /**
     * Only the first accepted fix centres the map and may set startNode to the current position.
     */
    public boolean isFirstLoc = true;
    /**
     * True while the start box edits startNode and the end box edits endNode. Each swap-button
     * press flips it, and the suggestion pick handler then writes to the opposite node.
     */
    public boolean isBaseAutoStatus = true;
    //输入中的文字
    public AutoCompleteTextView mKeyWordsStartView = null;
    public AutoCompleteTextView mKeyWordsEndView = null;
    public SuggestionSearch mSuggestionSearch = null;

    public SelectAddressAdapter addressAdapter;//选择起终点地址适配器
    public RecyclerView mSugListView;//自定义列表

    public LinearLayout llHeader;
    /**
     * Set after a suggestion is picked, so the next suggestion result is dropped once and the flag
     * resets.
     */
    public boolean isChoose = false;
    /**
     * Sent to the route planner as calc_route_vehicle_type. The tab listener sets 1 for the first
     * tab and 3 for the second.
     */
    public int vehicleType = 1;//出行方式

    //地图切方向按键
    public ImageView ivNavShift;

    //定位服务
    public LocationService locationService;

    //开启算路消息Handler回调
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the handler is bound to the main looper, so it may touch
        // views. The route plan manager posts plan progress here, and any other message code is
        // ignored.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1000://算路开始
                    ControlBoardWindow.getInstance().showControl("算路开始");
                    break;
                case 1002://算路成功
                    ControlBoardWindow.getInstance().showControl("算路成功");
                    // Hides the progress view and replaces the RouteSelectionFragment each time a
                    // plan succeeds.
                    initRouteFragment();
                    break;
                case 1003://算路失败
                    Toast.makeText(getApplicationContext(), "算路失败", Toast.LENGTH_SHORT).show();
                    layout_progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    //监听起点搜索框
    @SuppressLint("RestrictedApi")
    public final TextWatcherAdapter startWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
            // An emptied box issues no request, so the list keeps whatever it showed last.
            if (s.length() <= 0) {
                return;
            }
            // Every text change sends a new request limited to nowCity. Both boxes share one
            // SuggestionSearch and one result callback, so the list shows the latest reply
            // whichever box typed.
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(nowCity));
        }
    };
    //监听终点搜索框
    @SuppressLint("RestrictedApi")
    public final TextWatcherAdapter endWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
            if (s.length() <= 0) {
                return;
            }
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(nowCity));
        }
    };
    //监听起点获取焦点
    public final View.OnFocusChangeListener startFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Selecting all text on focus lets new typing replace the previous address in one
                // go. The list is shown again with its last contents.
                mKeyWordsStartView.setSelectAllOnFocus(true);
                mKeyWordsStartView.selectAll();
                mSugListView.setVisibility(View.VISIBLE);
            }
        }
    };
    //监听终点获取焦点
    public final View.OnFocusChangeListener endFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mKeyWordsEndView.setSelectAllOnFocus(true);
                mKeyWordsEndView.selectAll();
                mSugListView.setVisibility(View.VISIBLE);
            }
        }
    };

    //行政区域搜索
    public DistrictSearch mDistrictSearch;
    //当前已绘制了几个城市
    public ArraySet<String> overlaySet = new ArraySet<>();
    //等待绘制几个城市
    public ArrayList<String> overlayList = new ArrayList<>();

    /**
     * Keeps the caller's list itself as the pending set, without copying it, and starts the
     * one-at-a-time district search chain.
     */
    public void addOverlay(ArrayList<String> citys) {
        this.overlayList = citys;//等待绘制扩展区域的list
        searchDistrict();
    }

    /**
     * Sends a search for the first pending city that is not yet drawn, then returns; the result
     * callback calls this again for the next one. Example: pending [A, B] with nothing drawn
     * searches A. A's result adds A, the sizes 1 and 2 differ, so B is searched. B's result makes
     * the sizes equal and the chain ends. Nothing is sent while mDistrictSearch is null.
     */
    public final void searchDistrict() {
        for (String city : overlayList) {
            if (!overlaySet.contains(city) && mDistrictSearch != null) {
                log("开始检索" + city);
                mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city));
                //每次只检索一个，回调时再继续检索,每次进来只考虑当前待绘制的那个集合是否已存在已绘制集合中
                return;
            }
        }
    }

    //行政区域搜索回调
    public final OnGetDistricSearchResultListener searchListener = new OnGetDistricSearchResultListener() {
        @Override
        public void onGetDistrictResult(DistrictResult districtResult) {
            if (districtResult != null) {
                log("检索结果" + districtResult.error);
                //获取行政区域边界坐标点,有可能多个,需要放异步里绘制避免耗时
                if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<List<LatLng>> polyLines = districtResult.getPolylines();
                    if (polyLines == null) {
                        return;
                    }
                    // Duplicates are matched by the city name in the result, so a repeated reply
                    // for a city already drawn adds nothing.
                    String cityName = districtResult.getCityName();
                    if (overlaySet.contains(cityName)) {
                        log("检索结果 已绘制" + districtResult.getCityName());
                        return;
                    } else {
                        overlaySet.add(districtResult.getCityName());//增加到已绘制set中
                        // The next search is sent before this city's polygons are drawn, so
                        // searching and drawing overlap.
                        if (overlaySet.size() != overlayList.size()) {
                            //若两个集合长度不一致,接着检索至一致
                            searchDistrict();
                        }
                    }
                    ThreadUtils.getInstance().doExecute(new Runnable() {
                        @Override
                        public void run() {
                            // A city may have several separate boundary rings, and each becomes
                            // its own translucent filled polygon.
                            for (List<LatLng> polyline : polyLines) {
                                OverlayOptions ooPolygon = new PolygonOptions()
                                        .points(polyline).fillColor(0x33FF0000);
                                if (baiduMap != null)
                                    baiduMap.addOverlay(ooPolygon);
                            }
                        }
                    });
                }
            }
        }
    };

    //地址编码结果回调
    public final OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A null result or one without a point ends the chain with a toast, so neither the end
            // lookup nor routePlan runs.
            if (geoCodeResult != null && geoCodeResult.getLocation() != null) {
                double la = geoCodeResult.getLocation().latitude;
                double lo = geoCodeResult.getLocation().longitude;
                // Whether startNode is null tells which of the two sequential lookups replied. The
                // first reply builds startNode and then asks for the end address. The second
                // builds endNode and plans the route, so the two requests never overlap.
                if (startNode == null) {
                    log(startNodeAddrStr + "latitude=" + la + "longitude=" + lo);
                    startNode = new BNRoutePlanNode.Builder().latitude(la)
                            .longitude(lo)
                            .name(startNodeAddrStr)
                            .description(startNodeAddrStr).build();
                    setStartAddress(startNodeAddrStr);
                    searchCoder(endNodeAddrStr);//起点搜到了结果,开始搜索终点
                } else {
                    //终点搜到了结果
                    log(endNodeAddrStr + "latitude=" + la + "longitude=" + lo);
                    endNode = new BNRoutePlanNode.Builder().latitude(la)
                            .longitude(lo)
                            .name(endNodeAddrStr)
                            .description(endNodeAddrStr).build();
                    setEndAddress(endNodeAddrStr);
                    routePlan();//算路
                }
            } else {
                logAndToast("获取起点或终点地理位置失败，请检查网络并重试");
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        }
    };

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map);
        this.entity = SPUtils.getString(this.getApplicationContext(), "entityName");//获取SP中登录账号
        Intent intent = getIntent();
        // Both extras may be null. initOthers uses TextUtils.isEmpty, which treats null as empty,
        // so geocoding starts only when both are present.
        startNodeAddrStr = intent.getStringExtra("startNodeAddrStr");
        endNodeAddrStr = intent.getStringExtra("endNodeAddrStr");
        // locationService is assigned in initOthers, which runs after this request is issued. The
        // null check skips the location request if a result arrives before then.
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request((allGranted, grantedList, deniedList) -> {
                    if (!allGranted) {
                        Toast.makeText(this, "缺少相应的权限，可能导致部分功能无法正常使用", Toast.LENGTH_LONG).show();
                    } else {
                        if (locationService != null)
                            locationService.requestLocation();//开启定位
                    }
                });
        // initSelectView uses mSugListView, which initView looks up, and the watchers set in
        // initView use the SuggestionSearch created in initMap, so these calls must keep this
        // order.
        initOthers();//初始化定位和搜索单例
        initMap();
        initView();
        initSelectView();
    }

    public final void initMap() {
        FrameLayout mMapContent = findViewById(R.id.map_container);
        //获取Android中导航SDK的地图管理器
        BaiduNaviManagerFactory.getMapManager().attach(mMapContent);

        mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        //用于导航地图中定位与交互
        baiduMap = mapView.getMap();
        //显示我的当前位置
        baiduMap.setMyLocationEnabled(true);
        //开启交通图
        baiduMap.setTrafficEnabled(true);
        //设置百度地图触摸监听事件
        baiduMap.setOnMapTouchListener(motionEvent -> {
            // A touch anywhere on the map closes the suggestion list and hides the keyboard for
            // both boxes.
            mSugListView.setVisibility(View.GONE);
            //隐藏键盘
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsStartView);
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsEndView);
        });
        baiduMap.showSDKLayer();

        //初始化poi搜索
        mSuggestionSearch = SuggestionSearch.newInstance();
        //发起poi关键字搜索
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    public final void initView() {
        layout_progress = findViewById(R.id.layout_progress);
        routeLayout = findViewById(R.id.fragment_content);
        llHeader = findViewById(R.id.llHeader);
        mSugListView = findViewById(R.id.rvSug);//自定义列表
        mKeyWordsStartView = findViewById(R.id.tvStart);//起点
        mKeyWordsEndView = findViewById(R.id.tvEnd);//终点
        //设置监听器
        mKeyWordsStartView.addTextChangedListener(startWatcher);//设置监听器
        mKeyWordsStartView.setOnFocusChangeListener(startFocus);//设置监听
        // A threshold of 1 lets a single typed character count for completion.
        mKeyWordsStartView.setThreshold(1);//触发阈值
        mKeyWordsEndView.addTextChangedListener(endWatcher);//设置监听器
        mKeyWordsEndView.setOnFocusChangeListener(endFocus);//设置监听
        mKeyWordsEndView.setThreshold(1);//触发阈值

        ivNavShift = findViewById(R.id.ivNavShift);//切方向
        ImageView ivBack = findViewById(R.id.ivBack);//返回


        // Only aToBottom has a listener. When it ends, the two boxes exchange their Y positions,
        // so they stay swapped after the animations finish. It then cancels all three animations.
        TranslateAnimation aToBottom = AnimationUtil.moveToViewBottom();
        TranslateAnimation aToTop = AnimationUtil.moveToViewLocation();
        RotateAnimation rotateA = AnimationUtil.getRotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 1000);
        //监听动画结束事件,将位置互换
        aToBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: start box at y=100 and end box at y=200 become start at 200 and end at
                // 100.
                float yStart = mKeyWordsEndView.getY();
                float yEnd = mKeyWordsStartView.getY();
                mKeyWordsStartView.setY(yStart);
                mKeyWordsEndView.setY(yEnd);
                animation.cancel();
                aToTop.cancel();
                rotateA.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //地图切方向按键
        ivNavShift.setOnClickListener(view -> {
            // The icon spins and the boxes trade places, and isBaseAutoStatus flips so later picks
            // go to the other node. Then the nodes themselves swap.
            ivNavShift.startAnimation(rotateA);
            if (isBaseAutoStatus) {
                mKeyWordsStartView.startAnimation(aToBottom);
                mKeyWordsEndView.startAnimation(aToTop);
            } else {
                mKeyWordsStartView.startAnimation(aToTop);
                mKeyWordsEndView.startAnimation(aToBottom);
            }
            isBaseAutoStatus = !isBaseAutoStatus;
            // With only endNode set, its clone becomes startNode and endNode is cleared. With only
            // startNode set, the reverse happens. With both set, they are exchanged through
            // clones. routePlan then runs, but it only plans when both ends exist.
            if (endNode != null || startNode != null) {
                BNRoutePlanNode endNodeTemp;
                try {
                    if (startNode == null) {
                        startNode = endNode.clone();
                        endNode = null;
                    } else if (endNode == null) {
                        endNode = startNode.clone();
                        startNode = null;
                    } else {
                        endNodeTemp = endNode.clone();
                        endNode = startNode.clone();
                        startNode = endNodeTemp;
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                routePlan();
            }
        });
        //地图返回按键
        ivBack.setOnClickListener(view -> {
            onBackPressed();
        });
        //地图出行方式选择
        RadioGroup tabMenu = findViewById(R.id.tabMenu);
        // The default tab is checked before the listener is attached, so this initial check does
        // not trigger a route plan.
        tabMenu.check(R.id.rbDriver);//默认为驾车
        tabMenu.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked tab's index picks vehicleType: the first (driving) 1, the second 3. Any
            // other index keeps the current type but still reroutes.
            switch (group.indexOfChild(group.findViewById(checkedId))) {
                case 0:
                    vehicleType = 1;
                    break;
                case 1:
                    vehicleType = 3;
                    break;
                default:
                    break;
            }
            // Changing the travel mode replans at once when both ends are set.
            routePlan();
        });
    }

    public final void initSelectView() {
        mSugListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSugListView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new SelectAddressAdapter();
        mSugListView.setAdapter(addressAdapter);

        // Runs when a suggestion row is tapped. It builds a node for the row, centres the map on
        // it, assigns it to an end, fills the matching box and plans the route.
        addressAdapter.setItemListener((data, position) -> {
            //选中地址响应
            ControlBoardWindow.getInstance().showControl("算路开始");
            BNRoutePlanNode node;
            // Position 0 is the "我的位置" entry. It needs myLocation, which is set only after a
            // location fix has arrived, so before that the pick is ignored, as is an entry without
            // a point (a city or district).
            if (position == 0) {
                log("点击我的位置");
                if (myLocation == null) return;
                //获取自己当前位置
                node = new BNRoutePlanNode.Builder().latitude(myLocation.getLatitude())
                        .longitude(myLocation.getLongitude())
                        .name(myLocation.getAddrStr())
                        .description(myLocation.getLocationDescribe())
                        .build();
                newMapStatus(myLocation.getLatitude(), myLocation.getLongitude());
            } else {
                if (data.getPt() == null) return;
                node = new BNRoutePlanNode.Builder().latitude(data.getPt().latitude)
                        .longitude(data.getPt().longitude)
                        .name(data.getKey())
                        .description(data.getKey()).build();
                newMapStatus(data.getPt().latitude, data.getPt().longitude);
            }
            // The focused box decides the end. Example: after one swap, isBaseAutoStatus is false,
            // so a pick in the start box sets endNode. When the start box is not focused, the pick
            // goes to the end box even if neither box has focus.
            if (mKeyWordsStartView.isFocused()) {
                //点击输入框（根据算路方向）设置起终点
                if (isBaseAutoStatus)
                    startNode = node;
                else
                    endNode = node;
                // For row 0 the key is "我的位置", so the box shows that label rather than an address.
                setStartAddress(data.getKey());
            } else {
                if (isBaseAutoStatus)
                    endNode = node;
                else
                    startNode = node;
                setEndAddress(data.getKey());
            }
            // The next suggestion reply is discarded, so a reply to earlier typing cannot reopen
            // the list that is hidden below.
            isChoose = true;
            mSugListView.setVisibility(View.GONE);//设置隐藏
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsStartView);//隐藏键盘
            Utils.enableInputMethod(getApplicationContext(), false, mKeyWordsEndView);//隐藏键盘
            //算路
            routePlan();
        });
        mSugListView.setAdapter(addressAdapter);
    }

    //其他初始化类单例
    public final void initOthers() {
        BNInitHelper bnInitHelper = new BNInitHelper(getApplicationContext());//百度Navi SDK初始化单例
        // The navigation SDK is initialised only once per process. Later activity instances reuse
        // the existing state.
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            bnInitHelper.init();
        }
        // Creating the service does not start it. onStart registers mListener and starts it, and
        // the permission callback also requests a fix.
        locationService = new LocationService(getApplicationContext());
        //初始化行政区域检索
        mDistrictSearch = DistrictSearch.newInstance();
        mDistrictSearch.setOnDistrictSearchListener(searchListener);
        //初始化坐标检索
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
        if (!TextUtils.isEmpty(startNodeAddrStr) && !TextUtils.isEmpty(endNodeAddrStr)) {
            //从其他app带参数跳到当前模块
            isStartRoute = true;
            // Only the start address is looked up here. Its result triggers the end lookup.
            searchCoder(startNodeAddrStr);//开始搜索起点
        }

        // Stopped again in onDestroy, so the service runs for this activity's lifetime.
        Intent intent = new Intent(this, ForegroundService.class);
        startService(intent);
    }

    public void setLlHeaderVisible(int visibility) {
        // Ignores calls made before initView has found llHeader.
        if (llHeader != null)
            llHeader.setVisibility(visibility);
    }

    //算路
    public void routePlan() {
        // Returning early when an end is missing makes it harmless to call this from onResume, the
        // tabs, the swap button and each pick.
        if (startNode == null || endNode == null) {
            return;
        }
        // 清空避免重新算路重叠更新数据
        routeLayout.removeAllViews();
        // 自定义进度条UI
        layout_progress.setVisibility(View.VISIBLE);
        // Clearing the map also removes the district polygons, so overlaySet is emptied to let a
        // later searchDistrict draw them again.
        baiduMap.clear();//先清理地图覆盖物
        overlaySet.clear();
        List<BNRoutePlanNode> list = new ArrayList<>();
        // The list order is start then end. The result reaches the handler as message codes 1000,
        // 1002 or 1003.
        list.add(startNode);
        list.add(endNode);
        // 先停止巡航
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        //设置起终点算路
        Bundle bundle = new Bundle();
        // vehicleType is read here at each plan, so a tab change only takes effect through the
        // routePlan call that follows it.
        bundle.putInt("calc_route_vehicle_type", vehicleType);
        // 算路，设置回调
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, bundle, handler);
    }

    //设置起点文本
    public final void setStartAddress(String s) {
        // The watcher is detached while the text is set in code, so filling the box does not send
        // a suggestion request. The cursor then moves to the end. s must not be null because its
        // length is read.
        mKeyWordsStartView.removeTextChangedListener(startWatcher);//移除监听器
        mKeyWordsStartView.setText(s);//填写起点
        mKeyWordsStartView.addTextChangedListener(startWatcher);//设置监听器
        mKeyWordsStartView.setSelection(s.length());
    }

    //设置终点文本
    public final void setEndAddress(String s) {
        // Same pattern as setStartAddress for the end box and endWatcher.
        mKeyWordsEndView.removeTextChangedListener(endWatcher);//移除监听器
        mKeyWordsEndView.setText(s);//填写终点
        mKeyWordsEndView.addTextChangedListener(endWatcher);//设置监听器
        mKeyWordsEndView.setSelection(s.length());
    }

    //更新地图位置并缩放动画
    public final void newMapStatus(double latitude, double longitude) {
        LatLng ptCenter = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 17 is fixed, so every recentre also zooms to the same close street-level view.
        builder.target(ptCenter).zoom(17.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    public final void initRouteFragment() {
        layout_progress.setVisibility(View.GONE);
        // replace leaves a single RouteSelectionFragment in fragment_content after each successful
        // plan. routePlan also removes the container's views before each new plan.
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        RouteSelectionFragment rf = new RouteSelectionFragment();
        fTransaction.replace(R.id.fragment_content,rf);
        fTransaction.commit();
    }

    //地址编码
    public final void searchCoder(String addr) {
        // The same text is passed as both city and address, so a full address string also serves
        // as the city hint.
        mGeoCoder.geocode(new GeoCodeOption().city(addr).address(addr));
    }

    //接收输入框返回数据响应
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        // Consumes the one-shot flag set by a pick, so this reply does not reopen the list.
        if (isChoose) {
            isChoose = false;
            return;
        }
        List<SuggestionResult.SuggestionInfo> infoList = suggestionResult.getAllSuggestions();
        // A synthetic row without a point is inserted at index 0 of the returned list. The pick
        // handler treats position 0 as the current location instead of reading a point.
        SuggestionResult.SuggestionInfo info0 = new SuggestionResult.SuggestionInfo();
        info0.setKey("我的位置");
        info0.setUid("我的位置");
        infoList.add(0, info0);
        mSugListView.setVisibility(View.VISIBLE);
        addressAdapter.submitList(infoList);
    }

    //监听事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent baseEvent) {
        if (baseEvent != null) {//自定义回调命令
            if (baseEvent.getErrorCode() == 200) {
                baseEvent.getCmd();
            }
        }
    }

    //定位监听
    public final BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取定位结果
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {// 定位结果为空或者服务端定位失败，则return
                // A null fix or a server-side failure shows a toast and changes no state.
                logAndToast("服务端网络定位失败");
                return;
            }
            // Fixes that arrive before initMap has set mapView are dropped.
            if (mapView == null) {
                return;
            }
            // A failed fix (62 or 63) has no valid position, so it changes nothing;
            // onLocDiagnosticMessage tells the cause.
            if (location.getLocType() == BDLocation.TypeCriteriaException
                    || location.getLocType() == BDLocation.TypeNetWorkException) {
                return;
            }
            // Saved so row 0 of the suggestion list can use the latest accepted position.
            myLocation = location;
            //构造定位数据
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (baiduMap != null) {
                baiduMap.setMyLocationData(locData);
            }
            // Centres the map and fills startNode only once. When the route came from intent
            // extras, the geocoded start is kept.
            if (isFirstLoc) {
                isFirstLoc = false;
                if (!isStartRoute) {
                    //不从其他app中跳转过来
                    startNode = new BNRoutePlanNode.Builder().latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .name(location.getAddrStr())
                            .description(location.getLocationDescribe()).build();
                    newMapStatus(location.getLatitude(), location.getLongitude());//更新地图
                    setStartAddress("我的位置");//设置起点
                }
            }
            // Example: lastCityCode is empty and the fix is in city A, so there is no leave
            // report, A's code and name are stored, and an enter report is posted. A later fix in
            // city B posts leave with A's name and then enter with B's.
            if (!TextUtils.equals(lastCityCode, location.getCityCode())) {
                //不是同一个城市:上传之前的城市信息离开
                if (!TextUtils.isEmpty(lastCityName)) {
                    postInCity(2L, lastCityName);//离开前一个城市
                }
                lastCityCode = location.getCityCode();//记录城市code
                // Province plus city joined without a separator. The same string is sent later as
                // the leave name.
                lastCityName = location.getProvince() + location.getCity();//记录城市name
                nowCity = location.getCity();
                // Also stored under nowCity, so other code reading preferences sees the current
                // city.
                SPUtils.setParem(getApplicationContext(),"nowCity",nowCity);
                postInCity(1L, lastCityName);//进入当前城市
            }
            // When a fence ID and an entry time are both stored and more than
            // Config.STATUS_IN_TIME milliseconds have passed, a fence-entry event (code 200, cmd
            // 1) is posted. Nothing here updates the stored time, so every later fix posts it
            // again. A non-numeric stored time makes Long.parseLong throw.
            String statusInFenceID = getSP("StatusInFenceID");//SP中电子围栏ID
            if (!TextUtils.isEmpty(statusInFenceID)) {
                String statusInTime = getSP("StatusInTime");
                if (!TextUtils.isEmpty(statusInTime)) {
                    long startInTime = Long.parseLong(statusInTime);
                    long now = System.currentTimeMillis();
                    if (now - startInTime > Config.STATUS_IN_TIME) {
                        //已持续在电子围栏里超时,重发一次电子围栏进入回调
                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.setErrorCode(200);
                        baseEvent.setCmd(1);//进入电子围栏
                        EventBus.getDefault().post(baseEvent);
                    }
                }
            }
            int locType = location.getLocType();
            if (locType == BDLocation.TypeGpsLocation) {
                //为GPS定位结果
                log("gps定位成功");
            } else if (locType == BDLocation.TypeNetWorkLocation) {
                // 为网络定位结果
                log("网络定位成功");
            } else if (locType == BDLocation.TypeOffLineLocation) {
                //为离线定位结果
                log("离线定位成功，离线定位结果也是有效的");
            } else if (locType == BDLocation.TypeNetWorkException) {
                logAndToast("网络不同导致定位失败，请检查网络是否通畅");
            } else if (locType == BDLocation.TypeCriteriaException) {
                logAndToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // 网络定位成功，没有开启GPS，建议打开GPS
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

    @Override
    public void onStart() {
        // The listener is registered on every start but removed only in onDestroy.
        super.onStart();
        if (locationService != null) {
            locationService.registerListener(mListener);
            locationService.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //绑定事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BaiduNaviManagerFactory.getMapManager().onResume();
        // Replans on every resume when both ends are set, for example when coming back from
        // another screen.
        routePlan();
    }

    @Override
    public void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getMapManager().onPause();
    }

    @Override
    public void onDestroy() {
        // EventBus unregistration, the animations, overlays, foreground service, location updates
        // and the three search objects are all released here. The views and search objects are
        // used without null checks, so onCreate must have completed.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mKeyWordsStartView.clearAnimation();
        mKeyWordsEndView.clearAnimation();
        ivNavShift.clearAnimation();
        baiduMap.clear();
        Intent intent = new Intent(this, ForegroundService.class);
        stopService(intent);
        if (locationService != null) {
            locationService.unregisterListener(mListener);//注销掉监听
            locationService.stop(); //停止服务
        }
        mSuggestionSearch.destroy();//销毁搜索
        mDistrictSearch.destroy();//销毁行政区域检索
        mGeoCoder.destroy();//销毁地址编码检索
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public final void log(String msg) {
        LogUtils.log(TAG, msg);
    }

    public final void logAndToast(String msg) {
        LogUtils.logAndToast(getApplicationContext(), TAG, msg);
    }

    /**
     * Reads a string from this app's shared preferences through SPUtils.
     */
    public final String getSP(String key) {
        return SPUtils.getString(getApplicationContext(), key);
    }

    //post 上传车辆地理位置信息
    public final void postInCity(long accessFlag, String cityName) {
        Map<String, Object> params = new HashMap<>();
        params.put("userPhone", entity);
        params.put("carNumber", entity);
        params.put("accessFlag", accessFlag);//1进城，2出城
        params.put("city", cityName);
        OkHttp3Utils.doPost(Config.POST_IN_CITY, params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("上传地理信息-失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body as a string consumes it, so it can be read only once per
                // response.
                log("上传地理信息-成功" + response.body().string());
            }
        });
    }
}
