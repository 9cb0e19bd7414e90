/*
 * Fetches the user's bank card details. Action 35 posts the token as a form field, parses the JSON
 * reply into Bank_card and reports it as action 36.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class WithdrawalsController extends BaseController {
    public WithdrawalsController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(int action, Object... values) {

        switch (action){
            case 35:
                // values[0] must be the token String. If the request or parsing fails, getyh
                // returns null and that null is still sent as action 36.
                Bank_card bank_card = getyh((String) values[0]);
                mListener.onModeChange(36,bank_card);
                break;
        }
    }

    private Bank_card getyh(String toke) {

        Bank_card bank_card=null;

        try {
            HashMap<String ,String > maps = new HashMap<>();
            maps.put("token",toke);
            String josn = NetHttpUtil.doPost("http://api.appserver.example/user/user/get-user-card", maps);
            bank_card = JSON.parseObject(josn, Bank_card.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bank_card;
    }
}
