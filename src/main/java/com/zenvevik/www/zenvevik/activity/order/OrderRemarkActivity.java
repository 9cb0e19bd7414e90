/*
 * Lets the user type an order remark and hands it back, under the "remark" extra with RESULT_OK,
 * to the screen that started this one with startActivityForResult.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class OrderRemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only when the add button is tapped.
     */
    private EditText etRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_remark);
        initUi();
    }

    @Override
    protected void initUi() {
        initTitle("添加备注");
        etRemark = (EditText) findViewById(R.id.et_edit_remark);
        TextView btnAddRemark = (TextView) findViewById(R.id.btn_add_remark);
        btnAddRemark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_remark:
                //完成备注
                finishAddRemark();
                break;
        }
    }

    /**
     * 完成备注,返回备注内容
     */
    private void finishAddRemark() {
        String remark = etRemark.getText().toString();
        // An empty remark sets no result, so the caller sees a cancelled result and keeps any
        // remark it already had. The screen closes in both cases.
        if (!TextUtils.isEmpty(remark)){
            Intent intent =  new Intent();
            intent.putExtra("remark",remark);
            setResult(RESULT_OK,intent);
        }
        finish();
    }
}
