/*
 * Edits single fields of a store: the description (71), manager name (73), phone (76) and wifi
 * (75). Every edit posts the token, store_id and exactly one changed field to update-store-info
 * and parses a Reset. It returns null when the call or the parse throws. handlerMessage reads
 * values as token, store id and new value, and reports through the inherited listener.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class StoreInfoController extends BaseController{

    public StoreInfoController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        // Reply codes: 71 gives 72 and 73 gives 74, but both 75 and 76 reply as 76. A listener
        // receiving 76 may therefore be getting either the phone or the wifi result.
        switch (action){
            case 71:
                // All four cases need values[0] as the token, values[1] as the store id and
                // values[2] as the new value. Fewer than three entries throws before any request
                // is made.
                Reset setjieshao=setjieshao((String)values[0],(String) values[1],(String)values[2]);
                mListener.onModeChange(72,setjieshao);
                break;
            case 73:
                Reset setusername=setusername((String)values[0],(String) values[1],(String)values[2]);
                mListener.onModeChange(74,setusername);
                break;
            case 76:
                Reset setphone=setphone((String)values[0],(String) values[1],(String)values[2]);
                mListener.onModeChange(76,setphone);
                break;
            case 75:
                Reset setwifi=setwifi((String)values[0],(String) values[1],(String)values[2]);
                mListener.onModeChange(76,setwifi);
                break;
        }

    }

    /**
     * Sends store_tel as the only field besides the identifiers. Updating several store fields
     * takes separate calls through separate actions.
     */
    private Reset setphone(String token,String id,String phone){
        Reset reset = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("store_id", id);
            masp.put("store_tel", phone);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/store/store/update-store-info", masp);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    private Reset setwifi(String token,String id,String wifi){
        Reset reset = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("store_id", id);
            masp.put("store_wifi", wifi);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/store/store/update-store-info", masp);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    private   Reset setusername(String token,String id,String name){
        //店长名字
        Reset reset = null;
        // Only this update sends the manager key; the other three send store_tel, store_wifi or
        // store_desc.
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("store_id", id);
            masp.put("manager", name);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/store/store/update-store-info", masp);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    private Reset setjieshao(String token,String id,String text) {
        Reset reset = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("store_id", id);
            masp.put("store_desc", text);
            // A failed post leaves reset null, which case 71 forwards as reply 72.
            String s = NetHttpUtil.doPost("http://api.shopapp.example/store/store/update-store-info", masp);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;

    }
}
