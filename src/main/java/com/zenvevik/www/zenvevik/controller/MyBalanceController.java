/*
 * Loads the user's bank cards for the balance screen. Action 59 posts the token to get-user-card
 * and hands the parsed Bank_card, or null on any exception, to the inherited listener as action
 * 60.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class MyBalanceController  extends BaseController {
    public MyBalanceController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            //*************************我的余额*************************************//
            case 59://获取银行卡列表
                Bank_card yh = getYh((String) values[0]);
                mListener.onModeChange(60, yh);
                break;
        }

    }

    /**
     * Same request and parsing as the card lookup in MyWalletController, which reports under 6
     * instead of 60.
     */
    private Bank_card getYh(String token) {
        Bank_card bank_card = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", token);
            String json = NetHttpUtil.doPost("http://api.shopapp.example/user/user/get-user-card", maps);
            bank_card = JSON.parseObject(json, Bank_card.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bank_card;
    }
}
