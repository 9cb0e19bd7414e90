/*
 * Runs account setup calls against the user API: registration (3 to 4), setting the login password
 * (31 to 32) and setting the payment password (33 to 34). Each private method builds a form map,
 * posts it and logs progress under fixed tags without logging the payload. It then parses an
 * RResult, returning null if anything in the try throws. Registration and login-password setting
 * send the same mobile and password keys to different endpoints. The payment password is tied to a
 * token instead of a mobile number.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.RResult;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class RegisteredController extends BaseController {
    private Context mContext;

    public RegisteredController(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            //*************************注册体系类***********************************//
            case 3:
                // values[0] is the mobile number and values[1] the password. Both casts run before
                // any request, so a missing or non-String entry throws here.
                RResult registered = getRegistered((String) values[0], (String) values[1]);
                mListener.onModeChange(4, registered);
                break;
            case 31://设置登录密码
                RResult setui = setui((String) values[0], (String) values[1]);
                mListener.onModeChange(32, setui);
                break;
            case 33://设置支付密码
                RResult setjifuui = setjifuui((String) values[0], (String) values[1]);
                mListener.onModeChange(34, setjifuui);
                break;
        }
    }

    //设置支付密码//
    private RResult setjifuui(String token, String paw) {
        RResult r = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // The payment password goes to the general update-user-info endpoint under pay_passwd,
        // with the user identified by token rather than by mobile.
        params.put("pay_passwd", paw);
        try {
            String json = NetHttpUtil.doPost("http://api.shopapp.example/user/user/update-user-info", params);
            // The log lines record only that the response came back and was parsed. If parsing
            // throws, the second line is skipped and the method returns null.
            Log.i("shopapp", "update-user-info response received");
            r = JSON.parseObject(json, RResult.class);
            Log.i("shopapp", "update-user-info result parsed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }


    //设置登录密码//
    private RResult setui(String user, String paw) {
        RResult r = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", user);
        params.put("password", paw);
        // Logged under the regdebug tag before the try; the lines after the post use the shopapp
        // tag.
        Log.i("regdebug", "update-passwd request");
        try {
            // Same endpoint and keys as the reset in ResetPawController, but the reply is parsed
            // into RResult rather than Reset.
            String json = NetHttpUtil.doPost("http://api.shopapp.example/user/user/update-passwd", params);
            Log.i("shopapp", "update-passwd response received");
            r = JSON.parseObject(json, RResult.class);
            Log.i("shopapp", "update-passwd result parsed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    //注册//
    private RResult getRegistered(String user, String paw) {
        RResult r = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", user);
        params.put("password", paw);
        Log.i("regdebug", "register request");
        try {

            String json = NetHttpUtil.doPost("http://api.shopapp.example/user/user/register", params);
            Log.i("shopapp", "register response received");
            r = JSON.parseObject(json, RResult.class);
            Log.i("shopapp", "register result parsed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }


}
