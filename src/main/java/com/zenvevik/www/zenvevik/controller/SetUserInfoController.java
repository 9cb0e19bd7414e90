/*
 * Loads the user's saved addresses for the user-info screen. Action 37 GETs get-my-address with
 * the token in the query string and reports the parsed MyDiZhi, or null after any exception, as
 * 38.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

public class SetUserInfoController extends BaseController {
    public SetUserInfoController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            case 37://查询地址
                MyDiZhi getdizhi = getdizhi((String) values[0]);
                mListener.onModeChange(38,getdizhi);
                break;
        }

    }

    private MyDiZhi getdizhi(String token) {
        MyDiZhi zhi = null;
        try {
            // Same request as the address fetch in MyAddressController, which replies as 68
            // instead.
            String josns = NetHttpUtil.doGet("http://api.shopapp.example/user/user/get-my-address?token=" + token);
            zhi = JSON.parseObject(josns, MyDiZhi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zhi;
    }
}
