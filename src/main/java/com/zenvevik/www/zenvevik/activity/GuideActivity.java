/*
 * Shows a three-page first-run guide whose pages are built in code. The start button appears only
 * on the last page. Both the start and skip buttons call enterApp, which records that the guide
 * has been seen. It then opens login if no token is stored and home otherwise, and finishes this
 * screen so Back can't return to it.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.db.TokenDao;

/**
 * 引导页(首次运行). Leaving it records "isfirst" = false in the "zenvevik" preferences, which
 * SplashActivity reads, then opens the screen SplashActivity opens for a later run.
 */
public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The titles array sets the page count, and PAGE_COLORS is indexed with the same position, so
     * both arrays need the same length.
     */
    private static final String[] PAGE_TITLES = {"附近好店 一览无余", "扫码付款 轻松便捷", "好友相伴 红包不断"};
    private static final int[] PAGE_COLORS = {0xFF23B7C1, 0xFFF0532B, 0xFF1E88E5};

    private TextView tvStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(this);
        tvStart = (TextView) findViewById(R.id.tv_guide_start);
        tvStart.setOnClickListener(this);
        // Starts hidden because onPageSelected runs only when the page changes, not for the first
        // page.
        tvStart.setVisibility(View.GONE);
        findViewById(R.id.tv_guide_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_start:
            case R.id.tv_guide_skip:
                enterApp();
                break;
        }
    }

    /**
     * 记录已看过引导页, 没有 token 去登录, 有则进首页
     */
    private void enterApp() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getSharedPreferences("zenvevik", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).apply();
        String token = new TokenDao(this).querytoken("token");
        // A null token means no login is stored.
        if (token == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Finishing removes the guide from the back stack.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        //最后一页显示 立即体验
        tvStart.setVisibility(position == PAGE_TITLES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a view matches its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(GuideActivity.this);
            page.setGravity(Gravity.CENTER);
            // setTextSize without a unit uses sp.
            page.setTextSize(24);
            page.setTextColor(Color.WHITE);
            page.setBackgroundColor(PAGE_COLORS[position]);
            page.setText(PAGE_TITLES[position]);
            // The page is added to the container before it is returned, as PagerAdapter requires.
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page once it leaves the ViewPager's offscreen range.
            container.removeView((View) object);
        }
    }
}
