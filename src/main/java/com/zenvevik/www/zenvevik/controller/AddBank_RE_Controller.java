/*
 * Sends a verified bank card to the shop server and reads back the user's bound card. Both run on
 * BaseController's worker thread and reply to the listener with the request code plus one: 29 to
 * 30, 45 to 46. A null result means the request or parsing failed.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class AddBank_RE_Controller extends BaseController {

    public AddBank_RE_Controller(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action) {
            //*************************提交银行卡*************************************//
            case 29://上传银行卡信息
                // The eight values are positional and must all be Strings, in this order: token,
                // card number, ID-card number, bank name, card type, mobile, holder name, bank
                // logo. They are sent as card_no, id_card_no, bank, card_type, mobile, true_name
                // and bank_img.
                Reset reset = addbank((String) values[0], (String) values[1], (String) values[2], (String) values[3],
                        (String) values[4], (String) values[5], (String) values[6], (String) values[7]);
                mListener.onModeChange(30, reset);
                break;
            case 45://获取已绑定银行卡
                Bank_card bank_card = getyh((String) values[0]);
                mListener.onModeChange(46, bank_card);
                break;
        }
    }

    private Reset addbank(String token, String bankcard, String idcard, String bank_name, String nature,
                          String mobile, String username, String logo) {
        Reset reset = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", token);
            maps.put("card_no", bankcard);
            maps.put("id_card_no", idcard);
            maps.put("bank", bank_name);
            maps.put("card_type", nature);
            maps.put("mobile", mobile);
            maps.put("true_name", username);
            maps.put("bank_img", logo);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/add-user-card", maps);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    private Bank_card getyh(String token) {
        Bank_card bank_card = null;
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", token);
            // The bound card is fetched with a POST that carries only the token.
            String json = NetHttpUtil.doPost("http://api.shopapp.example/user/user/get-user-card", maps);
            bank_card = JSON.parseObject(json, Bank_card.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bank_card;
    }
}
