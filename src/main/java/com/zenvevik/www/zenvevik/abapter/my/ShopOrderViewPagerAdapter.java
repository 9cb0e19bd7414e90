/*
 * Pages a list of Fragments and gives each page the title at the same index for a tab strip.
 * FragmentPagerAdapter keeps the pages it has created in the FragmentManager.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 店铺订单、店铺评价的分页: 每页一个 Fragment, 标题给 TabLayout.
 */
public class ShopOrderViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public ShopOrderViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title list, or an index past its end, gives a null title instead of throwing.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
