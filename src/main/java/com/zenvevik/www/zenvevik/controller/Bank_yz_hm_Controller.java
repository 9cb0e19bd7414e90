/*
 * Covers the phone step of binding a card. First a four-item match of name, ID number, card number
 * and reserved mobile is run against the external verification service. Then an SMS code is
 * requested from the shop server. Replies go to the listener as 26 and 28 for requests 25 and 27,
 * carrying null when the request or the parsing fails.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.MyBank_hm_yanzheng;
import com.zenvevik.www.zenvevik.bean.Registered_Validation;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class Bank_yz_hm_Controller extends BaseController {
    //聚合数据接口的 appkey
    private static final String JUHE_KEY = "YOUR_JUHE_APP_KEY";

    public Bank_yz_hm_Controller(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            //*************************银行卡预留号码*************************************//
            case 25://姓名,身份证,卡号,预留号码四项匹配
                // The four Strings are positional: name, ID number, card number, mobile, sent as
                // realname, idcard, bankcard and mobile.
                MyBank_hm_yanzheng hm = gethm((String) values[0], (String) values[1], (String) values[2], (String) values[3]);
                mListener.onModeChange(26, hm);
                break;
            case 27://发送短信验证码
                Registered_Validation validation = getyanzheng((String) values[0], (String) values[1]);
                mListener.onModeChange(28, validation);
                break;
        }
    }

    private MyBank_hm_yanzheng gethm(String username, String idcard, String bankcard, String mobile) {
        MyBank_hm_yanzheng hm = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("key", JUHE_KEY);
            maps.put("realname", username);
            maps.put("idcard", idcard);
            maps.put("bankcard", bankcard);
            maps.put("mobile", mobile);
            // The reply is mapped whole; whether the four items matched must be read from
            // MyBank_hm_yanzheng by the listener.
            String s = NetHttpUtil.doPost("http://apis.juhe.example/bankcard4/verify", maps);
            hm = JSON.parseObject(s, MyBank_hm_yanzheng.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hm;
    }

    private Registered_Validation getyanzheng(String token, String mobile) {
        Registered_Validation validation = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", token);
            maps.put("mobile", mobile);
            // Token and mobile are posted to the shop server, not to the verification service.
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/add-card-code", maps);
            validation = JSON.parseObject(s, Registered_Validation.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validation;
    }
}
