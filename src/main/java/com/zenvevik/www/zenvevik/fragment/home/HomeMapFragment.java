/*
 * Shows a map of four shopping areas and their stores, switches between area markers and store
 * markers by zoom level, and keeps the user's position on the map and in the application object.
 * On view creation it builds the map, then sends one area-count request and four store-list
 * requests, all answered through onTaskFinished. A counter waits for five successful replies
 * before it builds the area markers, because each one needs its count. Store markers start hidden
 * and are shown by zoom changes, area-marker clicks or the search methods. Clicks on store markers
 * toggle an info window, and a click on that window opens store details. Location fixes update the
 * shared coordinates, upload them and recentre the camera, while HomeFragment instances in the
 * same activity are told which area or mode to switch to.
 */
package com.zenvevik.www.zenvevik.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.CustomInfoWindowAdapter;
import com.zenvevik.www.zenvevik.activity.home.SearchStoreActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.bean.home.BusinessArea;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.home.ClientHomeAPI;
import com.zenvevik.www.zenvevik.config.BusinessAreaInfo;
import com.zenvevik.www.zenvevik.fragment.HomeFragment;
import com.zenvevik.www.zenvevik.qrcode.CaptureActivity;
import com.zenvevik.www.zenvevik.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:主页面地图界面
 */

public class HomeMapFragment extends SupportMapFragment implements LocationUtils.LocationCompletedListener, View.OnClickListener, AMapLocationListener, ClientCallBack, AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener {

    private static final String TAG = "HomeMapFragment";
    /**
     * 10 * 1000 = 10000, handed to alwaysLocation in onCreateView as the interval for the
     * continuous location updates.
     */
    private static final long LOCATION_INTERVAL = 10 * 1000;
    /**
     * Lower bound of the band in onCameraChangeFinish where area markers show, from zoom 11 up to
     * but not including 15; below 11 neither branch runs and marker visibility stays as it was.
     */
    private static final int SHOW_TOTAL_BUSINESS_AREA_ZOOM = 11;
    /**
     * Zoom used when centring on the first location fix; 14 lies inside the 11 to 15 band, so the
     * area markers show once that move ends.
     */
    private static final int SHOW_BUSINESS_AREA_ZOOM = 14;
    /**
     * Zoom for area clicks, search results and location-button fixes; 16 is at or above 15, so
     * onCameraChangeFinish switches to store markers.
     */
    private static final int SHOW_STORE_ZOOM = 16;
    /**
     * Positions 0 to 3 shared by businessAreaLatlngList, businessNames, businessNums and
     * businessIds, and the values tested by the switches in addBusinessAreaMarkers and
     * onMarkerClick.
     */
    private static final int INDEX_LAI_YOU_LAI = 0;
    private static final int INDEX_JIN_CHENG = 1;
    private static final int INDEX_TAI_ZI = 2;
    private static final int INDEX_XING_GUANG_HUI = 3;

    /**
     * Root view inflated in initUi and returned from onCreateView; it holds the map view and the
     * header controls.
     */
    private View mapLayout;
    /**
     * Single marker for the user's position; addCurLocationMarker destroys the previous one before
     * adding a new one.
     */
    private Marker curLocationMarker;
    private AMap aMap;
    private MapView mapView;
    private MyApplication app;
    /**
     * Continuous location source started in onCreateView and stopped in onDestroyView.
     */
    private LocationUtils locationUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first because the load methods below pass app to ClientHomeAPI.
        app = (MyApplication) getActivity().getApplication();
        // initUi must run before the loads so that aMap exists when replies add markers;
        // initBusinessInfos fills the positions and names that addBusinessAreaMarkers later reads
        // by index.
        initUi(inflater, savedInstanceState);
        initBusinessInfos();
        // Five requests follow: the area counts and the four area store lists. ClientHomeAPI gets
        // this fragment as its ClientCallBack, so each reply comes back to onTaskFinished, which
        // counts the successful ones.
        loadAreasInfo();
        loadLaiYouLaiStore();
        loadJinChengStore();
        loadTaiZiStore();
        loadXingGuangHuiStore();
        locationUtils = new LocationUtils(app.getApplicationContext());
        locationUtils.alwaysLocation(this, LOCATION_INTERVAL);
        // Hides the loading text after a delay even if not all five replies arrive; onTaskFinished
        // also hides it when the fifth one does, whichever happens first.
        cancelLoadin();
        return mapLayout;
    }

    /**
     * 取消加载提示
     */
    private void cancelLoadin() {
        // The sleep runs on a background thread so the UI thread isn't blocked; views may only be
        // touched on the UI thread, hence runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3 * 1000);
                    Activity activity = getActivity();
                    // Skipped when the fragment is detached (getActivity returns null) or the
                    // activity is finishing, so the view isn't touched after it goes away.
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvLoading.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private TextView tvLoading;

    private void initUi(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; onCreateView returns it and the framework attaches it.
        mapLayout = inflater.inflate(R.layout.fragment_home_map, null);
        tvLoading = (TextView) mapLayout.findViewById(R.id.tv_loading);
        ImageView ivHomeStore = (ImageView) mapLayout.findViewById(R.id.iv_home_store);
        ivHomeStore.setOnClickListener(this);
        ImageView ivSearch = (ImageView) mapLayout.findViewById(R.id.iv_home_search);
        ivSearch.setOnClickListener(this);
        ImageView ivQrScan = (ImageView) mapLayout.findViewById(R.id.iv_home_qr_scan);
        ivQrScan.setOnClickListener(this);

        LinearLayout layoutSearch = (LinearLayout) mapLayout.findViewById(R.id.ll_search_store);
        layoutSearch.setOnClickListener(this);

        ImageView ivLocation = (ImageView) mapLayout.findViewById(R.id.iv_home_map_location);
        ivLocation.setOnClickListener(this);
        mapView = (MapView) mapLayout.findViewById(R.id.mv_home_map_map);
        // MapView needs its host's lifecycle calls; this forwards the saved state, and onResume,
        // onPause, onLowMemory, onSaveInstanceState and onDestroyView forward the rest.
        mapView.onCreate(savedInstanceState);

        // All marker work below goes through this AMap, so every later method assumes initUi has
        // already run.
        aMap = mapView.getMap();
        //设置地图InfoWindow
        aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity()));
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnInfoWindowClickListener(this);
    }

    /**
     * One list per area, created by that area's handler when its store reply arrives and null
     * until then; the show methods skip a null list.
     */
    private List<Marker> laiYouLaiStoreMarkerList;
    private List<Marker> jinChengStoreMarkerList;
    private List<Marker> taiZiStoreMarkerList;
    private List<Marker> xingGuangHuiMarkerList;
    /**
     * Markers from the latest search, replaced on each new search and destroyed when search
     * results are turned off.
     */
    private List<Marker> searchStoreMarkerList = new ArrayList<>();

    //所有商圈marker
    private List<Marker> allBusinessAreaMarkerList = new ArrayList<>();
    /**
     * Parallel lists indexed 0 to 3 in INDEX_ order: positions and names come from
     * initBusinessInfos, counts from dealBusiAreaResult.
     */
    private List<LatLng> businessAreaLatlngList = new ArrayList<>();
    private List<String> businessNums = new ArrayList<>();
    private List<String> businessNames = new ArrayList<>();
    /**
     * Area id stored in each marker's BusinessArea; it equals the index, so onMarkerClick can use
     * it to read businessAreaLatlngList directly.
     */
    private int[] businessIds = new int[]{0, 1, 2, 3};

    /**
     * Appends rather than sets, so it relies on onDestroyView clearing these lists; otherwise a
     * second view would hold eight entries, and indexes 0 to 3 would still point at the first
     * four.
     */
    private void initBusinessInfos() {
        businessAreaLatlngList.add(BusinessAreaInfo.LATLNG_LAI_YOU_LAI);
        businessAreaLatlngList.add(BusinessAreaInfo.LATLNG_JIN_CHENG);
        businessAreaLatlngList.add(BusinessAreaInfo.LATLNG_TAI_ZI);
        businessAreaLatlngList.add(BusinessAreaInfo.LATLNG_XING_GUANG_HUI);
        businessNames.add("来又来商圈");
        businessNames.add("金城广场商圈");
        businessNames.add("太子步行街商圈");
        businessNames.add("星光汇商圈");
    }

    /**
     * 加载来又来商店
     */
    private void loadLaiYouLaiStore() {
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        // Lai You Lai is requested with 600 where the other three areas use 100;
        // dealLaiYouLaiStore handles its reply.
        clientHomeAPI.getLaiYouLaiStoreByLatlng(app, 1, 600, BusinessAreaInfo.LATLNG_LAI_YOU_LAI);
    }

    /**
     * 加载金城店铺
     */
    private void loadJinChengStore() {
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.getJinChengStoreByLatlng(app, 1, 100, BusinessAreaInfo.LATLNG_JIN_CHENG);
    }

    /**
     * 加载太子店铺
     */
    private void loadTaiZiStore() {
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.getTaiZiStoreByLatlng(app, 1, 100, BusinessAreaInfo.LATLNG_TAI_ZI);
    }

    /**
     * 加载星光汇商店
     */
    private void loadXingGuangHuiStore() {
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.getXingGuangHuiStoreByLatlng(app, 1, 100, BusinessAreaInfo.LATLNG_XING_GUANG_HUI);
    }


    /**
     * 获取每个商圈的个数信息
     */
    private void loadAreasInfo() {
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        // Unlike the store loads, this passes the token taken from app instead of app itself;
        // dealBusiAreaResult handles the reply.
        clientHomeAPI.getBusinessNum(app.getMtoken());
    }

    /**
     * 添加商圈Marker
     */
    public void addBusinessAreaMarkers() {
        // Fixed at four areas and expects businessNums to hold four counts, so it is only called
        // from the count check in onTaskFinished, after dealBusiAreaResult has run; with fewer
        // entries businessNums.get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            MarkerOptions options = new MarkerOptions();
            switch (i) {
                case INDEX_LAI_YOU_LAI:
                    // Anchor (0.5, 1) puts the bottom centre of the icon on the area's position.
                    options.title("商圈").snippet("来又来").anchor(0.5f, 1)
                            .position(businessAreaLatlngList.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.lai_you_lai_squre)));
                    break;
                case INDEX_JIN_CHENG:
                    options.title("商圈").snippet("金城").anchor(0.5f, 1)
                            .position(businessAreaLatlngList.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.jin_cheng_squre)));
                    break;
                case INDEX_TAI_ZI:
                    options.title("商圈").snippet("太子步行街").anchor(0.5f, 1)
                            .position(businessAreaLatlngList.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.tai_zi_squre)));
                    break;
                case INDEX_XING_GUANG_HUI:
                    options.title("商圈").snippet("星光汇").anchor(0.5f, 1)
                            .position(businessAreaLatlngList.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.xing_guang_hui_squre)));
                    break;
            }
            // Each area marker carries a BusinessArea, which onMarkerClick uses to tell area
            // markers from store markers.
            Marker marker = aMap.addMarker(options);
            BusinessArea businessArea = new BusinessArea();
            businessArea.setBusinessId(businessIds[i]);
            businessArea.setBusinessName(businessNames.get(i));
            businessArea.setBusinessNum(businessNums.get(i));
            businessArea.setLatitude(businessAreaLatlngList.get(i).latitude);
            businessArea.setLongitude(businessAreaLatlngList.get(i).longitude);
            marker.setObject(businessArea);
            // Added hidden; onTaskFinished shows them right after this call, and
            // onCameraChangeFinish then toggles them by zoom.
            marker.setVisible(false);
            allBusinessAreaMarkerList.add(marker);
        }
    }

    /**
     * 设置所有商圈Marker是否显示
     *
     * @param isNeedShow true:需要显示 false:需要隐藏
     */
    private void showBusinessAreasMarker(boolean isNeedShow) {
        for (int i = 0; i < allBusinessAreaMarkerList.size(); i++) {
            Marker marker = allBusinessAreaMarkerList.get(i);
            marker.setVisible(isNeedShow);
        }
    }

    /**
     * True until the first non-null fix reaches onLocationChanged; only that fix moves the camera,
     * and later fixes just update the stored data and the upload.
     */
    private boolean isFirstCome = true;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Saved before the upload and the recentre because both read curLatitude and
            // curLongitude, which this call updates.
            saveLocationInfoToApp(aMapLocation);
            updateUserPosition();
            if (isFirstCome) {
                //首次定位时将地图中心移到当前位置
                updateMapCenter(new LatLng(curLatitude, curLongitude), SHOW_BUSINESS_AREA_ZOOM);
                isFirstCome = false;
            }
        }
    }

    /**
     * 更新用户地址信息(上传到服务器)
     */
    private void updateUserPosition() {
        MyApplication app = ((MyApplication) getActivity().getApplication());
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        // The reply reaches onTaskFinished like the others, where the position-update case only
        // logs and does not add to count.
        clientHomeAPI.updateUserPosition(app, curLatitude, curLongitude);
    }

    @Override
    public void locationSuccess(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // The fix passed in is stored first, so the map centers on it. A fix with zero
            // coordinates keeps the last stored position.
            saveLocationInfoToApp(aMapLocation);
            updateMapCenter(new LatLng(curLatitude, curLongitude), SHOW_STORE_ZOOM);
        }
    }

    @Override
    public void locationFail(AMapLocation aMapLocation) {
        // Only logs; the coordinates, markers and camera stay unchanged on a failed fix.
        if (aMapLocation != null) {
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    /**
     * 根据经纬度更新地图中心
     *
     * @param latLng lantlng
     */
    private void updateMapCenter(LatLng latLng, int scaleSize) {
        // Animates to CameraPosition(target, zoom, tilt 30, bearing 0); when the move ends,
        // onCameraChangeFinish picks which markers to show by the new zoom.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, scaleSize, 30, 0)));
        // Re-adds the location marker at curLatitude and curLongitude, not at latLng, so after
        // centring on a search result or an area the dot still marks the user.
        addCurLocationMarker();
    }

    /**
     * 添加地图当前位置Marker
     */
    private void addCurLocationMarker() {
        // Destroying the old dot means repeated recentres leave one location marker, not one per
        // call.
        if (curLocationMarker != null) {
            curLocationMarker.destroy();
        }
        MarkerOptions locationMarkerOptions = new MarkerOptions();
        locationMarkerOptions.position(new LatLng(curLatitude, curLongitude)).icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gps_point)));
        curLocationMarker = aMap.addMarker(locationMarkerOptions);
    }

    /**
     * Last accepted coordinates, 0.0 until a fix with both values non-zero arrives, so a location
     * marker drawn before then sits at (0, 0).
     */
    private double curLatitude;
    private double curLongitude;

    /**
     * 将定位信息保存到Application
     *
     * @param aMapLocation
     */
    private void saveLocationInfoToApp(AMapLocation aMapLocation) {
        // Both values must be non-zero: a fix at (30.6, 0.0) keeps the whole previous pair, so
        // latitude and longitude never come from two different fixes. The address fields below are
        // copied either way.
        if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
            curLatitude = aMapLocation.getLatitude();
            curLongitude = aMapLocation.getLongitude();
        }
        String address = aMapLocation.getAddress();
        String province = aMapLocation.getProvince();
        String city = aMapLocation.getCity();
        String district = aMapLocation.getDistrict();
        String street = aMapLocation.getStreet();
        // Uses getActivity(), so it must only run while the fragment is attached; a null activity
        // throws here.
        MyApplication app = ((MyApplication) getActivity().getApplication());
        app.setAddress(address);
        app.setCity(city);
        app.setDistrict(district);
        app.setProvince(province);
        app.setLatitude(curLatitude);
        app.setLongitude(curLongitude);
        app.setStreet(street);
    }

    /**
     * 添加搜索Marker
     *
     * @param homeStore
     * @param isNeedShowMarker
     */
    public void addSearchMarker(HomeStore homeStore, boolean isNeedShowMarker) {
        // true replaces the current search results with the stores in homeStore; false drops the
        // results and shows the area store markers again.
        if (isNeedShowMarker) {
            // Returns before the old results are cleared, so a null reply leaves the previous
            // search on the map.
            if (homeStore == null || homeStore.getData() == null) {
                return;
            }
            // Markers from a previous search are destroyed before their references are dropped.
            for (int i = 0; i < searchStoreMarkerList.size(); i++) {
                searchStoreMarkerList.get(i).destroy();
            }
            searchStoreMarkerList.clear();
            List<HomeStore.DataEntity> entityList = homeStore.getData();
            for (int i = 0; i < entityList.size(); i++) {
                HomeStore.DataEntity entity = entityList.get(i);
                // parseDouble throws NumberFormatException on a non-numeric string and
                // NullPointerException on null, which aborts the loop with the earlier markers
                // already added.
                double latitude = Double.parseDouble(entity.getLatitude());
                double longitude = Double.parseDouble(entity.getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.title("搜索内容");
                LatLng latLng = new LatLng(latitude, longitude);
                options.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_pass_store_small)));
                Marker marker = aMap.addMarker(options);
                // The entity is attached so that onMarkerClick treats this as a store marker and
                // onInfoWindowClick can open its details.
                marker.setObject(entity);
                searchStoreMarkerList.add(marker);
            }
            if (!searchStoreMarkerList.isEmpty()) {
                // Centres on the first result at zoom 16; with an empty data list the camera stays
                // where it is.
                updateMapCenter(searchStoreMarkerList.get(0).getPosition(), SHOW_STORE_ZOOM);
            }
            //隐藏所有门店,只显示搜索结果
            showAllStoreMarker(false);
            showSearchStoreMarkers(true);
        } else {
            for (int i = 0; i < searchStoreMarkerList.size(); i++) {
                Marker marker = searchStoreMarkerList.get(i);
                marker.destroy();
            }
            searchStoreMarkerList.clear();
            // Shows every loaded area store marker, whatever the current zoom.
            showAllStoreMarker(true);

        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A reply with null data skips the switch but still reaches the count check below.
        if (clientResult.data != null) {
            // The body is parsed here for status and again inside each handler; only status "0"
            // goes to the switch, and any other value falls through without counting.
            String status = JSON.parseObject(clientResult.data).getString("status");
            if ("0".equals(status)) {
                // The action id selects the handler; the five loading replies each add one to
                // count, while the position-update reply does not.
                switch (clientResult.actionId) {
                    case 2010:
                        dealLaiYouLaiStore(clientResult.data);
                        count++;
                        break;
                    case 2009:
                        dealJinChengStore(clientResult.data);
                        count++;
                        break;
                    case 2011:
                        dealTaiZiStore(clientResult.data);
                        count++;
                        break;
                    case 2012:
                        dealXingGuangHuiStore(clientResult.data);
                        count++;
                        break;
                    case 2007:
                        dealBusiAreaResult(clientResult.data);
                        count++;
                        break;
                    case 2003:
                        Log.d(TAG, "更新用户定位成功！");
                        break;
                }
            }
        }
        // Runs once five counted replies have arrived, which means the four store lists and the
        // area counts that addBusinessAreaMarkers reads; count then returns to 0.
        if (count == 5) {
            addBusinessAreaMarkers();
            showBusinessAreasMarker(true);
            count = 0;
            tvLoading.setVisibility(View.GONE);
        }
    }

    private void dealXingGuangHuiStore(String data) {
        // Unlike the Lai You Lai reply, every store here gets a marker with no store_check filter,
        // drawn with icon_no_pass_store_small.
        HomeStore homeStore = JSON.parseObject(data, HomeStore.class);
        if (homeStore != null && homeStore.getData() != null) {
            List<HomeStore.DataEntity> dataEntities = homeStore.getData();
            // A fresh list replaces any earlier one; its markers start hidden and are shown by
            // zoom or by an area click.
            xingGuangHuiMarkerList = new ArrayList<>();
            for (int i = 0; i < dataEntities.size(); i++) {
                HomeStore.DataEntity entity = dataEntities.get(i);
                double latitude = Double.parseDouble(entity.getLatitude());
                double longitude = Double.parseDouble(entity.getLongitude());
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions options = new MarkerOptions();
                options.title("商店Marker");
                options.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_no_pass_store_small)));
                Marker marker = aMap.addMarker(options);
                marker.setObject(entity);
                marker.setVisible(false);
                xingGuangHuiMarkerList.add(marker);
            }
        }
    }

    private void dealTaiZiStore(String data) {
        Log.d(TAG, "dealTaiZiStore: ");
        HomeStore homeStore = JSON.parseObject(data, HomeStore.class);
        if (homeStore != null && homeStore.getData() != null) {
            List<HomeStore.DataEntity> dataEntities = homeStore.getData();
            // Same steps as dealXingGuangHuiStore; a reply with no data leaves
            // taiZiStoreMarkerList null, which the show methods tolerate.
            taiZiStoreMarkerList = new ArrayList<>();
            for (int i = 0; i < dataEntities.size(); i++) {
                HomeStore.DataEntity entity = dataEntities.get(i);
                double latitude = Double.parseDouble(entity.getLatitude());
                double longitude = Double.parseDouble(entity.getLongitude());
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions options = new MarkerOptions();
                options.title("商店Marker");
                options.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_no_pass_store_small)));
                Marker marker = aMap.addMarker(options);
                marker.setObject(entity);
                marker.setVisible(false);
                taiZiStoreMarkerList.add(marker);
            }
        }
    }

    private void dealJinChengStore(String data) {
        Log.d(TAG, "dealJinChengStore: ");
        HomeStore homeStore = JSON.parseObject(data, HomeStore.class);
        if (homeStore != null && homeStore.getData() != null) {
            List<HomeStore.DataEntity> dataEntities = homeStore.getData();
            // Same steps again for Jin Cheng, with markers hidden until zoom or an area click
            // shows them.
            jinChengStoreMarkerList = new ArrayList<>();
            for (int i = 0; i < dataEntities.size(); i++) {
                HomeStore.DataEntity entity = dataEntities.get(i);
                double latitude = Double.parseDouble(entity.getLatitude());
                double longitude = Double.parseDouble(entity.getLongitude());
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions options = new MarkerOptions();
                options.title("商店Marker");
                options.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_no_pass_store_small)));
                Marker marker = aMap.addMarker(options);
                marker.setObject(entity);
                marker.setVisible(false);
                jinChengStoreMarkerList.add(marker);
            }
        }
    }

    private void dealLaiYouLaiStore(String data) {
        Log.d(TAG, "dealLaiYouLaiStore: ");
        HomeStore homeStore = JSON.parseObject(data, HomeStore.class);
        // Only homeStore is checked; a null data list goes on, filterPassStore returns null for
        // it, and the marker list stays null.
        if (homeStore != null) {
            List<HomeStore.DataEntity> dataEntities = homeStore.getData();
            addLaiYouLaiStoreMarkers(dataEntities);
        }
    }

    /**
     * 添加来又来业界面商店Marker
     */
    private void addLaiYouLaiStoreMarkers(List<HomeStore.DataEntity> homeStoreEntityList) {
        // Only stores that pass the filter get markers, and they are drawn with
        // icon_pass_store_small.
        List<HomeStore.DataEntity> passStore = filterPassStore(homeStoreEntityList);
        if (passStore != null) {
            onceAddLaiYouLaiStoreMarker(passStore);
        }
    }

    /**
     * 过滤合格的门店
     *
     * @param homeStoreEntityList
     * @return
     */
    private List<HomeStore.DataEntity> filterPassStore(List<HomeStore.DataEntity> homeStoreEntityList) {
        // Returns null for a null input; otherwise it returns the stores whose store_check equals
        // "2" or "4", in input order, possibly none. TextUtils.equals treats a null store_check as
        // no match.
        List<HomeStore.DataEntity> passStoreList = null;
        if (homeStoreEntityList != null) {
            passStoreList = new ArrayList<>();
            for (int i = 0; i < homeStoreEntityList.size(); i++) {
                HomeStore.DataEntity entity = homeStoreEntityList.get(i);
                //获取门店录入状态
                String storeCheck = entity.getStore_check();
                //筛选合格门店
                if (TextUtils.equals(storeCheck, "2") || TextUtils.equals(storeCheck, "4")) {
                    passStoreList.add(entity);
                }
            }
        }
        return passStoreList;
    }

    /**
     * 进行添加marker操作
     *
     * @param homeStoreList
     */
    private void onceAddLaiYouLaiStoreMarker(List<HomeStore.DataEntity> homeStoreList) {
        // Replaces any earlier list; an empty input gives an empty list rather than null.
        laiYouLaiStoreMarkerList = new ArrayList<>();
        for (int i = 0; i < homeStoreList.size(); i++) {
            HomeStore.DataEntity entity = homeStoreList.get(i);
            double latitude = Double.parseDouble(entity.getLatitude());
            double longitude = Double.parseDouble(entity.getLongitude());
            LatLng latLng = new LatLng(latitude, longitude);
            //添加商店Marker
            MarkerOptions options = new MarkerOptions();
            options.title("商店Marker");
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_pass_store_small)));
            Marker marker = aMap.addMarker(options);
            marker.setObject(entity);
            marker.setVisible(false);
            laiYouLaiStoreMarkerList.add(marker);
        }
    }

    /**
     * 处理商圈结果
     */
    private void dealBusiAreaResult(String data) {
        // Reads keys "1" to "4" of data into businessNums positions 0 to 3, matching INDEX_ order;
        // fastjson returns null for a missing key, and that null is stored. Because it appends, a
        // second reply would grow the list past four, while addBusinessAreaMarkers reads only the
        // first four.
        JSONObject object = JSON.parseObject(data).getJSONObject("data");
        String num1 = object.getString("1");
        String num2 = object.getString("2");
        String num3 = object.getString("3");
        String num4 = object.getString("4");
        businessNums.add(num1);
        businessNums.add(num2);
        businessNums.add(num3);
        businessNums.add(num4);
    }

    /**
     * Counts successful loading replies in onTaskFinished; set back to 0 when it reaches 5 and in
     * onDestroyView.
     */
    private int count;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Remembered so that onMapClick can close this marker's window.
        curShowWindowMarker = marker;
        Object object = marker.getObject();
        if (object instanceof HomeStore.DataEntity) {
            //商店Marker
            if (curShowWindowMarker.isInfoWindowShown()) {
                curShowWindowMarker.hideInfoWindow();
                // Consumed, so the map's own handling does not show the window again.
                return true;
            } else {
                curShowWindowMarker.showInfoWindow();
            }
        } else if (object instanceof BusinessArea) {
            //商圈Marker
            if (isFirstChange) {
                isFirstChange = false;
            }
            BusinessArea businessArea = (BusinessArea) object;
            int businessId = businessArea.getBusinessId();
            // businessId equals the list index, so it also selects the coordinates; zoom 16 means
            // onCameraChangeFinish shows all store markers when the move ends.
            updateMapCenter(businessAreaLatlngList.get(businessId), SHOW_STORE_ZOOM);
            // HomeFragment receives businessId + 1 (1 to 4), leaving 0 for the store-button mode;
            // for example, the Jin Cheng marker with id 1 sends 2 along with LATLNG_JIN_CHENG.
            switch (businessId) {
                case INDEX_LAI_YOU_LAI:
                    changHomeFragment(1, BusinessAreaInfo.LATLNG_LAI_YOU_LAI);
                    showLaiYouLaiStoreMarkers(true);
                    break;
                case INDEX_JIN_CHENG:
                    changHomeFragment(2, BusinessAreaInfo.LATLNG_JIN_CHENG);
                    showJinChengStoreMarkers(true);
                    break;
                case INDEX_TAI_ZI:
                    changHomeFragment(3, BusinessAreaInfo.LATLNG_TAI_ZI);
                    showTaiZiStoreMarkers(true);
                    break;
                case INDEX_XING_GUANG_HUI:
                    changHomeFragment(4, BusinessAreaInfo.LATLNG_XING_GUANG_HUI);
                    showXingGuangHuiStoreMarkers(true);
                    break;
            }
        }
        // A click that closes a store marker's window is consumed above; otherwise returning
        // false leaves the map's own marker-click handling (centre on the marker, show its
        // window) in place.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Null until a marker has been clicked; only the window of the last clicked marker is
        // closed.
        if (curShowWindowMarker != null) {
            if (curShowWindowMarker.isInfoWindowShown()) {
                curShowWindowMarker.hideInfoWindow();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Area markers carry a BusinessArea and are ignored here; store and search markers carry
        // their DataEntity, which is passed to the details screen under the key storeInfo.
        if (marker.getObject() instanceof HomeStore.DataEntity) {
            Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
            intent.putExtra("storeInfo", (HomeStore.DataEntity) marker.getObject());
            startActivity(intent);
        }
    }

    private Marker curShowWindowMarker;
    private boolean isFirstChange = true;
    private LatLng lastLatlng;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Example: zoom 14 shows the four area markers and hides the stores, and zoom 16 does the
        // reverse; the boundary 15 lies between SHOW_BUSINESS_AREA_ZOOM and SHOW_STORE_ZOOM.
        if (cameraPosition.zoom < 15 && cameraPosition.zoom >= SHOW_TOTAL_BUSINESS_AREA_ZOOM) {
            //显示商圈
            showBusinessAreasMarker(true);
            showAllStoreMarker(false);
        } else if (cameraPosition.zoom >= 15) {
            showBusinessAreasMarker(false);
            // Shows the stores of every area whose reply has arrived; search markers are left as
            // they are.
            showAllStoreMarker(true);
            if (lastLatlng == null) {
                lastLatlng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        }
    }

    /**
     * 显示或者隐藏来又来商店
     *
     * @param isNeedShow 是否需要显示：true需要显示 false 需要隐藏
     */
    private void showLaiYouLaiStoreMarkers(boolean isNeedShow) {
        // Null until the reply arrives, so a call before then does nothing.
        if (laiYouLaiStoreMarkerList != null) {
            for (int i = 0; i < laiYouLaiStoreMarkerList.size(); i++) {
                Marker marker = laiYouLaiStoreMarkerList.get(i);
                marker.setVisible(isNeedShow);
            }
        }
    }

    /**
     * 显示或者隐藏金城店铺
     *
     * @param isNeedShow true:需要显示;false:需要隐藏
     */
    private void showJinChengStoreMarkers(boolean isNeedShow) {
        if (jinChengStoreMarkerList != null) {
            for (int i = 0; i < jinChengStoreMarkerList.size(); i++) {
                Marker marker = jinChengStoreMarkerList.get(i);
                marker.setVisible(isNeedShow);
            }
        }
    }

    /**
     * 显示或者隐藏太子店铺
     *
     * @param isNeedShow true:需要显示;false 需要隐藏
     */
    private void showTaiZiStoreMarkers(boolean isNeedShow) {
        if (taiZiStoreMarkerList != null) {
            for (int i = 0; i < taiZiStoreMarkerList.size(); i++) {
                Marker marker = taiZiStoreMarkerList.get(i);
                marker.setVisible(isNeedShow);
            }
        }
    }

    /**
     * 显示或者隐藏星光汇商店
     *
     * @param isNeedShow
     */
    private void showXingGuangHuiStoreMarkers(boolean isNeedShow) {
        if (xingGuangHuiMarkerList != null) {
            for (int i = 0; i < xingGuangHuiMarkerList.size(); i++) {
                Marker marker = xingGuangHuiMarkerList.get(i);
                marker.setVisible(isNeedShow);
            }
        }
    }


    /**
     * 显示或者隐藏搜索店铺
     *
     * @param isNeedShow
     */
    private void showSearchStoreMarkers(boolean isNeedShow) {
        // The field is initialised at construction and only ever cleared, so this check always
        // passes.
        if (searchStoreMarkerList != null) {
            for (int i = 0; i < searchStoreMarkerList.size(); i++) {
                Marker marker = searchStoreMarkerList.get(i);
                marker.setVisible(isNeedShow);
            }
        }
    }

    /**
     * 显示所有商店(包括来又来业界面,金城,太子,星光汇)
     *
     * @param isNeedShow true:需要显示 false：需要隐藏
     */
    private void showAllStoreMarker(boolean isNeedShow) {
        // Search markers are not included and keep their own visibility.
        showLaiYouLaiStoreMarkers(isNeedShow);
        showTaiZiStoreMarkers(isNeedShow);
        showJinChengStoreMarkers(isNeedShow);
        showXingGuangHuiStoreMarkers(isNeedShow);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //显示所有商店
            case R.id.iv_home_store:
                Log.d(TAG, "onClick: " + curLatitude + ":" + curLongitude);
                // Only the first mode change sends the current position; an area click also clears
                // isFirstChange, so after either one this button always sends null.
                if (isFirstChange) {
                    // Before any accepted fix this position is (0, 0), because curLatitude and
                    // curLongitude start at 0.0.
                    changHomeFragment(0, new LatLng(curLatitude, curLongitude));
                    isFirstChange = false;
                } else {
                    changHomeFragment(0, null);
                }
                break;
            //跳往搜索界面
            case R.id.ll_search_store:
                startActivity(new Intent(getActivity(), SearchStoreActivity.class));
                break;
            //跳转至扫描界面
            case R.id.iv_home_qr_scan:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            //定位
            case R.id.iv_home_map_location:
                // A new LocationUtils is made for each tap, separate from the locationUtils field
                // that onDestroyView stops.
                LocationUtils locationUtils = new LocationUtils(getActivity().getApplicationContext());
                locationUtils.startOnceLocation(this);
                break;
        }
    }

    /**
     * 改变HomeFragment模式
     *
     * @param areaIndex 模式
     */
    private void changHomeFragment(int areaIndex, LatLng latLng) {
        // Needs an attached activity; every HomeFragment in its support FragmentManager gets the
        // call.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).changeHomeFragment(areaIndex, latLng);
            }
        }
    }


    /**
     * 清除Marker
     */
    private void clearBusinessAreaMarkers() {
        for (int i = 0; i < allBusinessAreaMarkerList.size(); i++) {
            Marker marker = allBusinessAreaMarkerList.get(i);
            marker.destroy();
        }
    }

    /**
     * 清除店铺Marker
     */
    private void clearStoreMarkers() {
        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        for (int i = 0; i < mapScreenMarkers.size(); i++) {
            Marker marker = mapScreenMarkers.get(i);
            if (marker.getObject() instanceof HomeStore.DataEntity) {
                marker.remove();
                marker.destroy();
            }
        }
        aMap.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView stays null until initUi has run, so each forwarding call checks it first.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            // Lets the map write its own state into outState, which initUi later passes to
            // mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removes every marker from the map, and the references below are dropped so that a
        // new view starts from empty lists.
        aMap.clear();
        // Clearing businessAreaLatlngList and businessNames matters because initBusinessInfos
        // appends to them on the next onCreateView.
        allBusinessAreaMarkerList.clear();
        businessAreaLatlngList.clear();
        businessNames.clear();
        businessNums.clear();
        searchStoreMarkerList.clear();
        laiYouLaiStoreMarkerList = null;
        jinChengStoreMarkerList = null;
        taiZiStoreMarkerList = null;
        xingGuangHuiMarkerList = null;
        curLocationMarker = null;
        curShowWindowMarker = null;
        // Reset so that a new view waits again for five fresh replies.
        count = 0;
        // Stops the continuous updates started in onCreateView.
        locationUtils.stopLocation();
        if (mapView != null) {
            // Forwarded last, after the markers and references above have been dropped.
            mapView.onDestroy();
        }
    }
}
