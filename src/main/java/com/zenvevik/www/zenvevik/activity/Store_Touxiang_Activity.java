/*
 * Only shows the activity_shangjiatouxiang layout; initUi binds no views, and no listeners are
 * set.
 */
package com.zenvevik.www.zenvevik.activity;

import android.os.Bundle;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class Store_Touxiang_Activity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangjiatouxiang);

    }

    @Override
    protected void initUi() {
    }
}
