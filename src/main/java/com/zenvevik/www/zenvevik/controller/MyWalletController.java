/*
 * Backs the wallet and bank-card screens. Action 5 posts the token to get-user-card and reports
 * the Bank_card as 6. Action 57 GETs user-balance and reports the Mymani as 58. Both fetches catch
 * every exception and return null, which is still sent to the inherited listener.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class MyWalletController extends BaseController{
    private Context context;
    public MyWalletController(Context mContext) {
        super(mContext);
        context=mContext;
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action){
            //*************************银行卡管理*************************************//
            case 5://获取已绑定银行
                Bank_card tianjyin = tianjyin((String) values[0]);
                mListener.onModeChange(6,tianjyin);
                break;
            //*****************************我的钱包********************************//
            case 57://获取余额
                Mymani mymani = getqianui((String) values[0]);
                mListener.onModeChange(58,mymani);
                break;
        }
    }

    private Mymani getqianui(String token) {
        Mymani mymani = null;
        try {
            // The token is concatenated into the URL, so it must already be URL-safe, and a null
            // token is sent as the text "null".
            String jsoso = NetHttpUtil.doGet("http://api.shopapp.example/user/user/user-balance?token=" + token);
            mymani = JSON.parseObject(jsoso, Mymani.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mymani;
    }

    private Bank_card tianjyin(String token) {
        Bank_card bank_card=null;
        try {
            HashMap<String,String> maps=new HashMap<>();
            maps.put("token",token);
            // The form carries only the token, so the card list returned depends solely on which
            // user the token identifies.
            String json = NetHttpUtil.doPost("http://api.shopapp.example/user/user/get-user-card", maps);
            bank_card = JSON.parseObject(json, Bank_card.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bank_card;
    }

}
