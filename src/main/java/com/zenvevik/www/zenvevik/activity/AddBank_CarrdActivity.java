/*
 * Collects a cardholder name, an ID number and a card number, checks them locally, and asks the
 * controller to look up the card number before moving on to the next form. Controller results come
 * in through onModeChange and are posted to mHandler, which dispatches on the action code: 22
 * carries the card lookup result and 24 the ID check result. Every edit of the ID field sends
 * action 23. Pressing next sends action 21, but only after the local checks pass. A non-null
 * lookup forwards the entered fields, plus token, tab and the lookup's bank, nature and logo, to
 * MyBank_tianxue_Activity, and this screen finishes.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Juhe_yanzheng;
import com.zenvevik.www.zenvevik.bean.MyBank_sfz_yanzheng;
import com.zenvevik.www.zenvevik.controller.AddBankController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

/**
 * 添加银行卡的页面
 */

public class AddBank_CarrdActivity extends BaseActivity implements IModelChangedListener {

    private ImageView mReturn;
    private EditText mUsername;
    private EditText mSfz;
    private EditText mKh;
    private RelativeLayout mNext;
    private String token;
    private String tab;
    private AddBankController mController;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * setui and serui2 run there. Any other action code is ignored.
     */
    private Handler mHandler =new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 22:
                    setui((Juhe_yanzheng) msg.obj);
                    break;
                case 24:
                    serui2((MyBank_sfz_yanzheng) msg.obj);
                    break;
            }

        };
    };

    /**
     * 身份证号验证通过的提示
     * @param obj
     */
    private void serui2(MyBank_sfz_yanzheng obj) {
        // Only error code 200 gives feedback. Any other code is silent. Assumes obj is non-null.
        if (obj.getError_code()==200) {
            ToastUtil.showToast(this, "证件可用");
        }
    }
    /**
     * 根据输入的银行卡号去扫描卡号 保证对的
     * @param obj
     */
    private void setui(Juhe_yanzheng obj) {
        // A null result is treated as a wrong card number. A non-null result is assumed to have a
        // non-null getResult().
        if (obj!=null) {
            Intent intent =new Intent(AddBank_CarrdActivity.this,MyBank_tianxue_Activity.class);
            String bank =obj.getResult().getBank();
            String nature=obj.getResult().getNature();
            String logo = obj.getResult().getLogo();
            String name =mUsername.getText().toString().trim();
            String sfz=mSfz.getText().toString().trim();
            String kh= mKh.getText().toString().trim();
            // token and tab were read from the launching intent in onCreate and are passed on
            // unchanged, possibly as null.
            intent.putExtra("tab",tab);
            intent.putExtra("token",token);
            intent.putExtra("bank",bank);
            intent.putExtra("username",name);
            intent.putExtra("sfz",sfz);
            intent.putExtra("kh",kh);
            intent.putExtra("nature",nature);
            intent.putExtra("logo",logo);
            startActivity(intent);
            // Finishing here takes this form off the back stack, so pressing back on the next
            // screen does not return to it.
            finish();
        }else{
            ToastUtil.showToast(AddBank_CarrdActivity.this,"输入的银行账号不对");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbank_carrd);
        // initUi must run before the listeners below are attached, because it assigns the views
        // they use.
        initUi();
        Intent intent =getIntent();
        token = intent.getStringExtra("token");
        tab =intent.getStringExtra("tab");
        // The controller has to exist before the ID watcher is added, since the watcher calls
        // mController on every edit.
        mController = new AddBankController(this);
        mController.setListener(this);
        //身份证的监听
        mSfz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim =s.toString().trim();
                // This fires on every keystroke, including partial and empty input, so action 23
                // is sent once per edit with the trimmed text.
                mController.sendAsyncMessage(23,trim);
            }
        });
        //点击下一步
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uername =mUsername.getText().toString().trim();
                String sfz =mSfz.getText().toString().trim();
                String kh =mKh.getText().toString().trim();
                // The checks run in order and stop at the first failure: any empty field, then an
                // ID length other than exactly 18 (17 characters is rejected), then a card number
                // shorter than 15 characters.
                if (uername.equals("") || sfz.equals("")||kh.equals("")) {
                    ToastUtil.showToast(AddBank_CarrdActivity.this,"姓名或身份证号或银行卡号不能为空");
                }else {
                    if (sfz.length()!=18) {
                        ToastUtil.showToast(AddBank_CarrdActivity.this,"请准确填写身份证号");
                    }else {
                        // A 16-digit card number passes and a 14-digit one fails. Only the length
                        // is checked here; whether the number is valid is left to the lookup sent
                        // as action 21.
                        if (kh.length()<15) {
                            ToastUtil.showToast(AddBank_CarrdActivity.this,"请准确填写银行卡号");
                        }else {
                            //根据输入的银行卡号去扫描卡号 保证对的
                            mController.sendAsyncMessage(21,kh);
                            Log.i("tiancao","到这里了");
                        }
                    }
                }
            }
        });
        //点击回退
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called straight after finish, this replaces the default exit animation with the
                // given pair.
                overridePendingTransition(R.anim.anim_notification_no_anim,R.anim.anim_nofitication_activity_exit);
            }
        });
    }
    @Override
    protected void initUi() {
        mReturn = (ImageView) findViewById(R.id.iv_return);
        mUsername = (EditText) findViewById(R.id.add_user);
        mSfz = (EditText) findViewById(R.id.add_shenfzh);
        mKh = (EditText) findViewById(R.id.add_kahao);
        mNext = (RelativeLayout) findViewById(R.id.next_tv);

    }

    @Override
    public void onModeChange(int action, Object... values) {
        Message mag =new Message();
        mag.what=action;
        // Only the first value is forwarded, so values must hold at least one element.
        mag.obj=values[0];
        mHandler.sendMessage(mag);
    }
}
