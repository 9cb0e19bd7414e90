/*
 * Runs two lookups of the add-bank-card flow against an external data service: which bank a card
 * number belongs to, and a check of an ID-card number. BaseController calls handlerMessage on a
 * worker thread. Each result goes to the listener under the request code plus one, and is null
 * when the request or the parsing fails.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.bean.Juhe_yanzheng;
import com.zenvevik.www.zenvevik.bean.MyBank_sfz_yanzheng;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class AddBankController extends BaseController {
    //聚合数据接口的 appkey
    private static final String JUHE_KEY = "YOUR_JUHE_APP_KEY";

    public AddBankController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        // values[0] must be a String. Both replies are sent even when the lookup returned null, so
        // the listener has to check for null.
        switch (action) {
            //*************************添加银行卡*************************************//
            case 21://查询银行卡号所属银行
                Juhe_yanzheng yanzheng = getbank((String) values[0]);
                mListener.onModeChange(22, yanzheng);
                break;
            case 23://验证身份证号
                MyBank_sfz_yanzheng sfz = getsfz((String) values[0]);
                mListener.onModeChange(24, sfz);
                break;
        }
    }

    private Juhe_yanzheng getbank(String bankcard) {
        Juhe_yanzheng yanzheng = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("key", JUHE_KEY);
            maps.put("bankcard", bankcard);
            String s = NetHttpUtil.doPost("http://apis.juhe.example/bankcard/query", maps);
            //查询出错(error_code不为0)时返回null
            JSONObject answer = JSON.parseObject(s);
            if (answer.getIntValue("error_code") == 0) {
                yanzheng = answer.toJavaObject(Juhe_yanzheng.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yanzheng;
    }

    private MyBank_sfz_yanzheng getsfz(String idcard) {
        MyBank_sfz_yanzheng sfz = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("key", JUHE_KEY);
            maps.put("cardno", idcard);
            String s = NetHttpUtil.doPost("http://apis.juhe.example/idcard/query", maps);
            // Unlike getbank, the reply is mapped whole without looking at error_code, so an error
            // reply still yields an object unless parsing throws.
            sfz = JSON.parseObject(s, MyBank_sfz_yanzheng.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sfz;
    }
}
