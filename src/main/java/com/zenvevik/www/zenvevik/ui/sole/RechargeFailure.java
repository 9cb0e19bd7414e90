/*
 * Activity that reports a failed recharge: it displays the text passed in the "tab" intent extra
 * and closes when the return view is tapped, going back to the screen that started it.
 */
package com.zenvevik.www.zenvevik.ui.sole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class RechargeFailure extends BaseActivity {
    private TextView mReturn;
    private TextView mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_failure_ui);
        initUi();
        Intent intent = getIntent();
        // The caller supplies the message under the "tab" extra, and it is shown unchanged.
        String tab = intent.getStringExtra("tab");
        mTab.setText(tab);
        mReturn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mReturn = (TextView) findViewById(R.id.rechargesucceed_finish);
        mTab = (TextView) findViewById(R.id.recharge_jinge_tv);

    }
}
