/*
 * Shows full-screen pictures from a comma-joined URL list in a swipeable pager, with a
 * "current/total" counter. onCreate splits the extra into imageUrls, trimming each part and
 * skipping blank ones, before initUi runs, so the adapter and the counter both see the final list.
 * The adapter builds an ImageView for a page only when the pager asks for it, loads the picture
 * with Glide and sends taps to onClick, which closes the screen. onPageSelected keeps the counter
 * in step with the page.
 */
package com.zenvevik.www.zenvevik.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图. Extra "images": the picture URLs joined by commas; one page per picture, a tap closes.
 */
public class LookOverImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Filled only in onCreate and not changed afterwards, so getCount stays stable while the pager
     * uses it.
     */
    private List<String> imageUrls = new ArrayList<>();
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_over_images);
        String images = getIntent().getStringExtra("images");
        if (images != null) {
            // For example "a.jpg, ,b.jpg" gives two entries, "a.jpg" and "b.jpg"; a null extra
            // leaves the list empty and the pager shows no page.
            for (String url : images.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    imageUrls.add(url.trim());
                }
            }
        }
        initUi();
    }

    @Override
    protected void initUi() {
        tvIndex = (TextView) findViewById(R.id.tv_look_over_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_look_over_images);
        viewPager.setAdapter(new ImagesPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        // Called by hand so the counter shows "1/N" before any swipe; with an empty list it stays
        // blank instead of reading "1/0".
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions start at zero, so page 0 of 3 pictures reads "1/3".
        tvIndex.setText(imageUrls.isEmpty() ? "" : (position + 1) + "/" + imageUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private class ImagesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LookOverImagesActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(LookOverImagesActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(LookOverImagesActivity.this).load(imageUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with addView in instantiateItem; the pager calls this for pages that leave its
            // kept range, so views do not pile up in the container.
            container.removeView((View) object);
        }
    }
}
