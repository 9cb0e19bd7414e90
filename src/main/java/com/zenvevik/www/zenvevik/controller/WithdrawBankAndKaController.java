/*
 * Handles two withdrawal steps for the listener. Action 49 fetches the user's balance by GET and
 * answers with action 50; action 51 posts a withdrawal application and answers with action 52.
 * Both helpers parse the JSON reply with fastjson and return null when the request or the parsing
 * throws.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class WithdrawBankAndKaController extends BaseController {
    public WithdrawBankAndKaController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(int action, Object... values) {

        switch (action){
            case 49:
                Mymani getmanni = getmanni((String) values[0]);
                mListener.onModeChange(50,getmanni);
                break;
            case 51:
                // values must hold four Strings in the order token, card id, amount, true name. A
                // missing or non-String element throws here, outside the helper's try block.
                Reset tixian = tixian((String) values[0], (String) values[1], (String) values[2], (String) values[3]);
                mListener.onModeChange(52,tixian);
                break;
        }

    }

    private Reset tixian(String token,String cartid,String qian,String true_name) {


        Reset reset=null;

        try {
            HashMap<String ,String > maps = new HashMap<>();
            maps.put("token",token);
            maps.put("card_id",cartid);
            // The amount travels as the caller's string, unchecked, under the form key money.
            maps.put("money",qian);
            maps.put("true_name",true_name);

            String jsons = NetHttpUtil.doPost("http://api.appserver.example/user/user/user-withdraw-application",maps);
            reset = JSON.parseObject(jsons, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }


    private Mymani getmanni(String toke) {

        Mymani mymani =null;

        try {
            String jsons = NetHttpUtil.doGet("http://api.appserver.example/user/user/user-balance?token="+toke);
            mymani = JSON.parseObject(jsons, Mymani.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mymani;
    }
}
