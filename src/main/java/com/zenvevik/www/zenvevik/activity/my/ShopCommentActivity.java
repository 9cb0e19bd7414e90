/*
 * Shows a three-page pager of comment lists, with a tab strip whose tabs use custom views, and
 * keeps the tab highlight in step with the current page. onCreate builds the fragments and titles
 * first, then wires the pager, adapter and tabs, so initResource must run before initUi. The page
 * can change in two ways. A tab click moves the pager itself, and a swipe arrives through
 * onPageSelected. Both end in changeTabStatus, which recolors every tab from the chosen position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ShopOrderViewPagerAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.fragment.me.ShopCommentChapingFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopCommentFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopCommodityCommentFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Pager pages in tab order; index i here pairs with index i of tabTitles, since both lists go
     * to the same adapter.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;

    private RelativeLayout mReturn;
    private TabLayout titleBar;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopcomment);
        initResource();
        initUi();
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the three fragments only when the list is absent or does not hold exactly three, so a
     * second call keeps the existing pages.
     */
    private void initResource() {
        if (fragments == null || fragments.size() != 3) {
            fragments = new ArrayList<>();
            ShopCommentFragment shopCommentFragment = new ShopCommentFragment();
            ShopCommodityCommentFragment shopCommodityCommentFragment = new ShopCommodityCommentFragment();
            ShopCommentChapingFragment shopCommentChapingFragment = new ShopCommentChapingFragment();
            fragments.add(shopCommentFragment);
            fragments.add(shopCommodityCommentFragment);
            fragments.add(shopCommentChapingFragment);
        }
        // Titles are rebuilt on every call, in the same order as the fragments.
        tabTitles = new ArrayList<>();
        tabTitles.add("店铺评价");
        tabTitles.add("商品评价");
        tabTitles.add("差评");
    }

    @Override
    protected void initUi() {
        mReturn=(RelativeLayout)findViewById(R.id.shopcomment_return);
        titleBar = (TabLayout) findViewById(R.id.tl_shopcomment_title_bar);
        viewPager = (ViewPager) findViewById(R.id.vp_shopcomment_pagers);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ShopOrderViewPagerAdapter adapter = new ShopOrderViewPagerAdapter(fragmentManager, fragments, tabTitles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager creates one tab per adapter page, and the loop below then replaces
        // each tab's content with a custom view.
        titleBar.setupWithViewPager(viewPager);
        for (int i = 0; i < titleBar.getTabCount(); i++) {
            TabLayout.Tab tab = titleBar.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.tab_comment, null);
                // The tab index is stored as the view's tag so that onClick can tell which page to
                // open.
                tabView.setTag(i);
                tabView.setOnClickListener(this);
                TextView tvOrder = (TextView) tabView.findViewById(R.id.tv_tab_comment);
                tvOrder.setText(tabTitles.get(i));

                // Only tab 0 gets the highlight color here because the pager starts on page 0; the
                // other tabs keep the layout's default color.
                if (i == 0) {
                    tvOrder.setTextColor(Color.parseColor("#23b7c1"));
                }

                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Recolors every tab: the one at position gets the highlight color and all others get grey.
     * Pass true to also move the pager, as a tab click must, and false when the pager has already
     * moved.
     */
    private void changeTabStatus(boolean isNeedSetViewPager, int position) {
        if (isNeedSetViewPager) {
            viewPager.setCurrentItem(position);
        }

        for (int i = 0; i < titleBar.getTabCount(); i++) {
            TabLayout.Tab tab = titleBar.getTabAt(i);
            if (tab != null) {

                TextView tvOrder = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_comment);
                tvOrder.setText(tabTitles.get(i));

                if (i == position) {

                    tvOrder.setTextColor(Color.parseColor("#23b7c1"));
                } else {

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
        // A swipe has already changed the page, so only the tab colors are updated.
        changeTabStatus(false, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabView:
                // The tag was set to a boxed Integer in initUi, so this unboxing cast gives the
                // tab index.
                changeTabStatus(true, (int) v.getTag());
                break;
        }
    }
}
