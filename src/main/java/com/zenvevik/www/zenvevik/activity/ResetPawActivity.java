/*
 * Sets a new password for the account named in the "user" intent extra. Next sends action 15
 * through ResetPawController only when both trimmed fields are non-empty and equal. The reply
 * comes back through onModeChange, is posted to mHandler and reaches registered as action 16. A
 * status of "0" clears the first-login flag, stores the AES-encrypted password in UserDao and
 * returns to LoginActivity; a reply message of "未知错误" also returns to login after a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.ResetPawController;
import com.zenvevik.www.zenvevik.db.UserDao;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.AESUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

public class ResetPawActivity extends BaseActivity implements IModelChangedListener{
    private RelativeLayout mReturn;
    private TextView mNext;
    private EditText mPaw1;
    private EditText mPaw2;
    private ResetPawController mController;
    /**
     * Set on each Next tap, so registered encrypts and stores the same value that was sent (paw1
     * equals paw2 at that point).
     */
    private String paw2;

    /**
     * Runs reply handling on the thread that constructed the activity. Only action 16 is handled,
     * and other codes are dropped.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 16:
                        registered((Reset) msg.obj);
                        break;
                }
            }
        }
    };

    private void registered(Reset obj) {
        // The status is compared as a string, so only the text "0" counts as success.
        if (obj.getStatus().equals("0")){
            ((MyApplication)(getApplication())).setTheFirstTimeLogin(false);
            UserDao dao = new UserDao(this);
            try {
                // If encryption or storage throws, the error is only printed; the success toast
                // and the return to login still happen.
                String encrypt = AESUtils.encrypt(paw2);
                dao.update("password",encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(this,"重置密码成功");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_right_tanchu,R.anim.anim_activity_right_tuichu);
            finish();
        }if (obj.getMsg().equals("未知错误")){
            ToastUtil.showToast(this,obj.getMsg());
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_right_tanchu,R.anim.anim_activity_right_tuichu);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpaw);
        initUi();
        Intent intent = getIntent();
        String user = intent.getStringExtra("user");
        Log.i("tianc",user);
        mController = new ResetPawController(this);
        mController.setListener(this);
        mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
        mNext.setClickable(false);
        // All spaces are removed before the user is captured by the Next listener; for example "12
        // 34" becomes "1234".
        user = user.replace(" ","");
        setLogin(user);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setLogin(final String user) {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paw1 = mPaw1.getText().toString().trim();
                paw2 = mPaw2.getText().toString().trim();
                // Both values are trimmed before comparing; an empty field never counts as matching.
                if (paw1.equals(paw2)  &&
                        !paw1.isEmpty() &&
                        !paw2.isEmpty()){
                    // paw1 is sent, which equals paw2 here.
                    mController.sendAsyncMessage(15,user,paw1);
                }else {
                    ToastUtil.showToast(ResetPawActivity.this, "亲,输入的密码不一致");
                }
            }
        });

        mPaw1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first field drives the button. Any edit switches it to the theme
                // colour, and an empty field switches it back to grey. Clickability is set to true
                // for any length other than 6, such as 5 or 0, and left unchanged at exactly 6.
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.zuti));
                if (mPaw1.getText().length() != 6){
                    mNext.setClickable(true);
                }
                if(mPaw1.getText().length() == 0) {
                    mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
                }
            }
        });


    }

    @Override
    protected void initUi() {
        mNext = (TextView) findViewById(R.id.setpaw_rl5);
        mReturn = (RelativeLayout) findViewById(R.id.setpaw_rl99);
        mPaw1 = (EditText) findViewById(R.id.setpaw_et1);
        mPaw2 = (EditText) findViewById(R.id.setpaw_et2);
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is treated as no network and only shows a toast. Otherwise the first
        // value must be the Reset bean cast in handleMessage.
        if (values == null){
            ToastUtil.showToast(this,"亲,你没有开网络呢");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }

}
