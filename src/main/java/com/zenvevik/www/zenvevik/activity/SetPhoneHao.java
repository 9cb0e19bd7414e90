/*
 * Shows the phone-number setting layout; it binds no views and handles no input, since initUi is
 * empty.
 */
package com.zenvevik.www.zenvevik.activity;

import android.os.Bundle;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

/**
 * 设置手机号
 */
public class SetPhoneHao extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phonehao);

        initUi();
    }

    @Override
    protected void initUi() {

    }
}
