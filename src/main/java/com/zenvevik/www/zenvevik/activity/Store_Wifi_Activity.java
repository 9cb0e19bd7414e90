/*
 * Uses the same layout and behaviour as StoreWifiActivity: the trimmed wifi text goes back under
 * "wifi" with result code 4, and the back area just closes.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class Store_Wifi_Activity extends BaseActivity {

    private RelativeLayout mReturn;
    private EditText mzhanghao;
    private TextView mNest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_wifi);
        initUi();

        mNest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field yields an empty string, so the caller always receives a non-null
                // value.
                String zhanghao = mzhanghao.getText().toString().trim();
                Intent intent = new Intent();
                intent.setClass(Store_Wifi_Activity.this,SetMerchantsActivity.class);
                intent.putExtra("wifi",zhanghao);
                // The caller tells this reply apart by result code 4.
                setResult(4,intent);
                finish();
            }
        });


        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        // Must run before onCreate attaches the click listeners, since both listeners use these
        // views.
        mzhanghao = (EditText) findViewById(R.id.wifi_content1);
        mNest = (TextView)findViewById(R.id.wancheng);

        mReturn = (RelativeLayout) findViewById(R.id.return_rl9912);
    }
}
