/*
 * Shows a fixed refund confirmation screen titled 退款详情 whose finish button closes the activity;
 * nothing is read from the Intent and no state is kept between calls.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.os.Bundle;
import android.view.View;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

/**
 * 退款申请已提交, 等待商家处理. No extras.
 */
public class ReturnMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_money);
        // findViewById for the finish button needs the layout set just above; called earlier, it
        // would find nothing and setting the listener would throw.
        initUi();
    }

    @Override
    protected void initUi() {
        initTitle("退款详情");
        findViewById(R.id.btn_return_money_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
