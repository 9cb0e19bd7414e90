/*
 * Shows a paged list for one business area in four modes: nearby stores, limited-time goods,
 * top-selling stores and discount stores. Header tabs, pull-to-refresh, the area popup and
 * scrolling to the bottom set the page fields and call one of four request methods. Each method
 * sends its request through a new ClientHomeAPI with this fragment as callback, and onTaskFinished
 * passes the result by action id to updateStoreList or updateLimitList. Those methods replace the
 * list on page 1 or append to it, choose the adapter, and recolor the tabs. The request methods
 * share curAreaIndex, curBusinessAreaLatlng, page, pageSize and curShowStoreType, and
 * curBusinessAreaLatlng is set only in updateHomeStore, so that method must run before any
 * refresh, tab tap or load-more.
 */
package com.zenvevik.www.zenvevik.fragment.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.LimitSaleGoodListAdapter;
import com.zenvevik.www.zenvevik.abapter.home.SimpleAreaNameAdapter;
import com.zenvevik.www.zenvevik.abapter.home.StoreListViewAdapter;
import com.zenvevik.www.zenvevik.activity.WedViewActivity;
import com.zenvevik.www.zenvevik.activity.home.LimitProductDetailsActivity;
import com.zenvevik.www.zenvevik.activity.home.SearchStoreActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.home.ClientHomeAPI;
import com.zenvevik.www.zenvevik.config.BusinessAreaInfo;
import com.zenvevik.www.zenvevik.fragment.HomeFragment;
import com.zenvevik.www.zenvevik.qrcode.CaptureActivity;
import com.zenvevik.www.zenvevik.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近门店界面
 */

public class HomeStoreFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ClientCallBack, AbsListView.OnScrollListener, OnItemClickListener {

    /**
     * Log tag used in onTaskFinished.
     */
    private static final String TAG = "HomeStoreFragment";


    /**
     * Mode codes 0 to 3; curShowStoreType holds one of them, and the refresh and load-more
     * switches choose the request from it.
     */
    private static final int STORE_TYPE_ALL = 0;    //所有的门店
    private static final int STORE_TYPE_LIMIT = 1;  //限时特价商品
    private static final int STORE_TYPE_SALE = 2;   //销量最多门店
    private static final int STORE_TYPE_ACTIVITY = 3;   //优惠活动门店

    private MyApplication app;
    /**
     * Set true when a load-more request starts and cleared by loadComplete on every result, so a
     * second load-more cannot start while one is pending.
     */
    private boolean isLoading;
    /**
     * True after a fling starts and false after a touch scroll; the idle state leaves it
     * unchanged. showSearchBarShow uses it to choose between snapping the bars and fading them
     * gradually.
     */
    private boolean isFlingScroll;

    //弹出窗口，选择商圈
    private PopupWindow popWindow;
    //顶部搜索栏，透明度随列表滚动渐变
    private RelativeLayout layoutSearch;
    //商圈名称布局，点击后弹出商圈选择窗口
    private LinearLayout layoutAreaName;
    //记录商圈名字
    private TextView tvBusinessAreaName;
    //列表控件
    private PullToRefreshListView lvHomeStore;

    /**
     * Replaced on each showProgress call, so dismissProgress reaches only the dialog from the
     * latest call.
     */
    private ProgressDialog dialog;
    //列表顶部的头布局view
    private View headView;
    //列表底部的底布局view
    private View footView;
    //头部广告栏
    private ConvenientBanner banner;
    //根据店铺类型刷新数据
    private TextView tvAllStore;
    private TextView tvLimitSale;
    private TextView tvSaleNumStore;
    private TextView tvDiscountStore;

    /**
     * Top navigation bar; hidden while the list is pulled, faded in on reset, and cross-faded with
     * layoutSearch during scrolling.
     */
    private RelativeLayout layoutNav;

    //所有店铺集合店铺
    private List<HomeStore.DataEntity> listAllStore = new ArrayList<>();
    //限时特价集合商品
    private List<StoreGood.DataEntity> listLimitSaleGood = new ArrayList<>();
    //销量最多集合店铺
    private List<HomeStore.DataEntity> listSaleGoodStore = new ArrayList<>();
    //优惠活动集合店铺
    private List<HomeStore.DataEntity> listDiscountStore = new ArrayList<>();
    //全部店铺适配器
    private StoreListViewAdapter allStoreAdapter;
    /**
     * Bound to the list in place of allStoreAdapter when the first page of limited goods arrives;
     * both adapters are built once in initView and stay tied to their own lists.
     */
    private LimitSaleGoodListAdapter limitSaleGoodListAdapter;

    //当前显示的列表类型
    private int curShowStoreType = STORE_TYPE_ALL;
    //当前的商圈位置
    private int curAreaIndex = 0;
    //当前的商圈的经纬度
    private LatLng curBusinessAreaLatlng;
    //当前网络的页码
    private int page = 1;
    //一页加载的条数
    private int pageSize = 10;
    //记录最后可见条目的位置
    private int lastVisibleItem;
    //列表条目总数，用于判断是否滚动到底部
    private int totalItemCount;

    /**
     * Set when a pull-to-refresh starts; showNavbar measures against it. It is zero until the
     * first pull, so for other requests the elapsed time is large and the refresh completes at
     * once.
     */
    private long startRefreshTime;


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_home_store,container,false);
        // Cached for the token and the device location that the requests read.
        app = (MyApplication) getActivity().getApplication();
        initView(view);

        return view;
    }

    /**
     * Looks up the bar views, wires the click listeners, configures pull-to-refresh, adds the
     * header and footer to the inner ListView, and binds the all-stores adapter as the starting
     * content.
     */
    private void initView(View view) {
        layoutNav = (RelativeLayout) view.findViewById(R.id.rl_top_nav);
        ImageView ivBackMap = (ImageView) view.findViewById(R.id.iv_back_map);
        ivBackMap.setOnClickListener(this);

        //二维码扫码图标设为可点属性
        ImageView ivQRScan = (ImageView) view.findViewById(R.id.iv_home_store_scan);
        ivQRScan.setOnClickListener(this);

        //可选择商圈
        layoutAreaName = (LinearLayout) view.findViewById(R.id.ll_area_name);
        layoutAreaName.setOnClickListener(this);
        tvBusinessAreaName = (TextView) view.findViewById(R.id.tv_business_area_name);

        //顶部搜索栏，透明度随列表滚动渐变
        layoutSearch = (RelativeLayout) view.findViewById(R.id.ll_top_search);
        layoutSearch.setOnClickListener(this);

        lvHomeStore = (PullToRefreshListView) view.findViewById(R.id.lv_home_store_list);
        // Only a pull down from the top refreshes; loading more pages comes from
        // onScrollStateChanged instead.
        lvHomeStore.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvHomeStore.setShowViewWhileRefreshing(true);
        // Every pull state other than RESET hides the nav bar so it does not cover the refresh
        // indicator; RESET restores it with a fade-in animation.
        lvHomeStore.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if(state == PullToRefreshBase.State.RESET){
                    layoutNav.setAlpha(1.0f);
                    layoutNav.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_enter);
                    layoutNav.startAnimation(animation);
                }else{
                    layoutNav.setAlpha(0.0f);
                    layoutNav.setVisibility(View.INVISIBLE);
                }
            }
        });
        // A refresh resets paging to page 1 and repeats the request for the current mode, so the
        // result replaces the list rather than appending to it.
        lvHomeStore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                startRefreshTime = System.currentTimeMillis();
                layoutNav.setAlpha(0.0f);
                layoutNav.setVisibility(View.INVISIBLE);
                page = 1;
                switch (curShowStoreType) {
                    case STORE_TYPE_ALL:
                        // Reads curBusinessAreaLatlng, which must already hold a value from an
                        // earlier updateHomeStore call.
                        updateHomeStore(curAreaIndex, curBusinessAreaLatlng.latitude,
                                curBusinessAreaLatlng.longitude, page, pageSize);
                        break;
                    case STORE_TYPE_LIMIT:
                        getLimitGood(page, pageSize);
                        break;
                    case STORE_TYPE_SALE:
                        getStoreBySales(page, pageSize);
                        break;
                    case STORE_TYPE_ACTIVITY:
                        getStoreByActivity(page, pageSize);
                        break;
                }
            }
        });
        // The header and footer go on the wrapped ListView, not on the pull-to-refresh wrapper.
        ListView listView = lvHomeStore.getRefreshableView();

        //头布局
        headView = initHeadView();
        // The header was inflated with a null parent, so its root layout params are not kept;
        // explicit list params give it full width and wrapped height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        listView.addHeaderView(headView);

        //底布局
        footView = initFootView();
        // The footer holds the load-more progress row, shown and hidden through its footer_layout
        // child.
        listView.addFooterView(footView);

        //全部门店数据适配器
        allStoreAdapter = new StoreListViewAdapter(getActivity(), listAllStore);
        limitSaleGoodListAdapter = new LimitSaleGoodListAdapter(getActivity(), listLimitSaleGood);
        lvHomeStore.setAdapter(allStoreAdapter);
        lvHomeStore.setOnItemClickListener(this);
        // This listener drives load-more detection and the fading of the top bars.
        lvHomeStore.setOnScrollListener(this);


    }

    //初始化底布局
    private View initFootView() {
        // Inflated with a null parent; its progress row is visible only while a load-more request
        // is pending.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.foot_load_more,null);
        return view;
    }

    /**
     * Builds the header with the ad icon and the four mode tabs. The all-stores tab starts black
     * and the rest use the text color, matching the starting value of curShowStoreType.
     */
    private View initHeadView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_home_store,null);

        ImageView ivAdIcon = (ImageView) view.findViewById(R.id.iv_ad_icon);
        ivAdIcon.setOnClickListener(this);
        tvAllStore = (TextView) view.findViewById(R.id.tv_all_store);
        tvAllStore.setOnClickListener(this);
        tvLimitSale = (TextView) view.findViewById(R.id.tv_limit_sale);
        tvLimitSale.setOnClickListener(this);
        tvSaleNumStore = (TextView) view.findViewById(R.id.tv_sale_num_store);
        tvSaleNumStore.setOnClickListener(this);
        tvDiscountStore = (TextView) view.findViewById(R.id.tv_discount_store);
        tvDiscountStore.setOnClickListener(this);

        tvAllStore.setTextColor(getResources().getColor(R.color.black));
        tvLimitSale.setTextColor(getResources().getColor(R.color.text));
        tvDiscountStore.setTextColor(getResources().getColor(R.color.text));
        tvSaleNumStore.setTextColor(getResources().getColor(R.color.text));

        return view;
    }

    /**
     * 更新当前商圈下的所有门店信息
     * @param indexOfArea 商圈位置
     * @param latitude    纬度
     * @param longitude   经度
     * @param page        页码
     * @param pageSize    一页加载的条数
     */
    public void updateHomeStore(int indexOfArea, double latitude, double longitude, int page, int pageSize) {

        // Stores the area index and coordinates so later refresh, tab and load-more requests reuse
        // them, and shows the area name. The request sends the page field; each caller sets that
        // field before calling, so it equals the page argument in every call here.
        this.pageSize = pageSize;
        curAreaIndex = indexOfArea;
        curBusinessAreaLatlng = new LatLng(latitude, longitude);
        // curAreaIndex must be a valid index into the area name array.
        tvBusinessAreaName.setText(BusinessAreaInfo.areaNames[curAreaIndex]);
        // A new client is made for each request with this fragment as callback, so the result
        // arrives in onTaskFinished.
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.updateHomeNearStore(app.getMtoken(), latitude, longitude,
                this.page, this.pageSize);
    }

    /**
     * 获取限时抢购商品
     */
    private void getLimitGood(int page, int pageSize)  {

        // Uses the stored area coordinates rather than a parameter, so the goods follow the area
        // last set by updateHomeStore.
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.getProductByLimit(app.getMtoken(), page, pageSize, curBusinessAreaLatlng);
    }

    /**
     * 获取销量最多店铺
     */
    private void getStoreBySales(int page, int pageSize) {
        // Uses the coordinates stored by the last updateHomeStore call.
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.getStoreBySale(app.getMtoken(), page, pageSize, curBusinessAreaLatlng);
    }

    /**
     * 获取打折活动店铺
     */
    private void getStoreByActivity(int page, int pageSize) {
        // Uses the coordinates stored by the last updateHomeStore call.
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        clientHomeAPI.getStoreByDiscount(app.getMtoken(), page, pageSize, curBusinessAreaLatlng);
    }

    /**
     * Positions 0 and 1 are header rows, so position p maps to index p - 2; for example, position
     * 2 opens the first item. Limited mode reads the goods list. The other three modes all read
     * listAllStore, because each store result fills that list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        //前两个位置是列表的头布局
        if (position > 1) {
            if (curShowStoreType == STORE_TYPE_LIMIT) {
                StoreGood.DataEntity dataEntity = listLimitSaleGood.get(position - 2);
                if (dataEntity != null) {
                    Intent intent = new Intent(getActivity(), LimitProductDetailsActivity.class);
                    intent.putExtra("product", dataEntity);
                    intent.putExtra("from_limit_good", true);
                    startActivity(intent);
                }
            } else {
                HomeStore.DataEntity dataEntity = listAllStore.get(position - 2);
                Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                intent.putExtra("storeInfo", dataEntity);
                startActivity(intent);
            }
        }
    }

    /**
     * Dispatches clicks from the top bar, the header icon and the mode tabs by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_area_name:

                // The area popup is created on the first tap and reused after that; later taps
                // toggle it.
                if (popWindow != null){
                    if(popWindow.isShowing()){
                        closePopWindow();
                    }else{
                        showPopWindow(popWindow);
                    }
                }else{
                    popWindow = createPopWindow();
                    showPopWindow(popWindow);
                }
                break;
            case R.id.iv_back_map:
                // Forwards the current area to the host fragment with no coordinates.
                changHomeFragment(curAreaIndex, null);
                break;

            case R.id.iv_home_store_scan:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;

            case R.id.ll_top_search:
                startActivity(new Intent(getActivity(), SearchStoreActivity.class));
                break;
            case R.id.iv_ad_icon:
                Intent intent = new Intent(getActivity(), WedViewActivity.class);
                intent.putExtra("url", "http://www.storeapp.example/app/ad.html");
                startActivity(intent);

                break;

            // Each tab shows a progress dialog and requests page 1 with 10 items. curShowStoreType
            // and the tab colors change only when the response holds data, so a tab that returns
            // nothing leaves the previous mode on screen.
            case R.id.tv_all_store:
                showProgress("正在加载...");
                page = 1;
                pageSize = 10;
                updateHomeStore(curAreaIndex, curBusinessAreaLatlng.latitude, curBusinessAreaLatlng.longitude, page, pageSize);
                break;
            case R.id.tv_limit_sale:
                showProgress("正在加载...");
                page = 1;
                pageSize = 10;
                getLimitGood(page, pageSize);
                break;
            case R.id.tv_sale_num_store:
                showProgress("正在加载...");
                page = 1;
                pageSize = 10;
                getStoreBySales(page, pageSize);
                break;
            case R.id.tv_discount_store:
                showProgress("正在加载...");
                page = 1;
                pageSize = 10;
                getStoreByActivity(page, pageSize);
                break;
        }
    }

    /**
     * 创建商圈选择弹出窗口
     */
    private PopupWindow createPopWindow() {
        // Lists every area name; the position picked is used as the index into both the area name
        // array and the coordinate array.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_area_names,null);
        ListView lvAreaNames = (ListView) view.findViewById(R.id.lv_area_name);
        SimpleAreaNameAdapter adapter = new SimpleAreaNameAdapter(getActivity(), BusinessAreaInfo.areaNames);
        lvAreaNames.setAdapter(adapter);
        lvAreaNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                closePopWindow();
                // Picking the area already selected only closes the popup; any other area resets
                // paging and reloads the store list.
                if(curAreaIndex != position){
                    page = 1;
                    pageSize = 10;
                    tvBusinessAreaName.setText(BusinessAreaInfo.areaNames[position]);
                    curAreaIndex = position;
                    //第0个商圈使用当前定位
                    if(curAreaIndex == 0){
                        updateHomeStore(curAreaIndex, app.getLatitude(), app.getLongitude(), page, pageSize);
                    }else{
                        updateHomeStore(curAreaIndex, BusinessAreaInfo.latlngs[curAreaIndex].latitude,
                                BusinessAreaInfo.latlngs[curAreaIndex].longitude, page, pageSize);
                    }
                }
            }
        });

        // The window is 110 dp wide and as tall as its content.
        PopupWindow mPopWindow = new PopupWindow(view);
        mPopWindow.setWidth(DensityUtils.dp2px(getActivity(), 110));
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.measure (0, 0);
        // Being focusable and having a non-null background lets a touch outside the window or the
        // back key dismiss it; the color 0 makes that background transparent.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0)); //设置背景
        return mPopWindow;
    }

    /**
     * Anchors the popup just below the area name layout.
     */
    private void showPopWindow(PopupWindow popupWindow) {
        if(popupWindow != null){
            popupWindow.showAsDropDown(layoutAreaName);
        }
    }

    private void closePopWindow() {
        // popWindow is non-null here, because this runs only from the popup's own item listener or
        // from onClick after a null check.
        popWindow.dismiss();
    }

    /**
     * Walks every fragment in the activity's manager and passes the area to each HomeFragment
     * found. Null entries in the list fail the instanceof test and are skipped.
     */
    private void changHomeFragment(int areaIndex, LatLng latLng){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(int i=0; i<fragments.size(); i++){
            Fragment fragment = fragments.get(i);
            if(fragment instanceof HomeFragment){
                ((HomeFragment) fragment).changeHomeFragment(areaIndex, latLng);
            }
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {

        // Runs after every request. It first clears the progress dialog, the footer and the
        // refresh indicator whatever the result, then dispatches the data by action id.
        Log.d(TAG, "onTaskFinished: " + clientResult.data);

        dismissProgress();
        loadComplete();
        showNavbar();

        if (clientResult.data != null) {
            switch (clientResult.actionId) {

                case ClientHomeAPI.ACTION_UPDATE_NEAR_STORE:
                    updateStoreList(clientResult.data, STORE_TYPE_ALL);
                    break;
                case ClientHomeAPI.ACTION_GET_HOME_LIMIT_PRODUCT:
                    updateLimitList(clientResult.data);
                    break;
                case ClientHomeAPI.ACTION_GET_HOME_STORE_BY_SALE:
                    updateStoreList(clientResult.data, STORE_TYPE_SALE);
                    break;
                case ClientHomeAPI.ACTION_GET_HOME_STORE_BY_DISCOUNT:
                    updateStoreList(clientResult.data, STORE_TYPE_ACTIVITY);
                    break;
                default:
                    break;
            }
        } else {
            // Undoes the page step made by load-more, so the next scroll to the bottom asks for
            // the same page again; page never drops below 1.
            if (page > 1) {
                page--;
            }
            // With no data the tip shows if the list the failed request fills is empty: the
            // limit list for the limited goods, the store list for the others.
            if (clientResult.actionId == ClientHomeAPI.ACTION_GET_HOME_LIMIT_PRODUCT ? listLimitSaleGood.size() == 0 : listAllStore.size() == 0) {
                tips("提示:", "暂无数据~");
            }
        }

    }

    /**
     * 提示
     * @param title     提示标题
     * @param tips      提示用语
     */
    @Override
    protected void tips(String title, String tips) {
        // The single confirm button has a null listener, so it only closes the dialog.
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setTitle(title);
        dlg.setMessage(tips).setPositiveButton("确定", null).show();
    }

    /**
     * Parses the goods with fastjson. A non-empty result replaces the list on page 1 or is
     * appended on later pages, then limited mode is set. An empty or unparsable result shows the
     * no-data tip only if no goods are shown yet. No status field is checked here, unlike in
     * updateStoreList.
     */
    private void updateLimitList(String data) {
        if (data != null) {
            StoreGood storeGood = JSON.parseObject(data, StoreGood.class);
            if (storeGood != null) {
                List<StoreGood.DataEntity> entityList = storeGood.getData();
                if (entityList != null && entityList.size() > 0) {
                    if (page == 1) {
                        listLimitSaleGood.clear();
                        listLimitSaleGood.addAll(entityList);
                        // The list may still be bound to the store adapter, so page 1 rebinds the
                        // goods adapter instead of notifying it.
                        lvHomeStore.setAdapter(limitSaleGoodListAdapter);
                    } else {
                        listLimitSaleGood.addAll(entityList);
                        limitSaleGoodListAdapter.notifyDataSetChanged();
                    }
                    // Set only after data arrives, so refresh and load-more now request limited
                    // goods.
                    curShowStoreType = STORE_TYPE_LIMIT;
                    tvLimitSale.setTextColor(getResources().getColor(R.color.black));
                    tvAllStore.setTextColor(getResources().getColor(R.color.text));
                    tvDiscountStore.setTextColor(getResources().getColor(R.color.text));
                    tvSaleNumStore.setTextColor(getResources().getColor(R.color.text));
                } else if (listLimitSaleGood.size() == 0) {
                    tips("提示:", "暂无数据~");
                }
            } else {
                if (listLimitSaleGood.size() == 0) {
                    tips("提示:", "暂无数据~");
                }
            }
        } else {
            if (listLimitSaleGood.size() == 0) {
                tips("提示:", "暂无数据~");
            }
        }
    }

    //刷新至少显示1秒后再结束
    private void showNavbar() {
        // For example, a result 300 ms after the pull is under 1000, so completion is posted 1000
        // ms later, about 1.3 s in total because the delay is fixed. A result after 1500 ms
        // completes at once.
        long endRefreshTime = System.currentTimeMillis();
        if(endRefreshTime - startRefreshTime < 1000){
            // postDelayed on the list view runs the completion on the UI thread.
            lvHomeStore.postDelayed(new Runnable() {
                @Override
                public void run() {

                    lvHomeStore.onRefreshComplete();
                }
            }, 1000);
        }else{
            lvHomeStore.onRefreshComplete();
        }

    }

    private void updateStoreList(String data, int storeType) {

        // Accepts only a parsed result with status 0. The all, sale and discount modes share
        // listAllStore and allStoreAdapter, so page 1 of any of them replaces what the other two
        // showed.
        HomeStore homeStore = JSON.parseObject(data, HomeStore.class);
        if (homeStore != null && homeStore.getStatus() == 0) {

            List<HomeStore.DataEntity> entities = homeStore.getData();
            if (entities != null && entities.size() > 0) {

                // Page 1 clears the list and rebinds the store adapter, which may have been
                // swapped out for the goods adapter; later pages append and notify.
                if (page == 1) {
                    listAllStore.clear();
                    listAllStore.addAll(entities);
                    lvHomeStore.setAdapter(allStoreAdapter);
                } else {
                    listAllStore.addAll(entities);
                    allStoreAdapter.notifyDataSetChanged();
                }
                // Records the mode that produced the data and colors its tab black and the other
                // three with the text color.
                switch (storeType) {
                    case STORE_TYPE_ALL:
                        curShowStoreType = STORE_TYPE_ALL;
                        tvAllStore.setTextColor(getResources().getColor(R.color.black));
                        tvLimitSale.setTextColor(getResources().getColor(R.color.text));
                        tvDiscountStore.setTextColor(getResources().getColor(R.color.text));
                        tvSaleNumStore.setTextColor(getResources().getColor(R.color.text));
                        break;
                    case STORE_TYPE_SALE:
                        curShowStoreType = STORE_TYPE_SALE;
                        tvAllStore.setTextColor(getResources().getColor(R.color.text));
                        tvLimitSale.setTextColor(getResources().getColor(R.color.text));
                        tvDiscountStore.setTextColor(getResources().getColor(R.color.text));
                        tvSaleNumStore.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case STORE_TYPE_ACTIVITY:
                        curShowStoreType = STORE_TYPE_ACTIVITY;
                        tvAllStore.setTextColor(getResources().getColor(R.color.text));
                        tvLimitSale.setTextColor(getResources().getColor(R.color.text));
                        tvDiscountStore.setTextColor(getResources().getColor(R.color.black));
                        tvSaleNumStore.setTextColor(getResources().getColor(R.color.text));
                        break;
                }
            } else {
                // The tip appears only when the list is still empty, so an empty later page leaves
                // the rows already loaded on screen.
                if (listAllStore.size() == 0) {
                    tips("提示:", "暂无数据~");
                }
            }
        } else {
            if (listAllStore.size() == 0) {
                tips("提示:", "暂无数据~");
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //设置滚动状态
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            isFlingScroll = true;
        }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            isFlingScroll = false;
        }

        //判断是否滚动到列表底部
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE && !isLoading) {
            isLoading = true;
            footView.findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);//显示加载进度条
            // The page moves forward before the request; onTaskFinished moves it back if the
            // response has no data.
            page++;
            switch (curShowStoreType) {
                case STORE_TYPE_ALL:
                    updateHomeStore(curAreaIndex, curBusinessAreaLatlng.latitude,
                            curBusinessAreaLatlng.longitude, page, pageSize);
                    break;
                case STORE_TYPE_LIMIT:
                    getLimitGood(page, pageSize);
                    break;
                case STORE_TYPE_SALE:
                    getStoreBySales(page, pageSize);
                    break;
                case STORE_TYPE_ACTIVITY:
                    getStoreByActivity(page, pageSize);
                    break;
            }
        }
    }

    /**
     * Reopens the load-more gate and hides the footer progress row; onTaskFinished calls it for
     * every result.
     */
    public void loadComplete(){
        isLoading = false;
        footView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bars are not changed during a refresh, because the pull listener controls the nav
        // bar then.
        if(!lvHomeStore.isRefreshing()){
            showSearchBarShow();
        }
        // lastVisibleItem is one past the last visible index, so it equals the total row count
        // exactly when the last row is on screen.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    //根据头布局位置切换顶部导航栏与搜索栏的显示和透明度
    private void showSearchBarShow() {

        // Distance from the list top to the bottom of the header. During a fling the bars snap:
        // the search bar is shown fully once the header is off-screen, and the nav bar is shown
        // fully while the header is visible. Otherwise they fade in step with this distance.
        int headBottomToParentTop = headView.getHeight() + headView.getTop();
        if(isFlingScroll){
            if(!headView.isShown()){
                if(!(layoutSearch.isShown())){
                    layoutSearch.setAlpha(1.0f);
                    layoutSearch.setVisibility(View.VISIBLE);
                    layoutNav.setAlpha(0.0f);
                    layoutNav.setVisibility(View.INVISIBLE);
                }
            }else{
                if (layoutSearch.isShown()) {
                    layoutSearch.setVisibility(View.INVISIBLE);
                }
                layoutNav.setAlpha(1.0f);
                layoutNav.setVisibility(View.VISIBLE);
            }
        }else{
            if(!lvHomeStore.isRefreshing()){
                int height = layoutSearch.getHeight();
                // While the header bottom is lower than the search bar's height, only the nav bar
                // shows.
                if (headBottomToParentTop > height) {
                    layoutSearch.setVisibility(View.INVISIBLE);
                    layoutNav.setVisibility(View.VISIBLE);
                } else if (headBottomToParentTop <= height) {
                    // For example, with a bar height of 100 and a header bottom at 40, the search
                    // bar's alpha is 0.6 and the nav bar's is 0.4; a bottom of 0 gives 1.0 and
                    // 0.0.
                    float alpha = (height - headBottomToParentTop) * 1.0f / height;
                    layoutSearch.setAlpha(alpha);
                    layoutSearch.setVisibility(View.VISIBLE);
                    layoutNav.setAlpha(1.0f - alpha);
                    layoutNav.setVisibility(View.VISIBLE);
                }
                // Once the header is fully scrolled away, the search bar is forced fully opaque
                // whatever the fade computed.
                if(!headView.isShown()){
                    layoutSearch.setAlpha(1.0f);
                    layoutSearch.setVisibility(View.VISIBLE);
                    layoutNav.setAlpha(0.0f);
                    layoutNav.setVisibility(View.INVISIBLE);
                }else{
                    if(lvHomeStore.isRefreshing()){
                        if(headView.getTop() <= 3){
                            layoutNav.setAlpha(1.0f);
                            layoutNav.setVisibility(View.VISIBLE);
                        }else{
                            layoutNav.setAlpha(0.0f);
                            layoutNav.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

        }

    }


    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void showProgress(String tips) {
        // Builds a new dialog on every call rather than reusing the field's earlier one.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(tips);
        dialog.show();
    }

    @Override
    protected void dismissProgress() {
        // The null and showing check lets onTaskFinished call this after refreshes and load-more
        // requests, which show no dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
