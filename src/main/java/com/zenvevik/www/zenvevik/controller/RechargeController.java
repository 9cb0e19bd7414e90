/*
 * Handles account top-up. Action 85 fetches the wallet balance and replies as 86; action 83 posts
 * a recharge and replies as 84, each through the inherited listener. A failed call or parse leaves
 * the result null.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.Recharge;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class RechargeController extends BaseController{
    public RechargeController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            case 85://获取钱包
                Mymani getqian = getqian((String) values[0]);
                mListener.onModeChange(86, getqian);
                break;
            case 83://充值
                // values must hold the token, card id, amount and bank name in that order. The
                // amount is passed through as text, so any formatting of it is up to the caller.
                Recharge congzhi = congzhi(((String) values[0]), (String) values[1], (String) values[2], (String) values[3]);
                mListener.onModeChange(84, congzhi);
                break;
        }
    }

    private Recharge congzhi(String token, String carrd_id, String je, String bank_name) {
        Recharge recharge = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            // The server keys are card_id, money and bank, while the parameter names differ, so
            // match parameters by position rather than by name.
            masp.put("card_id", carrd_id);
            masp.put("money", je);
            masp.put("bank", bank_name);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/user-recharge", masp);
            recharge = JSON.parseObject(s, Recharge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recharge;
    }

    private Mymani getqian(String token) {
        Mymani mymani = null;
        try {
            String s = NetHttpUtil.doGet("http://api.shopapp.example/user/user/user-balance?token=" + token);
            mymani = JSON.parseObject(s, Mymani.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mymani;
    }
}
