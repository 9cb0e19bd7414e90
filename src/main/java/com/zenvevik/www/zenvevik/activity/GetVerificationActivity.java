/*
 * Checks a six-character verification code against the one the previous screen passed in, then
 * opens SetPawActivity. On creation a 60-second countdown starts on the mTiem button, and the next
 * button stays grey and unclickable. A text watcher enables the button only at exactly six
 * characters. On click, the "tab" extra chooses which identity is forwarded: a user, a mobile
 * number or a token. The countdown is cancelled in onDestroy.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.utils.CountDownTimerUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

/**
 * 输入验证码的页面
 */

public class GetVerificationActivity extends BaseActivity {
    private RelativeLayout mReturn;
    private TextView mNext;
    private EditText mED_text;
    private Button mTiem;
    private CountDownTimerUtils mCountDownTimerUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        initUi();
        // Counts down 60 000 ms in 1 000 ms steps, i.e. 60 ticks, driving the mTiem button.
        mCountDownTimerUtils = new CountDownTimerUtils(mTiem,60000L,1000L);
        mCountDownTimerUtils.start();
        // Starts grey and unclickable until the text watcher sees six characters.
        mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
        mNext.setClickable(false);
        mED_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clickability depends on the untrimmed length being exactly 6. The colour turns
                // active for any non-empty text, so e.g. 3 characters looks active but cannot be
                // clicked.
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.zuti));
                mNext.setClickable(mED_text.getText().length()==6);
                if (mED_text.getText().length()==0){
                    mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
                }
            }
        });
        //下一步按钮
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入框中的验证码
                String trim = mED_text.getText().toString().trim();

                Intent intent = getIntent();
                String tab = intent.getStringExtra("tab");
                // Each tab compares the input with the "yanma" extra; on a match it opens
                // SetPawActivity and finishes this screen, otherwise it shows a toast and stays.
                switch (tab){
                    case "1":
                        String user = getIntent().getStringExtra("user");//第一个页面传来的user
                        String yanma = getIntent().getStringExtra("yanma");//第一个页面传来的验证码
                        if (trim.equals(yanma)){
                            Intent ints = new Intent();
                            ints.setClass(GetVerificationActivity.this,SetPawActivity.class);
                            ints.putExtra("tab","1");
                            ints.putExtra("user",user);
                            startActivity(ints);
                            finish();
                        }else {
                            ToastUtil.showToast(GetVerificationActivity.this,"验证码不对,赶紧从新输入!");
                        }
                        break;
                    case "2":
                        // Tab "2" forwards the mobile number under the key "user", plus the title
                        // and button texts for the password-change screen.
                        String mobile = getIntent().getStringExtra("mobile");
                        String yanma1 = getIntent().getStringExtra("yanma");//第一个页面传来的验证码
                        if (trim.equals(yanma1)){
                            Intent ints = new Intent();
                            ints.setClass(GetVerificationActivity.this,SetPawActivity.class);
                            ints.putExtra("tab","2");
                            ints.putExtra("text_name","重新修改密码");
                            ints.putExtra("nxet_name","完成修改");
                            ints.putExtra("user",mobile);
                            startActivity(ints);
                            finish();
                        }else {
                            ToastUtil.showToast(GetVerificationActivity.this,"验证码不对,赶紧从新输入!");
                        }
                        break;
                    case "3":
                        // Tab "3" forwards the token instead of a user identifier, with the same
                        // title and button texts as tab "2".
                        String token = getIntent().getStringExtra("token");
                        String yanma3 = getIntent().getStringExtra("yanma");
                        if (trim.equals(yanma3)){
                            Intent ints = new Intent();
                            ints.setClass(GetVerificationActivity.this,SetPawActivity.class);
                            ints.putExtra("tab","3");
                            ints.putExtra("text_name","重新修改密码");
                            ints.putExtra("nxet_name","完成修改");
                            ints.putExtra("token",token);
                            startActivity(ints);
                            finish();
                        }else {
                            ToastUtil.showToast(GetVerificationActivity.this,"验证码不对,赶紧从新输入!");
                        }
                        break;

                }
            }
        });
        //返回键
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimerUtils != null) {
            // Cancelling here stops the countdown from ticking on the button after this screen is
            // gone.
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
}
