/*
 * Final step of adding a bank card: the user types a six-character code, which is compared locally
 * with the "yanma" extra supplied by the launching screen. On a match, the card details from the
 * launching intent are sent with action 29. A reply on code 30 with status "0" shows success and
 * sends action 45 with the token. A reply on code 46 with status 0 opens either the withdrawal
 * screen or MyBank_Carrd, depending on tab. A 60-second countdown on the resend button starts in
 * onCreate and is cancelled in onDestroy.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.AddBank_RE_Controller;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.AppManager;
import com.zenvevik.www.zenvevik.utils.CountDownTimerUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

/**
 * 输入接收到的验证码 提交审核界面
 */

public class AddBank_GetVerificagionActivity extends BaseActivity implements IModelChangedListener {

    private TextView mNext;
    private EditText mED_text;
    private String token;
    private String tab;
    private Button mTiem;
    private Intent intent;
    private AddBank_RE_Controller mController;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Routes controller replies by action code: 46 carries a Bank_card and 30 a Reset. Other codes
     * are ignored.
     */
    private Handler mHandler =new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 46:
                    setbankui((Bank_card)msg.obj);
                    break;
                case 30:
                    serui((Reset) msg.obj);
                    break;
            }
        };
    };
    private RelativeLayout mReturn;
    /*
    点击发送审核后调转的方法
     */
    private void setbankui(Bank_card obj) {
        // Only status 0 navigates; any other status leaves the screen as it is. tab comes from the
        // launching intent and must be non-null here.
        if (obj.getStatus()==0) {
            if (tab.equals("2")) {
                Intent intent =new Intent(AddBank_GetVerificagionActivity.this,Bank_WithdraawalsActivity.class);
                intent.putExtra("tab","2");
                // The extra key depends on the branch: bnd_card3 for the withdrawal screen and
                // bnd_card for MyBank_Carrd. Only the second branch also passes the token.
                intent.putExtra("bnd_card3",obj);
                startActivity(intent);
                finish();
            }else{
            Intent intent =new Intent(AddBank_GetVerificagionActivity.this,MyBank_Carrd.class);
            intent.putExtra("tab","2");
            intent.putExtra("bnd_card",obj);
            intent.putExtra("token",token);
            startActivity(intent);
            finish();
            }
            // This runs after either branch has started its screen, asking AppManager to finish
            // MyBank_Carrd by class.
            AppManager appManager =AppManager.getAppManager();
            appManager.finishActivity(MyBank_Carrd.class);
        }
    }
    /**
     * 点击发送完成之后所刷新的界面 这是对我selet接口重新发送一次
     * @param obj
     */
    private void serui(Reset obj) {
        // Unlike Bank_card, Reset reports its status as a string, so it is compared with "0".
        if (obj.getStatus().equals("0")) {
            ToastUtil.showToast(AddBank_GetVerificagionActivity.this,"添加成功");
            // Action 45 starts the follow-up request. The handler routes code 46 replies to
            // setbankui.
            mController.sendAsyncMessage(45,token);
        }else{
            ToastUtil.showToast(AddBank_GetVerificagionActivity.this,obj.getMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank_yz);
        initUi();
        mController = new AddBank_RE_Controller(this);
        mController.setListener(this);
        // A total of 60000 ms with a 1000 ms interval gives 60 ticks on the resend button.
        mCountDownTimerUtils = new CountDownTimerUtils(mTiem, 60000, 1000);
        mCountDownTimerUtils  .start();
        intent =getIntent();
        token = intent.getStringExtra("token");
        tab =intent.getStringExtra("tab");
        // Declared final so the click listener can capture it. If the extra is missing it is null,
        // trim.equals(null) is false, and every entered code is rejected.
        final String yanma =intent.getStringExtra("yanma");
        //创建这个页面的时候 下一步的按钮是不可以点击的
        mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
        // next starts grey and unclickable; only the watcher below can enable it.
        mNext.setClickable(false);
        mED_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //监听输入框先将 下一步改为灰色
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 *判断输入框的改变 如果改变了 就可以点击下一步
                 */
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.zuti));
                // Clickable only at exactly six characters. For example, five characters shows the
                // active colour but cannot be clicked, and zero characters goes back to grey and
                // unclickable.
                mNext.setClickable(mED_text.getText().length()==6);
                if ( mED_text.getText().length()==0){
                    mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
                }
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim =mED_text.getText().toString().trim();
                if (trim.equals(yanma)) {
                    // This local token shadows the field but is read from the same intent extra,
                    // so the values match.
                    String token =intent.getStringExtra("token");
                    // These extras are passed to action 29 in the order token, bankcard, idcard,
                    // bank_naem, nature, yuliu_hm, username, logo. The varargs call is positional,
                    // so reordering them changes what each argument means to the controller.
                    String bankcard=intent.getStringExtra("bankcard");
                    String idcard =intent.getStringExtra("idcard");
                    String bank_naem =intent.getStringExtra("bank_naem");
                    String nature =intent.getStringExtra("nature");
                    String yuliu_hm =intent.getStringExtra("yuliu_hm");
                    String username =intent.getStringExtra("username");
                    String logo=intent.getStringExtra("logo");
                    //上传银行卡信息到服务器
                    mController.sendAsyncMessage(29,token,bankcard,idcard,bank_naem,nature,yuliu_hm,username,logo);

                }else{
                    //验证码不对
                    ToastUtil.showToast(AddBank_GetVerificagionActivity.this,"验证码不对,赶紧从新输入!");
                }
            }
        });
        //点击回退
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭银行卡页面和当前页面
                AppManager appManager =AppManager.getAppManager();
                // Going back closes MyBank_Carrd as well as this screen.
                appManager.finishActivity(MyBank_Carrd.class);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before the activity is torn down, so it stops ticking against this
        // screen's button.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initUi() {
        mNext = (TextView) findViewById(R.id.verification_tv2);
        mReturn = (RelativeLayout) findViewById(R.id.verification_rl);
        mED_text = (EditText) findViewById(R.id.Verification_ed);
        mTiem = (Button) findViewById(R.id.time_fasong);
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is dropped. Otherwise only the first element is forwarded.
        if(values!=null) {
            Message mag = new Message();
            mag.what = action;
            mag.obj = values[0];
            mHandler.sendMessage(mag);
        }
    }
}
