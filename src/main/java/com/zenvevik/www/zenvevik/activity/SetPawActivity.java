/*
 * Collects a new password twice and sends it for one of three flows chosen by the caller's "tab"
 * extra: "1" registers the user, "2" resets a forgotten password and "3" changes the password
 * using a token. The Next button checks that both entries match and are non-empty, then asks the
 * controller to run action 3, 31 or 33. Controller replies come back through onModeChange and are
 * passed to the handler. The handler routes them by action code 4, 34 or 32 to the matching result
 * method, which shows a toast and moves on to the next screen.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.RResult;
import com.zenvevik.www.zenvevik.controller.RegisteredController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.IntentUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

/**
 * 设置密码
 */
public class SetPawActivity extends BaseActivity implements IModelChangedListener {
    private TextView mNext;
    private EditText mPaw1;
    private EditText mPaw2;
    private RelativeLayout mReturn;
    private RegisteredController mController;
    //注册用的用户名
    private String user;
    //在一次输入的密码
    private String paw2;
    //修改密码界面
    private TextView mText_name;
    //4注册
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Unknown action codes fall through the switch and are ignored.
                switch (msg.what) {
                    case 4:
                        registered((RResult) msg.obj);
                        break;
                    case 32:
                        //修改密码
                        congsetui((RResult) msg.obj);
                        break;
                    case 34:
                        //忘记密码
                        jifuui((RResult) msg.obj);
                        break;
                }
            }
        }
    };

    /**
     * 忘记密码
     *
     * @param result
     */
    private void jifuui(RResult result) {
        // Reset reply: status "0" clears the application's first-time-login flag and opens the
        // user info screen, and a message of "用户已存在" or "未知错误" is toasted and also leads there.
        // Replies matching none of the three checks leave this screen as it is.
        if (result.getStatus().equals("0")) {
            //改变全局变量里的值
            MyApplication myApplication = (MyApplication) getApplication();
            myApplication.setTheFirstTimeLogin(false);
            ToastUtil.showToast(SetPawActivity.this, "修改成功");
            IntentUtils.startActivity(SetPawActivity.this, SetUserInfo.class);
            finish();
        }
        if (result.getMsg().equals("用户已存在")) {
            ToastUtil.showToast(SetPawActivity.this, result.getMsg());
            IntentUtils.startActivity(SetPawActivity.this, SetUserInfo.class);
            finish();
        }
        if (result.getMsg().equals("未知错误")) {
            ToastUtil.showToast(SetPawActivity.this, result.getMsg());
            IntentUtils.startActivity(SetPawActivity.this, SetUserInfo.class);
            finish();
        }
    }

    /**
     * 修改密码
     *
     * @param result
     */
    private void congsetui(RResult result) {
        // Same three checks as jifuui, but success sets the first-time-login flag to true instead
        // of false.
        if (result.getStatus().equals("0")) {
            //改变全局变量里的值
            MyApplication myApplications = (MyApplication) getApplication();
            myApplications.setTheFirstTimeLogin(true);
            ToastUtil.showToast(SetPawActivity.this, "修改成功");
            IntentUtils.startActivity(SetPawActivity.this, SetUserInfo.class);
            finish();
        }
        if (result.getMsg().equals("用户已存在")) {
            ToastUtil.showToast(SetPawActivity.this, result.getMsg());
            IntentUtils.startActivity(SetPawActivity.this, SetUserInfo.class);
            finish();
        }
        if (result.getMsg().equals("未知错误")) {
            ToastUtil.showToast(SetPawActivity.this, result.getMsg());
            IntentUtils.startActivity(SetPawActivity.this, SetUserInfo.class);
            finish();
        }
    }

    /**
     * 注册
     *
     * @param result
     */
    private void registered(RResult result) {
        // On success the login screen is opened with tab "newuser" plus the entered user and the
        // confirmed password so it can sign in; the two known error messages send the user back to
        // Safety_Activity instead.
        if (result.getStatus().equals("0")) {
            //改变全局变量里的值
            MyApplication myApplication = (MyApplication) getApplication();
            myApplication.setTheFirstTimeLogin(false);
            ToastUtil.showToast(SetPawActivity.this, "注册成功");
            Intent i = new Intent(SetPawActivity.this, LoginActivity.class);
            i.putExtra("tab", "newuser");
            i.putExtra("user", user);
            i.putExtra("paw", paw2);
            startActivity(i);
            finish();

        }
        if (result.getMsg().equals("用户已存在")) {
            ToastUtil.showToast(SetPawActivity.this, result.getMsg());
            IntentUtils.startActivity(SetPawActivity.this, Safety_Activity.class);
            finish();
        }
        if (result.getMsg().equals("未知错误")) {
            ToastUtil.showToast(SetPawActivity.this, result.getMsg());
            IntentUtils.startActivity(SetPawActivity.this, Safety_Activity.class);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaw);
        initUi();
        // user is kept for the login hand-off after registration, while the click handler re-reads
        // the extra on its own.
        user = getIntent().getStringExtra("user");
        //控制层
        mController = new RegisteredController(this);
        //设置监听
        mController.setListener(this);
        //设置下一步无法点击
        mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
        // Next starts grey; the watcher on the first field switches it to the theme colour once
        // text is typed and back to grey when that field is emptied.
        mNext.setClickable(false);
        setLogin();


        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }

    /**
     * 设置登陆
     */
    private void setLogin() {
        //下一步
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取密码
                String paw1 = mPaw1.getText().toString().trim();
                // paw2 is kept in a field because registered() passes it on to the login screen.
                paw2 = mPaw2.getText().toString().trim();
                //获取是哪个界面点击跳转过来
                //设置密码传来的是1   忘记密码传来的是2修改密码传来是3
                String tab = getIntent().getStringExtra("tab");
                // The tab extra must be present, since a switch on a null String throws
                // NullPointerException; unknown values do nothing.
                switch (tab) {
                    case "1":
                        String us = getIntent().getStringExtra("user");
                        // Spaces are removed from the user name, e.g. "1 2 3" becomes "123".
                        us = us.replace(" ", "");
                        if (paw1.equals(paw2) && !paw1.isEmpty() && !paw2.isEmpty()) {
                            //执行注册
                            mController.sendAsyncMessage(3, us, paw1);
                        } else {
                            ToastUtil.showToast(SetPawActivity.this, "亲,输入的密码不一致");
                        }
                        break;
                    case "2":
                        //点击下一步变成确定
                        mText_name.setText(getIntent().getStringExtra("text_name"));
                        mNext.setText(getIntent().getStringExtra("nxet_name"));
                        String uss = getIntent().getStringExtra("user");
                        uss = uss.replace(" ", "");
                        if (paw1.equals(paw2) && !paw1.isEmpty() && !paw2.isEmpty()) {
                            //执行忘记密码
                            mController.sendAsyncMessage(31, uss, paw1);
                        } else {
                            ToastUtil.showToast(SetPawActivity.this, "亲,输入的密码不一致");
                        }
                        break;
                    case "3":
                        mText_name.setText(getIntent().getStringExtra("text_name"));
                        mNext.setText(getIntent().getStringExtra("nxet_name"));
                        //修改密码
                        String token = getIntent().getStringExtra("token");
                        // The change flow identifies the user by the token extra instead of a user
                        // name.
                        if (paw1.equals(paw2) && !paw1.isEmpty() && !paw2.isEmpty()) {
                            //执行修改密码
                            mController.sendAsyncMessage(33, token, paw1);
                        } else {
                            ToastUtil.showToast(SetPawActivity.this, "亲,输入的密码不一致");
                        }
                        break;
                }
            }
        });
        //监听
        mPaw1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first field is watched, so typing in the second field never changes the
                // button's colour.
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.zuti));
                if (mPaw1.getText().length() != 6) {
                    mNext.setClickable(true);
                }
                if (mPaw1.getText().length() == 0) {
                    mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
                }
            }
        });

    }

    @Override
    protected void initUi() {
        mNext = (TextView) findViewById(R.id.setpaw_rl5);
        //修改密码
        mText_name = (TextView) findViewById(R.id.text_name);
        mReturn = (RelativeLayout) findViewById(R.id.setpaw_rl99);
        mPaw1 = (EditText) findViewById(R.id.setpaw_et1);
        mPaw2 = (EditText) findViewById(R.id.setpaw_et2);

    }

    /**
     * A null values array means no network and only shows a toast; otherwise the first value goes
     * to the handler under the action code, moving the work onto the main thread.
     */
    @Override
    public void onModeChange(int action, Object... values) {
        if (values == null) {
            ToastUtil.showToast(SetPawActivity.this, "亲,你没有开网络呢");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }
}
