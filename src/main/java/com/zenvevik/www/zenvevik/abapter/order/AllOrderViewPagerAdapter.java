/*
 * Pages a list of Fragments with optional tab titles on top of FragmentStatePagerAdapter. Every
 * page reports POSITION_NONE, so after notifyDataSetChanged the ViewPager drops all its pages and
 * builds them again from the list.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment 分页. 页面列表可以被整个换掉(清空后重新填入新的 Fragment), notifyDataSetChanged 之后
 * 所有页面按新列表重建.
 */
public class AllOrderViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference. The caller changes this same list and then calls notifyDataSetChanged.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public AllOrderViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
        // A null list gives no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 列表重新填过后旧的 Fragment 都不再用, 让 ViewPager 全部重建
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title list, or an index past its end, gives a null title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
