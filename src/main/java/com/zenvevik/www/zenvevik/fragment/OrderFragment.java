/*
 * Shows a four-tab order screen: a TabLayout bound to a ViewPager whose pages are the all-orders,
 * pending-payment, pending-delivery and after-sale fragments. onCreate builds the tab titles, the
 * normal and selected icon arrays, and the page list. onCreateView then wires the pager, adapter
 * and custom tab views from those lists, so all of them must stay the same length and in the same
 * order. Tab clicks and page selections both go through changeTabStatus, which repaints every
 * tab's icon and text colour. Scrolling onto a page also triggers that page's own order load.
 */
package com.zenvevik.www.zenvevik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.AllOrderViewPagerAdapter;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.fragment.order.AfterSaleServiceFragment;
import com.zenvevik.www.zenvevik.fragment.order.AllOrderFragment;
import com.zenvevik.www.zenvevik.fragment.order.WillGetGoodsFragment;
import com.zenvevik.www.zenvevik.fragment.order.WillPayOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private static final String TAG = "OrderFragment";
    private TabLayout titleBar;
    private ViewPager viewPager;
    /**
     * Page fragments in tab order. Index i must match index i of tabTitles, tabIcons and
     * tabSelectIcons, because initUi and changeTabStatus read all four with the same index.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    /**
     * Parallel drawable id arrays: tabIcons holds the unselected look and tabSelectIcons the
     * selected look for the same tab index.
     */
    private int[] tabIcons,tabSelectIcons;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // Titles and icons are rebuilt on every onCreate, before the pages, so they are ready when
        // onCreateView reads them.
        initResource();

        // The page list is rebuilt only when it is missing or has an unexpected size; otherwise
        // the existing page instances are reused.
        if (fragments == null || fragments.size() != 3){
            fragments = new ArrayList<>();
            AllOrderFragment allOrderFragment = new AllOrderFragment();
            WillPayOrderFragment willPayOrderFragment = new WillPayOrderFragment();
            WillGetGoodsFragment willGetGoodsFragment = new WillGetGoodsFragment();
            AfterSaleServiceFragment afterSaleServiceFragment = new AfterSaleServiceFragment();
            fragments.add(allOrderFragment);
            fragments.add(willPayOrderFragment);
            fragments.add(willGetGoodsFragment);
            fragments.add(afterSaleServiceFragment); //售后服务
        }
    }

    private void initResource() {
        tabTitles = new ArrayList<>();
        tabTitles.add("全部订单");
        tabTitles.add("待付款");
        tabTitles.add("待收货");
        tabTitles.add("售后");

        tabIcons = new int[]{R.drawable.icon_order_all_order, R.drawable.icon_order_pending_payment,
                 R.drawable.icon_order_deliver, R.drawable.icon_order_aftersale};
        tabSelectIcons = new int[]{R.drawable.icon_order_all_order_selected, R.drawable.icon_order_pending_payment_selected,
                 R.drawable.icon_order_deliver_selected, R.drawable.icon_order_aftersale_selected};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order,container,false);
        initUi(rootView);
        return rootView;
    }

    private void initUi(View mView) {
        titleBar = (TabLayout) mView.findViewById(R.id.tl_remark_title_bar);
        viewPager = (ViewPager) mView.findViewById(R.id.vp_remark_pagers);
        // A limit of 4 covers all three non-current pages, so every page stays alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(4);//非当前页面缓存个数
        // The child fragment manager is used because the pages are nested inside this fragment.
        AllOrderViewPagerAdapter mRemarkViewPagerAdapter = new AllOrderViewPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        // This listener is registered before the adapter and before the fragment's own listener,
        // and it only reacts to scrolling.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the first page currently shown. Each case casts the page at that
                // index to its concrete type, so the list order from onCreate must match these
                // cases or the cast throws ClassCastException. onPageScrolled fires repeatedly
                // during a drag, so the matching load method can run many times per swipe.
                switch (position) {
                    case 0:
                        AllOrderFragment st0 = (AllOrderFragment) fragments.get(position);
                        st0.getAllOrder();
                        break;
                    case 1:
                        WillPayOrderFragment st1 = (WillPayOrderFragment) fragments.get(position);
                        st1.getWillPayOrder();
                    break;
                    case 2:
                        WillGetGoodsFragment st3 = (WillGetGoodsFragment) fragments.get(position);
                        st3.getWillReceiveOrder();
                    break;
                    case 3:
                        AfterSaleServiceFragment st4 = (AfterSaleServiceFragment) fragments.get(position);
                        st4.getSaleServiceOrder();
                    break;
                    default:
                    break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(mRemarkViewPagerAdapter);
        // The fragment itself only uses onPageSelected, to keep tab styling in sync after swipes.
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager creates one tab per adapter page using the adapter's titles. Custom
        // views are attached afterwards so they replace the default tab content.
        titleBar.setupWithViewPager(viewPager);

        //添加 自定控件
        for (int i = 0; i < titleBar.getTabCount(); i++) {
            TabLayout.Tab tab = titleBar.getTabAt(i);
            if (tab != null) {
                // The view is inflated without a parent. Its tag stores the tab index, which
                // onClick reads back.
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_order, null);
                tabView.setTag(i);
                tabView.setOnClickListener(this);
                ImageView ivOrder = (ImageView) tabView.findViewById(R.id.iv_tab_order);
                TextView tvOrder = (TextView) tabView.findViewById(R.id.tv_tab_order);
                tvOrder.setText(tabTitles.get(i));
                // Tab 0 starts selected to match the pager's initial item. The other tabs get the
                // plain icon and keep the layout's default text colour until changeTabStatus
                // repaints them.
                if (i == 0) {
                    ivOrder.setImageResource(tabSelectIcons[i]);
                    tvOrder.setTextColor(Color.BLACK);
                } else {
                    ivOrder.setImageResource(tabIcons[i]);
                }
                tab.setCustomView(tabView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResource nulls the lists after super.onDestroy. initUi and changeTabStatus
        // dereference those lists, so they must not run after this point.
        releaseResource();
    }

    private void releaseResource() {
        fragments.clear();
        fragments = null;
        tabIcons = null;
        tabTitles = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabView:
                // The tag holds the tab index that initUi stored on this view.
                int position = (int) v.getTag();
                // Passing true makes a click also move the pager. The pager's onPageSelected then
                // calls changeTabStatus again with false.
                changeTabStatus(true, position);
                break;
        }
    }

    /**
     * Repaints all tabs: the tab at position gets the selected icon and black text, and every
     * other tab gets the plain icon and grey #838383 text. For example, position 2 highlights the
     * third tab and greys tabs 0, 1 and 3. Passing false only restyles the tabs and does not move
     * the pager.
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

    //ViewPager回调接口
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Both swipes and calls to setCurrentItem land here. Passing false avoids setting the item
        // the pager is already on.
        changeTabStatus(false,position);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
