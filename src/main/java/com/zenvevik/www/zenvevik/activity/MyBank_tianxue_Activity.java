/*
 * Collects the phone number reserved with a bank card and runs a two-step check before moving on
 * to code entry. Pressing next sends action 25 with the name, ID and card number from the
 * launching intent, plus the typed number. A match (result 26, res "1") stores the card and ID
 * returned, then sends action 27 for an SMS with the token and number. When that SMS result (28)
 * has status "0", AddBank_GetVerificagionActivity opens with all collected values and this screen
 * finishes. Any other outcome leaves the screen unchanged with no message.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.MyBank_hm_yanzheng;
import com.zenvevik.www.zenvevik.bean.Registered_Validation;
import com.zenvevik.www.zenvevik.controller.Bank_yz_hm_Controller;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

public class MyBank_tianxue_Activity extends BaseActivity implements IModelChangedListener {


    private ImageView mReturn;
    private TextView mBank_name;
    private RelativeLayout mNext;
    private EditText mYuliu_hm;
    private Bank_yz_hm_Controller mController;
    private String bank;
    private String token;
    /**
     * bankcard and idcard are filled only from the match result in setui, so they stay null until
     * action 26 succeeds.
     */
    private String bankcard;
    private String idcard;
    private String tab;
    private String nature;
    private String username;
    private String logo;

    /**
     * Built as an activity field, so results from onModeChange are handled on the main thread that
     * owns the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 26: // 银行卡预留号码验证结果
                    setui((MyBank_hm_yanzheng) msg.obj);
                    break;
                case 28: // 短信验证
                    yanui((Registered_Validation) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
//短信验证返回验证码
    private void yanui(Registered_Validation testyanzheng) {
        if (testyanzheng.getStatus().equals("0")){
            // The number is read again here, so an edit made while the requests ran is what gets
            // forwarded, not necessarily the number that was matched.
            String yuliu_hm = mYuliu_hm.getText().toString().trim();
            Intent intent = new Intent(MyBank_tianxue_Activity.this, com.zenvevik.www.zenvevik.activity.AddBank_GetVerificagionActivity.class);
            intent.putExtra("tab", tab);
            intent.putExtra("token", token);
            // The code returned by the server travels as "yanma"; keys such as "bank_naem" have to
            // match what the next screen reads.
            intent.putExtra("yanma", testyanzheng.getData().getCode());
            intent.putExtra("bankcard",bankcard);
            intent.putExtra("idcard",idcard);
            intent.putExtra("bank_naem", bank);
            intent.putExtra("nature",nature);
            intent.putExtra("yuliu_hm",yuliu_hm);
            intent.putExtra("username",username);
            intent.putExtra("logo",logo);
            startActivity(intent);
            // Finishing removes this step from the back stack, so going back from code entry skips
            // it.
            finish();
        }
    }

    private void setui(MyBank_hm_yanzheng mybank) {
        // Only res "1" counts as a match; any other value does nothing.
        if (mybank.getResult().getRes().equals("1")){
            bankcard = mybank.getResult().getBankcard();
            idcard = mybank.getResult().getIdcard();
            ToastUtil.showToast(MyBank_tianxue_Activity.this, "匹配成功");
            String hm = mYuliu_hm.getText().toString().trim();
            mController.sendAsyncMessage(27,token,hm); //发送短信验证请求
            Log.i("tiancao", "匹配成功后发送一个短信验证请求");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybank_tianxie);
        initUi();

        mController = new Bank_yz_hm_Controller(MyBank_tianxue_Activity.this);
        mController.setListener(MyBank_tianxue_Activity.this);
        final Intent intent = getIntent();
        tab = intent.getStringExtra("tab");
        token = intent.getStringExtra("token");
        bank = intent.getStringExtra("bank");
        nature = intent.getStringExtra("nature");
        username = intent.getStringExtra("username");
        logo = intent.getStringExtra("logo");
        mBank_name.setText(bank);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values come from the launching intent, not from fields; this local
                // username shadows the field of the same name.
                String username = intent.getStringExtra("username");
                String sfz = intent.getStringExtra("sfz");
                String kh = intent.getStringExtra("kh");
                checking(username,sfz,kh);
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
//匹配银行卡
    private void checking(String username, String sfz, String kh) {
        String hm = mYuliu_hm.getText().toString().trim();
        // The answer to action 25 returns as action 26 through onModeChange.
        mController.sendAsyncMessage(25,username,sfz,kh,hm); //预留号码的匹配
    }

    @Override
    protected void initUi() {
        mReturn = (ImageView) findViewById(R.id.iv_return);
        mBank_name = (TextView) findViewById(R.id.add_user);
        mYuliu_hm = (EditText) findViewById(R.id.add_shenfzh);
        mNext = (RelativeLayout) findViewById(R.id.next_tv);
    }
//传来的值
    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array means no result: a network toast is shown and nothing is posted.
        if (values == null) {
            ToastUtil.showToast(MyBank_tianxue_Activity.this, "亲! 你没有开网络哦");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }


}
