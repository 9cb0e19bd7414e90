/*
 * Loads a store's details for a login token and reports them through the inherited listener.
 * Action 47 runs a GET, parses the JSON reply into StoreInfo and passes it on as action 48.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.my.StoreInfo;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

public class StoreMangerController extends BaseController {

    public StoreMangerController(Context mContext){
        super(mContext);
    }


    @Override
    protected void handlerMessage(int action, Object... values) {
        switch (action){
            case 47:{
                StoreInfo storeInfo = getStoreInfo((String)values[0]);
               mListener.onModeChange(48, storeInfo);
                break;
            }


        }
    }

    /**
     * 获取店铺信息
     */
    private StoreInfo getStoreInfo(String token){
        StoreInfo storeInfo = null;
        try {
            // The token is appended unencoded to the query string. Any network or parse exception
            // is printed and null is returned, so action 48 may carry null.
            String josns=NetHttpUtil.doGet("http://api.appserver.example/store/store/get-store-info?token="+token);
            storeInfo = JSON.parseObject(josns, StoreInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return storeInfo;
    }


}
