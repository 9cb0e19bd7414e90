/*
 * Shows the store's two discount settings, full-reduction and timed discount, as two swipeable
 * tabs. initUi builds one fragment and one title per tab and gives both lists to a single pager
 * adapter. That adapter drives the ViewPager, which is bound to the TabLayout.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.AllOrderViewPagerAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.fragment.me.FlashSaleFragment;
import com.zenvevik.www.zenvevik.fragment.me.FullSubFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠设置(满减+限时折扣)
 */

public class SetStoreDiscountActivity extends BaseActivity {

    /**
     * 两个折扣Fragment集合
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * 两个折扣标题集合
     */
    private List<String> titleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_store_discount);

        initUi();
    }

    @Override
    protected void initUi() {
        initTitle("优惠设置");

        // Fragments and titles are matched by index, so FullSubFragment gets "满就减" and
        // FlashSaleFragment gets "限时折扣". Reordering one list without the other mislabels the tabs.
        fragmentList.add(new FullSubFragment());
        fragmentList.add(new FlashSaleFragment());

        titleList.add("满就减");
        titleList.add("限时折扣");

        TabLayout tl_discount = (TabLayout) findViewById(R.id.tl_discount);
        ViewPager vp_discount = (ViewPager) findViewById(R.id.vp_discount);

        AllOrderViewPagerAdapter adapter = new AllOrderViewPagerAdapter(getSupportFragmentManager(),
                fragmentList, titleList);
        vp_discount.setAdapter(adapter);
        // The tab strip takes its labels from the adapter, so it shows the two titles added above.
        tl_discount.setupWithViewPager(vp_discount);
    }

}
