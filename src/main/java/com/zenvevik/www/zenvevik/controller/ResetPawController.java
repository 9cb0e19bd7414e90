/*
 * Resets a password by mobile number. Action 15 posts the mobile and new password to update-passwd
 * and reports the parsed Reset, or null on any exception, to the inherited listener as 16.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

 public class ResetPawController extends BaseController{
     private Context context;

     public ResetPawController(Context mContext) {
         super(mContext);
         context=mContext;
     }

     @Override
    protected void handlerMessage(final int action, final Object... values) {
        switch (action){
            //**************************重置密码****************************************//
            case 15:
                // getRegistered here posts to update-passwd. values[0] is the mobile number and
                // values[1] the new password.
                Reset registered=getRegistered((String)values[0],(String) values[1]);
                mListener.onModeChange(16,registered);
                break;
        }
    }
     //重置密码
     private Reset getRegistered(String user, String paw) {
         Reset reset = null;
         HashMap<String, String> map = new HashMap<>();
          map.put("mobile", user);
         map.put("password", paw);
         try {
             String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/update-passwd", map);
             reset = JSON.parseObject(s, Reset.class);

         } catch (Exception e) {
             e.printStackTrace();
         }
         return reset;
     }
}
