/*
 * Fetches and deletes the user's saved addresses through the user API, reporting each parsed reply
 * to the inherited listener. Action 67 runs a GET and replies as 68; action 65 runs a POST and
 * replies as 66. Each request method returns null when the call or the JSON parse throws, and that
 * null is still passed on.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class MyAddressController extends BaseController{

    public MyAddressController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            //*************************我的地址管理*************************************//
            case 67://获取地址
                MyDiZhi getdizhi = getdizhi((String) values[0]);
                mListener.onModeChange(68, getdizhi);
                break;
            case 65://删除地址
                // values[0] is the token and values[1] the address id, which is sent under the
                // address_id key.
                Reset deieledi = deieledi((String) values[0],(String) values[1] );
                mListener.onModeChange(66, deieledi);
                break;
        }

    }

    private MyDiZhi getdizhi(String token) {
        MyDiZhi zhi = null;
        try {
            // The token is concatenated straight into the query string, so it must already be
            // URL-safe, and a null token is sent as the text "null".
            String s = NetHttpUtil.doGet("http://api.shopapp.example/user/user/get-my-address?token=" + token);
            zhi = JSON.parseObject(s, MyDiZhi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zhi;
    }

    private Reset deieledi(String token, String id) {
        Reset reset = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("address_id", id);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/delete-user-address", masp);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }
}
