/*
 * Serves the address screens: the province, city and district pickers, plus adding, listing and
 * updating shipping addresses on the shop server. handlerMessage runs on BaseController's worker
 * thread and answers each request code with the next number (39→40, 61→62, 63→64, 69→70). Reads
 * use GET with the parameters concatenated into the URL; writes use POST with a form map. Every
 * helper returns null when the request or the parsing throws.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Get_sheng;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class AddressCotroller extends BaseController {

    public AddressCotroller(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        // Codes not listed fall through without any listener call.
        switch (action) {
            //*************************添加/修改地址*************************************//
            case 39://获取省份, 带上级id时取它的城市或区县
                // The parent id is optional. sendAsyncMessage(39, token) queries with parent_id
                // "0" for the top level, while sendAsyncMessage(39, token, provinceId) asks for
                // the children of that id, one call per level.
                Get_sheng sheng = getsheng((String) values[0], values.length > 1 ? (String) values[1] : "0");
                mListener.onModeChange(40, sheng);
                break;
            case 61://添加地址
                // Seven positional Strings: token, province, city, district, street, recipient
                // name, phone. The name is sent as addressee.
                Reset adddizhi = adddizhi((String) values[0], (String) values[1], (String) values[2], (String) values[3],
                        (String) values[4], (String) values[5], (String) values[6]);
                mListener.onModeChange(62, adddizhi);
                break;
            case 63://获取地址
                MyDiZhi getdizhi = getdizhi((String) values[0]);
                mListener.onModeChange(64, getdizhi);
                break;
            case 69://修改地址
                // Same order as adding, with the address id inserted second, so eight values in
                // all.
                Reset xiugai = xiugaidizhi((String) values[0], (String) values[1], (String) values[2], (String) values[3],
                        (String) values[4], (String) values[5], (String) values[6], (String) values[7]);
                mListener.onModeChange(70, xiugai);
                break;
        }
    }

    private Get_sheng getsheng(String token, String parentId) {
        Get_sheng sheng = null;
        try {
            String s = NetHttpUtil.doGet("http://api.shopapp.example/user/user/get-province?token=" + token
                    + "&parent_id=" + parentId);
            sheng = JSON.parseObject(s, Get_sheng.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sheng;
    }

    private Reset adddizhi(String token, String province_id, String city_id, String district_id,
                           String street, String username, String phone) {
        Reset reset = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("province_id", province_id);
            masp.put("city_id", city_id);
            masp.put("district_id", district_id);
            masp.put("street", street);
            masp.put("addressee", username);
            masp.put("mobile", phone);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/add-user-address", masp);
            // Add and update both map their reply onto Reset.
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    private MyDiZhi getdizhi(String token) {
        MyDiZhi zhi = null;
        try {
            String s = NetHttpUtil.doGet("http://api.shopapp.example/user/user/get-my-address?token=" + token);
            zhi = JSON.parseObject(s, MyDiZhi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zhi;
    }

    private Reset xiugaidizhi(String token, String address_id, String province_id, String city_id,
                              String district_id, String street, String username, String phone) {
        Reset reset = null;
        try {
            HashMap<String, String> masp = new HashMap<>();
            masp.put("token", token);
            masp.put("address_id", address_id);
            masp.put("province_id", province_id);
            masp.put("city_id", city_id);
            masp.put("district_id", district_id);
            masp.put("street", street);
            masp.put("addressee", username);
            masp.put("mobile", phone);
            // The update posts every address field, not only the changed ones; address_id selects
            // the record.
            String s = NetHttpUtil.doPost("http://api.shopapp.example/user/user/update-user-address", masp);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }
}
