/*
 * Serves the data behind the personal page: the unread-message check, two message lists, the
 * wallet balance and the store details. handlerMessage maps each request code to one private fetch
 * and reports its parsed bean under the next code up: 53 to 54, 55 to 56, 77 to 78, 79 to 80 and
 * 87 to 88. The GET fetches put the token in the query string. The two message lists POST to the
 * same get-user-mms endpoint and differ only in the status field and the bean they parse into. Any
 * exception during a fetch yields null, which is still forwarded.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.GetWeiDuXiaoxi;
import com.zenvevik.www.zenvevik.bean.GetWeidu;
import com.zenvevik.www.zenvevik.bean.Getyidu;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.my.StoreInfo;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class MyFragmentController extends BaseController{
    public MyFragmentController(Context mContext) {
        super(mContext);
    }
    @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action){
            //*****************我的Fragment**********************************//
            case 53://查询是否有未读站内信
                GetWeidu weidu = getweiduxiao((String) values[0]);
                mListener.onModeChange(54,weidu);
                break;
            case 55://获取站内信(status 1)
                Getyidu getyidu = getweiduxiaoto((String) values[0]);
                mListener.onModeChange(56,getyidu);
                break;
            case 77://查询我的钱包
                Mymani mymani = getqianbao((String) values[0]);
                mListener.onModeChange(78,mymani);
                break;
            case 79://获取站内信(status 2)
                // Same endpoint as action 55 but with status "2", parsed into GetWeiDuXiaoxi
                // instead of Getyidu. The two lists therefore arrive as different types under 80
                // and 56.
                GetWeiDuXiaoxi getyidus=getyidus((String) values[0]);
                mListener.onModeChange(80,getyidus);
                break;
            case 87://获取我的商家信息
                StoreInfo getstoreinfo=getstoreinfo((String) values[0]);
                mListener.onModeChange(88,getstoreinfo);
                break;
        }
    }

    private StoreInfo getstoreinfo(String token) {
        StoreInfo info = null;
        try {
            String josns = NetHttpUtil.doGet("http://api.shopapp.example/store/store/get-store-info?token=" + token);
            info = JSON.parseObject(josns, StoreInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private GetWeiDuXiaoxi getyidus(String token) {
        GetWeiDuXiaoxi xiaoxi=null;
        try {
            HashMap<String,String>map=new HashMap<>();
            map.put("token",token);
            // Status "2" is the only difference in this request from getweiduxiaoto, which sends
            // "1".
            map.put("status","2");
            String sss = NetHttpUtil.doPost("http://api.shopapp.example/user/user/get-user-mms", map);
             xiaoxi = JSON.parseObject(sss, GetWeiDuXiaoxi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xiaoxi;
    }

    private Mymani getqianbao(String token) {

        Mymani mymani = null;
        try {
            // Same balance request as in MyWalletController and RechargeController; only the reply
            // code differs per controller.
            String s = NetHttpUtil.doGet("http://api.shopapp.example/user/user/user-balance?token=" + token);
            mymani = JSON.parseObject(s, Mymani.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mymani;

    }

    private Getyidu getweiduxiaoto(String token) {
        Getyidu getyidu = null;
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("status", "1");
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/get-user-mms", map);
            getyidu = JSON.parseObject(s, Getyidu.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getyidu;

    }

    private GetWeidu getweiduxiao(String token) {
        GetWeidu weidu = null;
        try {
            String s = NetHttpUtil.doGet("http://api.shopapp.example/user/user/check-user-mms?token=" + token);
            weidu = JSON.parseObject(s, GetWeidu.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weidu;
    }
}
