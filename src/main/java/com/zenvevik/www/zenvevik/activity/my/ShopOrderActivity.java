/*
 * Shows a three-page order pager with icon-and-text tabs and starts a request for the user's
 * orders. In onCreate, loadData sends the request and returns at once, and the response later
 * fills orderlistBeanAll through the callback. initResource builds the fragments, titles and two
 * icon arrays that initUi reads, so it must run first. initUi ends by selecting page 1, after
 * which an optional "tab" extra can choose page 0 or 1. Tab clicks and swipes both go through
 * changeTabStatus, which redraws every tab's icon and text color.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ShopOrderViewPagerAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.fragment.me.ShopOrderAfterServiceFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopOrderFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopOrderPendingFragment;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopOrderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private List<Fragment> fragments;
    /**
     * tabIcons and tabSelectIcons hold the icon for each tab index in its unselected and selected
     * state. Both need one entry per tab, which is three.
     */
    private int[] tabIcons;
    private int[] tabSelectIcons;
    private List<String> tabTitles;
    private ShopOrderFragment shopOrderFragment;
    private ShopOrderAfterServiceFragment shopOrderAfterServiceFragment;
    /**
     * Filled from the network callback, so it stays null until a non-empty response has been
     * parsed.
     */
    private OrderlistBean orderlistBeanAll;
    private  OrderlistBean orderlistBeanSh;
    private RelativeLayout mReturn;
    private TabLayout titleBar;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoporder);

        OrderlistBean orderlistBean= (OrderlistBean) getIntent().getSerializableExtra("orderlistBean");
        String token=getIntent().getStringExtra("token");
        String tab=getIntent().getStringExtra("tab");
        // This request runs in the background while the UI is set up below; nothing here waits for
        // it.
        loadData(token);
        initResource(orderlistBean);
        initUi();
        // Only applies when the extra is present: "4" selects page 0 and any other value selects
        // page 1. With no extra, the page 1 chosen at the end of initUi stays.
        if(tab!=null){
            if(tab.equals("4")){
                changeTabStatus(true,0);
            }else{
                changeTabStatus(true,1);
            }
        }
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData(String token) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//设置格式
        Date curDate = new Date(System.currentTimeMillis());//获取现在时间
        // The current date is cut to a yyyy-MM-dd string before conversion, so the time of day is
        // dropped before the value becomes a timestamp.
        long yyyyMMdd= TimeUtils.getTimeStamp(formatter.format(curDate),"yyyy-MM-dd");

        HashMap<String, String> maps1 = new HashMap<>();
        maps1.put("token", token);
        maps1.put("condition", "4");
        // The stamp is in milliseconds, so dividing by 1000 sends seconds.
        maps1.put("time", (yyyyMMdd/1000)+"");
        maps1.put("user_type", "1");
        String url1 = OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-user-orders", maps1);
        OkHttpUtil.doGet(url1, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();
                // An empty body leaves orderlistBeanAll as it was, and a failed request leaves it
                // untouched.
                if(!string.equals("")){
                    orderlistBeanAll = JSON.parseObject(string, OrderlistBean.class);
                }

               
            }
        });
    }

    private void initResource(OrderlistBean orderlistBean) {
        // As in the comment screen, the fragments are rebuilt only when the list is missing or
        // does not hold exactly three; the order-fragment and after-service-fragment fields point
        // into this list.
        if (fragments == null || fragments.size() != 3) {
            fragments = new ArrayList<>();
            shopOrderFragment = new ShopOrderFragment();
            ShopOrderPendingFragment shopOrderPendingFragment = new ShopOrderPendingFragment();
            shopOrderAfterServiceFragment = new ShopOrderAfterServiceFragment();
            fragments.add(shopOrderFragment);
            fragments.add(shopOrderPendingFragment);
            fragments.add(shopOrderAfterServiceFragment);
        }
        tabTitles = new ArrayList<>();
        tabTitles.add("我的订单");
        tabTitles.add("待处理");
        tabTitles.add("售后服务");

        tabIcons = new int[]{
                R.drawable.icon_order_all_order,
                R.drawable.shop_order_pending_payment_selected,
                R.drawable.shop_order_deliver_selected
        };
        tabSelectIcons = new int[]{
                R.drawable.icon_order_all_order_selected,
                R.drawable.shop_order_pending_payment,
                R.drawable.shop_order_deliver};
    }

    @Override
    protected void initUi() {
        mReturn=(RelativeLayout)findViewById(R.id.shoporder_return);
        titleBar = (TabLayout) findViewById(R.id.tl_shoporder_title_bar);
        viewPager = (ViewPager) findViewById(R.id.vp_shoporder_pagers);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ShopOrderViewPagerAdapter adapter = new ShopOrderViewPagerAdapter(fragmentManager, fragments, tabTitles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Creates one tab per adapter page; each tab then gets a view inflated from tab_order,
        // holding the tab's title and its icon for the selected or unselected state.
        titleBar.setupWithViewPager(viewPager);
        for (int i = 0; i < titleBar.getTabCount(); i++) {
            TabLayout.Tab tab = titleBar.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.tab_order, null);
                tabView.setTag(i);
                tabView.setOnClickListener(this);
                ImageView ivOrder = (ImageView) tabView.findViewById(R.id.iv_tab_order);
                TextView tvOrder = (TextView) tabView.findViewById(R.id.tv_tab_order);
                tvOrder.setText(tabTitles.get(i));
                // Tab 0 starts with its selected icon and black text, but the
                // changeTabStatus(true, 1) call below replaces this straight away.
                if (i == 0) {
                    ivOrder.setImageResource(tabSelectIcons[i]);
                    tvOrder.setTextColor(Color.BLACK);
                } else {
                    ivOrder.setImageResource(tabIcons[i]);
                }
                tab.setCustomView(tabView);
            }
        }
        // Makes page 1 the default page and redraws all tabs to match.
        changeTabStatus(true, 1);
    }

    /**
     * Redraws every tab: the tab at position gets its tabSelectIcons icon and black text, and the
     * others get their tabIcons icon and grey text. The flag also moves the pager, for calls that
     * do not come from a swipe.
     */
    private void changeTabStatus(boolean isNeedSetViewPager, int position) {
        if (isNeedSetViewPager) {
            viewPager.setCurrentItem(position);
        }

        for (int i = 0; i < titleBar.getTabCount(); i++) {
            TabLayout.Tab tab = titleBar.getTabAt(i);
            if (tab != null) {
                View tabView = tab.getCustomView();
                ImageView ivOrder = (ImageView) tabView.findViewById(R.id.iv_tab_order);
                TextView tvOrder = (TextView) tabView.findViewById(R.id.tv_tab_order);
                tvOrder.setText(tabTitles.get(i));

                if (i == position) {
                    ivOrder.setImageResource(tabSelectIcons[i]);
                    tvOrder.setTextColor(Color.BLACK);

                } else {
                    ivOrder.setImageResource(tabIcons[i]);
                    tvOrder.setTextColor(Color.parseColor("#838383"));

                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager has already moved, so only the tabs are redrawn.
        changeTabStatus(false, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared and then dropped. onDestroy must not run before initResource, or
        // fragments would be null here.
        fragments.clear();
        fragments = null;
        tabIcons = null;
        tabTitles = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabView:
                // The tag holds the tab index set in initUi.
                changeTabStatus(true, (int) v.getTag());
                break;
        }
    }
}
