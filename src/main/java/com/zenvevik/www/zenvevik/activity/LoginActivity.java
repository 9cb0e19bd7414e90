/*
 * Signs a user in with a phone number and password, and requests a verification code for
 * registration or password recovery. Every network call runs on a new background thread through
 * NetHttpUtil.doPost, then returns to the UI thread to close the progress dialog and handle the
 * JSON, where status "0" means success. A successful login replaces the stored token and account
 * rows, fills the application object and closes any open home screen before opening the next one.
 * A successful code request passes the phone number and the returned code to the next screen as
 * extras.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.RResult;
import com.zenvevik.www.zenvevik.bean.Registered_Validation;
import com.zenvevik.www.zenvevik.bean.UserDate;
import com.zenvevik.www.zenvevik.bean.Userinfo;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.db.UserDao;
import com.zenvevik.www.zenvevik.utils.AppManager;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.HashMap;

/**
 * 登录
 * Extras: "nde" a message shown on arrival; "tab" = "newuser" with "user" and "paw" right after
 * registration, which signs in at once and goes on to the profile setup.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The login call posts mobile and password. Both code endpoints post mobile only.
     */
    private static final String LOGIN_URL = "http://api.shopapp.example/user/user/login";
    private static final String REGISTER_CODE_URL = "http://api.shopapp.example/user/user/register-code";
    private static final String FIND_PASSWD_CODE_URL = "http://api.app-backend.example/user/user/find-passwd-code";

    private EditText etUser;
    private EditText etPaw;
    //注册后首次登录
    private boolean isNewUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before the extras are applied, since they write into etUser and etPaw.
        initUi();
        Intent intent = getIntent();
        String nde = intent.getStringExtra("nde");
        if (!TextUtils.isEmpty(nde)) {
            ToastUtil.showToast(this, nde);
        }
        // Calling equals on the literal also handles a missing extra, which is null.
        if ("newuser".equals(intent.getStringExtra("tab"))) {
            isNewUser = true;
            etUser.setText(intent.getStringExtra("user"));
            etPaw.setText(intent.getStringExtra("paw"));
            // Logging in straight away puts the passed credentials through the same checks as a
            // tap.
            login();
        } else {
            //上次登录的用户
            Userinfo userinfo = new UserDao(this).querylastSaveUser();
            // Null when no account was saved, and then the fields stay empty.
            if (userinfo != null) {
                etUser.setText(userinfo.getUsername());
                etPaw.setText(userinfo.getPassword());
            }
        }
    }

    @Override
    protected void initUi() {
        etUser = (EditText) findViewById(R.id.et_login_user);
        etPaw = (EditText) findViewById(R.id.et_login_paw);
        TextView tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_login_register:
                getCode(REGISTER_CODE_URL, true);
                break;
            case R.id.tv_login_forget:
                getCode(FIND_PASSWD_CODE_URL, false);
                break;
            case R.id.tv_login_close:
                finish();
                break;
        }
    }

    private String getMobile() {
        // Removes spaces, so a number typed in spaced groups still reaches 11 characters. Only the
        // length is checked later, not that every character is a digit.
        return etUser.getText().toString().replace(" ", "").trim();
    }

    /**
     * 登录
     */
    private void login() {
        final String mobile = getMobile();
        final String paw = etPaw.getText().toString().trim();
        // The phone number must be exactly 11 characters. The password only needs to be non-empty
        // after trimming.
        if (mobile.length() != 11) {
            tips("提示：", "请输入正确的手机号~");
            return;
        }
        if (TextUtils.isEmpty(paw)) {
            tips("提示：", "请输入密码~");
            return;
        }
        showProgress("正在登录...");
        // The request runs off the UI thread, and runOnUiThread brings the result back because the
        // progress dialog, views and toasts must be touched from the UI thread.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", paw);
                final String json = NetHttpUtil.doPost(LOGIN_URL, params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The captured mobile and password are passed along, so what gets saved
                        // matches what was sent, not what the fields hold later.
                        dealLoginResult(json, mobile, paw);
                    }
                });
            }
        }.start();
    }

    private void dealLoginResult(String json, String mobile, String paw) {
        // A null or empty response is treated as no network connection.
        if (TextUtils.isEmpty(json)) {
            ToastUtil.showToast(this, "亲,你没有开网络呢");
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // Success needs status "0" and a data object with a non-empty token. Anything else
            // falls through to the server's msg or a default message.
            if ("0".equals(jsonObject.getString("status"))) {
                UserDate user = JSON.parseObject(jsonObject.getString("data"), UserDate.class);
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    saveUser(user, mobile, paw);
                    ((MyApplication) getApplication()).setmUserinfo(JSON.parseObject(json, RResult.class));
                    goOn();
                    // Returning here skips the failure tip below.
                    return;
                }
            }
            String msg = jsonObject.getString("msg");
            tips("提示：", TextUtils.isEmpty(msg) ? "登录失败,请稍后重试~" : msg);
        } catch (Exception e) {
            e.printStackTrace();
            tips("提示：", "服务器繁忙,请稍后重试！");
        }
    }

    /**
     * token 与用户数据存入 TokenDao(顺序同 addToken), 账号密码存入 UserDao(密码加密保存)
     */
    private void saveUser(UserDate u, String mobile, String paw) {
        TokenDao tokenDao = new TokenDao(this);
        // Deleting first leaves a single token row, the one for this login.
        tokenDao.deleteToken();
        tokenDao.addToken(u.getToken(), u.getSex(), u.getFriends_num(), u.getRemark(), u.getLogin_times(),
                u.getId_card_negative(), u.getLast_time(), u.getType(), u.getCity_id(), u.getNick_name(),
                u.getBalance(), u.getId_card_positive(), u.getHead_img(), u.getLongitude(), u.getFk_store_id(),
                u.getSignature(), u.getTotal_recharge(), u.getProvince_id(), u.getStatus(), u.getDistrict_id(),
                u.getPay_passwd(), u.getShare_binding(), u.getTotal_withdraw(), u.getUser_name(),
                u.getUpdate_time(), u.getEmail(), u.getFreeze(), u.getTrue_name(), u.getPk_user_id(),
                u.getCreate_time(), u.getLatitude(), u.getMobile(), u.getStore_id());

        UserDao userDao = new UserDao(this);
        // Clearing first leaves only this account, which querylastSaveUser returns the next time
        // this screen opens.
        userDao.deleteAll();
        userDao.saveUser(mobile, paw);

        MyApplication application = (MyApplication) getApplication();
        application.setMtoken(u.getToken());
        application.setStoreId(u.getStore_id());
        // The application object keeps the token, store id, balance and a checked-token flag for
        // other screens to read.
        application.setTokenCheckStatus(true);
        application.setmMani(u.getBalance());
    }

    /**
     * 登录成功: 新注册的用户去完善资料, 其他回到首页
     */
    private void goOn() {
        // RESULT_OK is returned to a caller that started this screen for a result.
        setResult(RESULT_OK);
        //首页按旧的登录状态建的, 重新打开
        AppManager.getAppManager().finishActivity(HomeActivity.class);
        if (isNewUser) {
            startActivity(new Intent(this, RegisterSuccessActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Finishing removes login from the back stack.
        finish();
    }

    /**
     * 获取验证码: 注册去 GetVerificationActivity, 忘记密码去 RetrieveActivity
     */
    private void getCode(final String url, final boolean isRegister) {
        final String mobile = getMobile();
        // Only the phone number is needed to request a code, and it is checked the same way as for
        // login.
        if (mobile.length() != 11) {
            tips("提示：", "请先输入正确的手机号~");
            return;
        }
        showProgress("正在获取验证码...");
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                // The url chosen in onClick decides whether this is a registration or a recovery
                // request.
                final String json = NetHttpUtil.doPost(url, params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        dealCode(json, mobile, isRegister);
                    }
                });
            }
        }.start();
    }

    private void dealCode(String json, String mobile, boolean isRegister) {
        if (TextUtils.isEmpty(json)) {
            ToastUtil.showToast(this, "亲,你没有开网络呢");
            return;
        }
        // Stays null if parsing throws, which sends the flow into the failure branch.
        Registered_Validation validation = null;
        try {
            validation = JSON.parseObject(json, Registered_Validation.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fails if parsing failed, the status isn't "0" or there is no data object.
        if (validation == null || !"0".equals(validation.getStatus()) || validation.getData() == null) {
            String msg = null;
            try {
                // The response is parsed again only to read msg. If that also fails, the default
                // message is shown.
                msg = JSON.parseObject(json).getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            tips("提示：", TextUtils.isEmpty(msg) ? "获取验证码失败~" : msg);
            return;
        }
        String code = validation.getData().getCode();
        Intent intent = new Intent();
        if (isRegister) {
            intent.setClass(this, GetVerificationActivity.class);
            // The two targets read different keys, "user" and "yanma" for registration and "user2"
            // and "code" for recovery, and both get "tab" = "1".
            intent.putExtra("tab", "1");
            intent.putExtra("user", mobile);
            intent.putExtra("yanma", code);
        } else {
            intent.setClass(this, RetrieveActivity.class);
            intent.putExtra("tab", "1");
            intent.putExtra("user2", mobile);
            intent.putExtra("code", code);
        }
        // Login is not finished here, so Back from the code screen returns to it.
        startActivity(intent);
    }
}
