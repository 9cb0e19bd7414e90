/*
 * Shows one picture full screen, loaded with Glide from the URL in the PIC_URL extra, and closes
 * when the picture is tapped.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class ShowPicActivity extends BaseActivity implements View.OnClickListener {
    public static final String PIC_URL = "picUrl";
    private ImageView ivPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        // initUi must run first because getData loads into ivPic.
        initUi();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        String url = getIntent().getStringExtra(PIC_URL);
        // If loading fails, Glide shows icon_load_fail instead. fitCenter scales the picture to
        // fit the view while keeping its proportions.
        Glide.with(this)
                .load(url)
                .error(R.drawable.icon_load_fail)
                .fitCenter()
                .into(ivPic);
    }

    @Override
    protected void initUi() {
        ivPic = findViewById(R.id.iv_show_pic);
        ivPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
