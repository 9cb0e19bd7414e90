/*
 * Searches walking, driving or bus routes with the AMap RouteSearch service, from the position
 * stored in the app object to a store, and lists the paths found. searchRoute resets the list and
 * tip, highlights the chosen tab and starts an asynchronous query. Each of the three search
 * callbacks goes through showPaths, which accepts an answer only if its type is still the selected
 * one. routeType, routeResult and listPath are shared by these steps, and listPath is the list the
 * adapter draws, so it is changed in place and followed by notifyDataSetChanged. Tapping a row
 * returns the whole result with the row index.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.PathListAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择路线. Extras: route_type (1 步行, 2 驾车, 3 公交), store_name, store_latitude and
 * store_longitude (double). Searches from the app's current position to the store and lists the
 * paths; a chosen one returns RESULT_OK with "route_result" (the RouteResult) and "route_index".
 */
public class ChoseRouteActivity extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener, PathListAdapter.OnItemClickListener {

    /**
     * These values match the route_type extra.
     */
    private static final int ROUTE_WALK = 1;
    private static final int ROUTE_DRIVE = 2;
    private static final int ROUTE_BUS = 3;
    /**
     * The only errorCode showPaths treats as success; any other code shows the not-found tip.
     */
    private static final int CODE_SUCCESS = 1000;

    /**
     * The currently selected route kind; showPaths compares each answer's type with it to discard
     * answers for an earlier selection.
     */
    private int routeType;
    private LatLonPoint fromPoint;
    private LatLonPoint toPoint;

    private TextView tvWalk, tvDrive, tvBus, tvTips;
    private RecyclerView rvPath;
    private RouteSearch routeSearch;

    /**
     * Result of the last accepted search; it is cleared on each new search so onItemClick does
     * nothing until a new answer is accepted.
     */
    private RouteResult routeResult;
    /**
     * Shared with PathListAdapter; it is cleared and refilled in place and not reassigned, so the
     * adapter keeps seeing the same list.
     */
    private List<Path> listPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_route);
        Intent intent = getIntent();
        routeType = intent.getIntExtra("route_type", ROUTE_WALK);
        // The start point is read once here, so later position changes in the app object do not
        // affect searches on this screen.
        fromPoint = new LatLonPoint(getApp().getLatitude(), getApp().getLongitude());
        // Missing store coordinates default to 0.
        toPoint = new LatLonPoint(intent.getDoubleExtra("store_latitude", 0),
                intent.getDoubleExtra("store_longitude", 0));
        initUi();
        TextView tvStoreName = (TextView) findViewById(R.id.tv_route_store_name);
        tvStoreName.setText(intent.getStringExtra("store_name"));

        // The listener is set before searchRoute, since all answers arrive through it.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        searchRoute(routeType);
    }

    @Override
    protected void initUi() {
        initTitle("选择路线");
        tvWalk = (TextView) findViewById(R.id.tv_route_walk);
        tvDrive = (TextView) findViewById(R.id.tv_route_drive);
        tvBus = (TextView) findViewById(R.id.tv_route_bus);
        tvWalk.setOnClickListener(this);
        tvDrive.setOnClickListener(this);
        tvBus.setOnClickListener(this);
        tvTips = (TextView) findViewById(R.id.tv_route_tips);
        rvPath = (RecyclerView) findViewById(R.id.rv_route_path);
        rvPath.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPath.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        PathListAdapter adapter = new PathListAdapter(this, listPath);
        adapter.setOnItemClickListener(this);
        rvPath.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_route_walk:
                searchRoute(ROUTE_WALK);
                break;
            case R.id.tv_route_drive:
                searchRoute(ROUTE_DRIVE);
                break;
            case R.id.tv_route_bus:
                searchRoute(ROUTE_BUS);
                break;
        }
    }

    private void searchRoute(int type) {
        routeType = type;
        tvWalk.setTextColor(type == ROUTE_WALK ? Color.parseColor("#23b7c1") : Color.GRAY);
        tvDrive.setTextColor(type == ROUTE_DRIVE ? Color.parseColor("#23b7c1") : Color.GRAY);
        tvBus.setTextColor(type == ROUTE_BUS ? Color.parseColor("#23b7c1") : Color.GRAY);
        // Clearing before the query means a tap made during the search finds neither rows nor a
        // result.
        routeResult = null;
        listPath.clear();
        rvPath.getAdapter().notifyDataSetChanged();
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText("正在搜索路线...");

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        // Drive and bus have their own queries; any other type, including walking, searches a
        // walking route.
        switch (type) {
            case ROUTE_DRIVE:
                routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo));
                break;
            case ROUTE_BUS:
                routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo));
                break;
            default:
                routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
                break;
        }
    }

    /**
     * A late answer for a type no longer selected is dropped.
     */
    private void showPaths(int type, RouteResult result, List<? extends Path> paths, int errorCode) {
        // Example: walking is selected, then driving is tapped before the walking answer returns;
        // routeType is now 2, so the walking answer (type 1) is ignored and only the driving
        // answer fills the list.
        if (type != routeType) {
            return;
        }
        // All four conditions must hold; otherwise the tip stays visible with the not-found text,
        // and the list stays empty from searchRoute.
        if (errorCode == CODE_SUCCESS && result != null && paths != null && paths.size() > 0) {
            routeResult = result;
            listPath.clear();
            listPath.addAll(paths);
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setText("没有找到合适的路线~");
        }
        // Called in both branches so the adapter redraws after success and after the clear made in
        // searchRoute.
        rvPath.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // A null result passes null paths, so showPaths takes its not-found branch.
        showPaths(ROUTE_BUS, result, result == null ? null : result.getPaths(), errorCode);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        showPaths(ROUTE_DRIVE, result, result == null ? null : result.getPaths(), errorCode);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        showPaths(ROUTE_WALK, result, result == null ? null : result.getPaths(), errorCode);
    }

    @Override
    public void onItemClick(int position) {
        // Ignores taps while no accepted result exists, such as during a new search.
        if (routeResult == null) {
            return;
        }
        Intent intent = new Intent();
        // The caller gets the full result and the index of the tapped path within that result's
        // path list, since listPath keeps the same order.
        intent.putExtra("route_result", routeResult);
        intent.putExtra("route_index", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
