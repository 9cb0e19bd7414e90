/*
 * Lets the user choose a merchant entry type. The two image views each open a separate setup
 * screen: mEntity opens SetMerchantsActivity and mOnline_store opens SetOnlineStoreActivity.
 * Neither start passes extras or waits for a result. The back area closes this screen.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

/**
 * 普通商家入驻页
 *
 */

public class MerchantsActivity extends BaseActivity {
        private ImageView mEntity,mOnline_store;
        private RelativeLayout mReturn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants);
        initUi();
        mEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the setup screen without finishing this one, so backing out of setup
                // returns here.
                Intent intent = new Intent(MerchantsActivity.this,SetMerchantsActivity.class);
                startActivity(intent);
            }
        });
        mOnline_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MerchantsActivity.this,SetOnlineStoreActivity.class);
                startActivity(intent);
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without setting a result.
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mEntity = (ImageView) findViewById(R.id.iv_merchants_store_info);
        mOnline_store = (ImageView) findViewById(R.id.iv_merchants_good_info);
        mReturn = (RelativeLayout) findViewById(R.id.rl_merchants_back);
    }
}
