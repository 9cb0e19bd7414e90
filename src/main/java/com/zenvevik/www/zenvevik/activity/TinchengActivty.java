/*
 * Offers two radio buttons, yes or no, and returns the choice to the caller as the "tingche" extra
 * with result code 2. The choice is held in the field on, which stays null until a button is
 * checked, so pressing done first returns a null extra.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class TinchengActivty extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton myou,mmeiyou;
    private RadioGroup mgroup;
    private TextView mComplete;
    private RelativeLayout mReturn;
    /**
     * Set only by onCheckedChanged, to "有" or "没有"; null until a button is checked.
     */
    public String on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        initUi();

        // The activity itself handles check changes, through onCheckedChanged below.
        mgroup.setOnCheckedChangeListener(this);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TinchengActivty.this,SetMerchantsActivity.class);
                intent.putExtra("tingche",on);
                // Result code 2 marks this reply to the caller.
                setResult(2,intent);
                finish();
            }
        });


        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a result, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        myou = (RadioButton) findViewById(R.id.radioButton1);
        mmeiyou = (RadioButton) findViewById(R.id.radioButton2);
        mgroup = (RadioGroup) findViewById(R.id.radiogroup);
        mComplete = (TextView) findViewById(R.id.tv_jignying_finish_chose);
        mReturn = (RelativeLayout) findViewById(R.id.tinchechang_tv1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the two buttons leaves on unchanged.
        if (checkedId == R.id.radioButton1){
            on = "有";
        }else if (checkedId == R.id.radioButton2){
            on = "没有";
        }

    }
}
