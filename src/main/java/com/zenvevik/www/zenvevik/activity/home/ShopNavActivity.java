/*
 * Shows a map with the device position and a store position taken from the launching Intent, and
 * lets the user pick a route to the store in ChoseRouteActivity. onCreate reads the extras, builds
 * the views and the map, then adds two markers. The chosen RouteResult and path index come back
 * through onActivityResult and are drawn by the walk, drive or bus display method, which also
 * swaps the store panel for a route summary. routeResult and routeIndex are shared with a
 * repeating timer that runs from onResume until onDestroy. While a walk or drive route is shown,
 * the timer moves the route's start to the app's latest position and redraws it.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopNavActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    private AMap aMap;

    private TextView tvPassPoi;
    private TextView tvNeedTime;
    private TextView tvDistance;
    private LinearLayout layoutRouteInfo;
    private LinearLayout layoutStoreInfo;
    /**
     * Route type sent to the chooser. It starts at 1 and becomes 1, 2 or 3 each time a walk, drive
     * or bus result is drawn, so reopening the chooser starts on the last type shown.
     */
    private int curRouteType = 1;
    /**
     * Index of the chosen path inside routeResult. -1 means the chooser returned no index, and
     * every show method returns early on -1.
     */
    private int routeIndex;
    /**
     * Extra keys the launcher must use; the two coordinate extras are read as strings and parsed
     * in getIntentData.
     */
    public static final String STORE_NAME = "store_name";
    public static final String STORE_ADDRESS = "store_address";
    public static final String STORE_LATITUDE = "store_latitude";
    public static final String STORE_LONGITUDE = "store_longitude";
    private String storeName;
    private String storeAddress;
    /**
     * These stay 0.0 when the coordinate extras are missing or not numbers.
     */
    private double shopLatitude;
    private double shopLongitude;


    /**
     * Device position captured once in getIntentData from the application object; the timer reads
     * fresh values from the same source on each run.
     */
    private double fromLatitude;
    private double fromLongitude;

    //在屏幕中显示前后的路线对象
    private RouteResult routeResult;
    private static final int REQUEST_CODE = 88;//选择路线请求码

    private static final long TOKEN_CHECK_PERIOD = 13 * 1000;//按当前位置刷新路线的间隔时间
    /**
     * Both are created lazily by startChangePoiTimer and set back to null by stopChangePoiTimer,
     * so a null check tells whether refreshing is running.
     */
    private TimerTask tokenTask;
    private Timer tokenTimer;
    /**
     * Runs the task at once, then every 13 seconds. The task hops to the UI thread because it
     * changes views and the map. It rewrites the start point of a stored drive or walk result and
     * redraws the same path index. A bus result or no result leaves the map untouched. The null
     * checks mean repeated onResume calls keep a single timer.
     */
    private void startChangePoiTimer() {
        if (tokenTask == null) {
            tokenTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (routeResult instanceof DriveRouteResult) {
                                DriveRouteResult driveRouteResult = (DriveRouteResult) routeResult;
                                driveRouteResult.setStartPos(new LatLonPoint(
                                        getApp().getLatitude(),
                                        getApp().getLongitude()));
                                showDriveRoute(driveRouteResult, routeIndex);
                            } else if (routeResult instanceof WalkRouteResult) {
                                WalkRouteResult walkRouteResult = (WalkRouteResult) routeResult;
                                walkRouteResult.setStartPos(new LatLonPoint(
                                        getApp().getLatitude(),
                                        getApp().getLongitude()));
                                showWalkRoute(walkRouteResult, routeIndex);
                            }
                        }
                    });
                }
            };
        }

        if (tokenTimer == null) {
            tokenTimer = new Timer();
            tokenTimer.schedule(tokenTask, 0, TOKEN_CHECK_PERIOD);
        }
    }
    /**
     * Cancels both objects and drops them. A cancelled Timer cannot schedule again, so setting it
     * to null lets a later start build a new one.
     */
    private void stopChangePoiTimer() {
        if (tokenTimer != null) {
            tokenTimer.cancel();
            tokenTimer = null;
        }

        if (tokenTask != null) {
            tokenTask.cancel();
            tokenTask = null;
        }
    }
    /**
     * Must run before initUi, which fills the store panel from storeName and storeAddress. A
     * missing coordinate extra makes parseDouble throw, and the catch leaves that field and any
     * later one at 0.0. For example, a good latitude with a bad longitude keeps the parsed
     * latitude and a longitude of 0.0.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        storeName = intent.getStringExtra(STORE_NAME);
        storeAddress = intent.getStringExtra(STORE_ADDRESS);
        String storeLatitude = intent.getStringExtra(STORE_LATITUDE);
        String storeLongitude = intent.getStringExtra(STORE_LONGITUDE);
        fromLatitude = getApp().getLatitude();
        fromLongitude = getApp().getLongitude();

        try {
            shopLatitude = Double.parseDouble(storeLatitude);
            shopLongitude = Double.parseDouble(storeLongitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_nav);

        // Order matters here: the extras feed the views, and the marker methods need aMap from
        // initMapView.
        getIntentData();

        initUi();
        initMapView(savedInstanceState);

        showCurPoiMarker();
        showShopMarker();

    }

    //程序初始化
    private void initMapView(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMap is used. The
        // lifecycle overrides at the end of the class forward the remaining callbacks.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
    }

    @Override
    protected void initUi() {
        layoutRouteInfo = (LinearLayout) findViewById(R.id.ll_route_info);
        // The route panel stays hidden until a route is drawn; each show method then hides the
        // store panel and shows this one.
        layoutRouteInfo.setVisibility(View.GONE);
        layoutRouteInfo.setOnClickListener(this);

        tvPassPoi = (TextView) findViewById(R.id.tv_pass_poi);
        tvNeedTime = (TextView) findViewById(R.id.tv_need_time);
        tvDistance = (TextView) findViewById(R.id.tv_distance);

        layoutStoreInfo = findViewById(R.id.ll_store_info);
        layoutStoreInfo.setVisibility(View.VISIBLE);
        layoutStoreInfo.setOnClickListener(this);

        TextView tvStoreName = findViewById(R.id.tv_store_name);
        TextView tvStoreAddress = findViewById(R.id.tv_store_address);
        // Empty extras leave the layout's own text in place.
        if (!TextUtils.isEmpty(storeName)) {
            tvStoreName.setText(storeName);
        }
        if (!TextUtils.isEmpty(storeAddress)) {
            tvStoreAddress.setText(storeAddress);
        }

        LinearLayout layoutSeeRoute = findViewById(R.id.ll_see_route);
        layoutSeeRoute.setOnClickListener(this);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ImageView ivLocation = findViewById(R.id.iv_location);
        ivLocation.setOnClickListener(this);

    }
    // 显示当前位置图标
    private void showCurPoiMarker() {
        LatLng fromLatLng = new LatLng(fromLatitude, fromLongitude);
        LatLng shopLatLng = new LatLng(shopLatitude, shopLongitude);

        AMapUtils.calculateArea(fromLatLng, shopLatLng);
        // The camera is centred on the device position, not on the store or the span between the
        // two points.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(fromLatitude, fromLongitude), 16, 30, 0)));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.title("\u5f53\u524d\u4f4d\u7f6e")
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.gps_point)))
                .position(new LatLng(fromLatitude, fromLongitude));
        aMap.addMarker(markerOption);
    }
    //显示商店位置
    private void showShopMarker() {
        // Both markers added in onCreate are removed by aMap.clear() as soon as any route is
        // drawn.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.title("\u5f53\u524d\u4f4d\u7f6e")
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_pass_store_small)))
                .position(new LatLng(shopLatitude, shopLongitude));
        aMap.addMarker(markerOption);
    }
    @Override
    public void onClick(View v) {
        // The see-route button and the route summary panel both open the chooser, so the user can
        // switch routes after one is drawn.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_see_route:
                choseRoute();
                break;
            case R.id.ll_route_info:
                choseRoute();
                break;
            default:
                break;
        }
    }

    //选择路线
    private void choseRoute() {
        // Nothing opens when the store address is empty. The coordinates go out as doubles,
        // together with curRouteType, so the chooser starts on the last type drawn.
        if (!TextUtils.isEmpty(storeAddress)) {
            Intent intent = new Intent(this, ChoseRouteActivity.class);
            intent.putExtra("route_type", curRouteType);
            intent.putExtra("store_name", storeAddress);
            intent.putExtra("store_latitude", shopLatitude);
            intent.putExtra("store_longitude", shopLongitude);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
    //获取选择结果
    //路线类型：1 步行，2 驾车，3 公交
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when it comes from the chooser with RESULT_OK and data. A
        // cancelled chooser keeps the current route and timer state.
        if (data != null && requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            routeResult = data.getParcelableExtra("route_result");
            // A missing route_index gives -1, which skips drawing and leaves curRouteType
            // unchanged. routeResult is still replaced, so the timer then works on the new result.
            routeIndex = data.getIntExtra("route_index", -1);

            if (routeIndex != -1) {
                // The instanceof chain picks the display method. Any other RouteResult type is
                // stored but never drawn.
                if (routeResult instanceof WalkRouteResult) {
                    WalkRouteResult walkRouteResult = (WalkRouteResult) routeResult;
                    showWalkRoute(walkRouteResult, routeIndex);
                    curRouteType = 1;
                } else if (routeResult instanceof DriveRouteResult) {
                    DriveRouteResult driveRouteResult = (DriveRouteResult) routeResult;
                    showDriveRoute(driveRouteResult, routeIndex);
                    curRouteType = 2;
                } else if (routeResult instanceof BusRouteResult) {
                    BusRouteResult busRouteResult = (BusRouteResult) routeResult;
                    showBusRoute(busRouteResult, routeIndex);
                    curRouteType = 3;
                }

            }
        }
    }

    //显示高德公交路线
    private void showBusRoute(BusRouteResult busRouteResult, int routeIndex) {
        // The three show methods share these guards: a null result, an index of -1, an empty path
        // list or an index past its end leaves the map and panels as they are.
        if (busRouteResult == null || routeIndex == -1){
            return;
        }
        List<BusPath> busPaths = busRouteResult.getPaths();
        if (busPaths != null && busPaths.size() > 0 && routeIndex < busPaths.size()) {
            BusPath busPath = busPaths.get(routeIndex);
            if (busPath != null) {
                layoutStoreInfo.setVisibility(View.GONE);
                layoutRouteInfo.setVisibility(View.VISIBLE);
                float distance = busPath.getDistance();
                // Distances over 1000 are divided by 1000 and shown with two decimals, so 1500
                // becomes 1.5 and prints as 1.50. The same pattern is used below 1000, where 850
                // prints as 850.00.
                if (distance > 1000) {
                    distance = distance / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    String distanceString = decimalFormat.format(distance);
                    tvDistance.setText(distanceString + "\u516c\u91cc");
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    String distanceString = decimalFormat.format(distance);
                    tvDistance.setText(distanceString + "m");
                }
                long duration = busPath.getDuration();//耗时
                tvNeedTime.setText(TimeUtils.convertSecondToDayHourMinSec(duration));

                busPath.getSteps();
                tvPassPoi.setText("\u516c\u4ea4\u4fe1\u606f");

                // Clearing the map first removes the earlier route and the two onCreate markers,
                // so only this overlay stays. zoomToSpan then fits the camera to the route.
                BusRouteOverlay drivingRouteOverlay = new BusRouteOverlay(this, aMap,
                        busPath, busRouteResult.getStartPos(),
                        busRouteResult.getTargetPos());
                aMap.clear();
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();

            }

        }
    }

    //显示高德驾车路线
    private void showDriveRoute(DriveRouteResult driveRouteResult, int routeIndex) {
        if (driveRouteResult == null || routeIndex == -1){
            return;
        }
        List<DrivePath> drivePaths = driveRouteResult.getPaths();
        if (drivePaths != null && drivePaths.size() > 0 && routeIndex < drivePaths.size()) {
            DrivePath drivePath = drivePaths.get(routeIndex);
            if (drivePath != null) {
                layoutStoreInfo.setVisibility(View.GONE);
                layoutRouteInfo.setVisibility(View.VISIBLE);
                float distance = drivePath.getDistance();
                // Up to 1000 the "0" pattern rounds to whole metres, so 850.6 gives 851 and
                // exactly 1000 gives 1000. Above 1000 the value is divided by 1000 and shown with
                // two decimals.
                if (distance > 1000) {
                    distance = distance / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    String distanceString = decimalFormat.format(distance);
                    tvDistance.setText(distanceString + "\u516c\u91cc");
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0");//不保留小数
                    String distanceString = decimalFormat.format(distance);
                    tvDistance.setText(distanceString + "m");
                }
                long duration = drivePath.getDuration();//耗时
                tvNeedTime.setText(TimeUtils.convertSecondToDayHourMinSec(duration));

                String passPoiName = "";
                List<DriveStep> driveStepList = drivePath.getSteps();
                // Takes the road of the first step whose road name is not empty. If no step has
                // one, passPoiName stays empty and the fallback label is shown.
                for (int i = 0; i < driveStepList.size(); i++) {
                    DriveStep driveStep = driveStepList.get(i);
                    if (driveStep != null) {
                        passPoiName = driveStep.getRoad();
                        if (!TextUtils.isEmpty(passPoiName))
                            break;
                    }

                }
                if (!TextUtils.isEmpty(passPoiName)) {
                    tvPassPoi.setText("\u9014\u7ecf" + passPoiName);
                } else {
                    tvPassPoi.setText("\u6b65\u884c\u4fe1\u606f");
                }

                // Uses the same clear-then-draw order as the bus route. The timer calls this
                // method every period, so each refresh rebuilds the overlay from the updated start
                // point.
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap,
                        drivePath, driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                aMap.clear();
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();

            }

        }
    }

    //显示高德步行路线
    private void showWalkRoute(WalkRouteResult walkRouteResult, int routeIndex) {
        if (walkRouteResult == null || routeIndex == -1){
            return;
        }
        List<WalkPath> walkPaths = walkRouteResult.getPaths();
        if (walkPaths != null && walkPaths.size() > 0 && routeIndex < walkPaths.size()) {
            WalkPath walkPath = walkPaths.get(routeIndex);
            if (walkPath != null) {
                layoutStoreInfo.setVisibility(View.GONE);
                layoutRouteInfo.setVisibility(View.VISIBLE);
                float distance = walkPath.getDistance();
                // Follows the same formatting rules as the drive route, so 2500 is shown as 2.50
                // with the larger unit and 640.4 as 640m.
                if (distance > 1000) {
                    distance = distance / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    String distanceString = decimalFormat.format(distance);
                    tvDistance.setText(distanceString + "\u516c\u91cc");
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0");//不保留小数
                    String distanceString = decimalFormat.format(distance);
                    tvDistance.setText(distanceString + "m");
                }
                long duration = walkPath.getDuration();//耗时
                tvNeedTime.setText(TimeUtils.convertSecondToDayHourMinSec(duration));

                String passPoiName = "";
                List<WalkStep> walkSteps = walkPath.getSteps();
                // Uses the same first-named-road search as the drive route.
                for (int i = 0; i < walkSteps.size(); i++) {
                    WalkStep walkStep = walkSteps.get(i);
                    if (walkStep != null) {
                        passPoiName = walkStep.getRoad();
                        if (!TextUtils.isEmpty(passPoiName))
                            break;
                    }

                }
                if (!TextUtils.isEmpty(passPoiName)) {
                    tvPassPoi.setText("\u9014\u7ecf" + passPoiName);
                } else {
                    tvPassPoi.setText("\u6b65\u884c\u4fe1\u606f");
                }

                // The start point given to the overlay is the one the timer last wrote into the
                // result, so the drawn line begins at the device's latest position.
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap,
                        walkPath, walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                aMap.clear();
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();

            }
        }
    }

    //**************************生命周期
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The timer starts here and is not stopped in onPause. The null checks in
        // startChangePoiTimer prevent a second resume from adding another timer.
        startChangePoiTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops further timer runs once the map view has been destroyed.
        stopChangePoiTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarding outState lets the map view restore itself through the mapView.onCreate call
        // in initMapView.
        mapView.onSaveInstanceState(outState);
    }


}
