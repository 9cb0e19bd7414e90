/*
 * Sends merchant requests to the store API and hands each parsed reply back to the listener
 * inherited from BaseController. handlerMessage picks a request by action code and casts the
 * varargs to Strings in a fixed order. It then calls one private method that builds a form map,
 * posts it with NetHttpUtil and parses the JSON reply with fastjson. The result is reported under
 * a reply code one above the request code. Two methods post to the same add-store endpoint and
 * differ in the type field and in which fields carry caller data. Any exception inside a request
 * method is printed and leaves the result null, which is still passed to the listener.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.bean.Getliemu;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class MerchantsController extends BaseController {
    public MerchantsController(Context mContext) {
        super(mContext);
    }

    @Override
    protected void handlerMessage(final int action, final Object... values) {
        // Request and reply codes pair up as code and code plus one: 17 gives 18, 7 gives 8, 81
        // gives 82. An action not listed falls through without calling the listener.
        switch (action) {
            //************************商户入驻*************************************//
            case 17://入驻
                // Needs at least 24 String entries in values, in exactly the parameter order of
                // onruzhu. A shorter array throws ArrayIndexOutOfBoundsException, and a non-String
                // entry throws ClassCastException. Both happen here, outside the try in onruzhu,
                // so nothing is sent and the listener is not called.
                Reset onruzhu = onruzhu((String) values[0], (String) values[1], (String) values[2], (String) values[3]
                        , (String) values[4], (String) values[5], (String) values[6], (String) values[7], (String) values[8],
                        (String) values[9], (String) values[10], (String) values[11], (String) values[12], (String) values[13],
                        (String) values[14], (String) values[15], (String) values[16], (String) values[17], (String) values[18]
                        , (String) values[19], (String) values[20], (String) values[21], (String) values[22], (String) values[23]);
                mListener.onModeChange(18, onruzhu);
                break;
            //************************商户获取类表*************************************//
            case 7://获取列表
                Getliemu getleimu = getleimu((String) values[0]);
                mListener.onModeChange(8, getleimu);
                break;
            //************************上线门店*************************************//
            case 81:
                // Uses values[0] through values[12], but not in the same order as action 17. Here
                // index 9 is latitude, 10 longitude, 11 shop name and 12 category. In the onruzhu
                // order, index 9 is the business licence, 10 latitude, 11 longitude, 12 category
                // and 13 shop name. Callers of the two actions must therefore lay out their arrays
                // differently.
                Reset onlinestore = onlinestore((String) values[0], (String) values[1], (String) values[2], (String) values[3]
                        , (String) values[4], (String) values[5], (String) values[6], (String) values[7], (String) values[8],
                        (String) values[9], (String) values[10], (String) values[11], (String) values[12]);
                mListener.onModeChange(82, onlinestore);
                break;
        }
    }

    /**
     * Posts to add-store with type "2". The licence, picture, image1 to image5, wifi and parking
     * fields are sent as empty strings, and no bd or store_desc keys are sent at all. Only
     * identity, ID photos, address, phone, location, category and name come from the caller.
     */
    private Reset onlinestore(String mtoken, String Username, String mr_zhengmian, String mr_fanmian
            , String province, String city, String district, String Address, String Shop_phone
            , String latitude, String longitude, String Shop_name, String leixing_id) {
        Reset reset = null;
        try {
            HashMap<String,String>mapss=new HashMap<>();
            mapss.put("token",mtoken);
            mapss.put("user_name",Username);
            mapss.put("positive",mr_zhengmian);
            mapss.put("negative",mr_fanmian);
            mapss.put("province",province);
            mapss.put("city",city);
            mapss.put("district",district);
            mapss.put("street",Address);
            mapss.put("store_tel",Shop_phone);
            mapss.put("business_license","");
            mapss.put("longitude",longitude);
            mapss.put("latitude",latitude);
            mapss.put("category_id",leixing_id);
            mapss.put("store_name",Shop_name);
            mapss.put("type","2");
            mapss.put("store_pic","");
            mapss.put("image1","");
            mapss.put("image2","");
            mapss.put("image3","");
            mapss.put("image4","");
            mapss.put("image5","");
            mapss.put("store_wifi","");
            mapss.put("store_park","");
            String s = NetHttpUtil.doPost("http://api.shopapp.example/store/store/add-store", mapss);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    //商户入驻//
    private Reset onruzhu(String mtoken, String username, String mr_zhengmian, String mr_fanmian, String province
    , String city, String district, String Address, String Shop_phone, String myingye, String latitude, String longitude
    , String leixing_id, String Shop_name, String save_url, String store_wifi, String store_park1
    , String imgin1, String imgin2, String imgin3, String imgin4, String imgin5, String bdname, String jieshao) {
        // Fills the add-store form entirely from the caller, with type "1". It adds two keys, bd
        // and store_desc, that the type "2" request leaves out. The 24 parameters map one to one
        // onto the 25 map entries, with type as the only fixed value.
        Reset reset = null;
        try {
            HashMap<String, String> maps=new HashMap<>();
            maps.put("token",mtoken);
            maps.put("user_name",username);
            maps.put("positive",mr_zhengmian);
            maps.put("negative",mr_fanmian);
            maps.put("province",province);
            maps.put("city",city);
            maps.put("district",district);
            maps.put("street",Address);
            maps.put("store_tel",Shop_phone);
            maps.put("business_license",myingye);
            maps.put("longitude",longitude);
            maps.put("latitude",latitude);
            maps.put("category_id",leixing_id);
            maps.put("store_name",Shop_name);
            maps.put("type","1");
            maps.put("store_pic",save_url);
            maps.put("image1",imgin1);
            maps.put("image2",imgin2);
            maps.put("image3",imgin3);
            maps.put("image4",imgin4);
            maps.put("image5",imgin5);
            maps.put("store_wifi",store_wifi);
            maps.put("store_park",store_park1);
            maps.put("bd",bdname);
            maps.put("store_desc",jieshao);
            String s = NetHttpUtil.doPost("http://api.shopapp.example/store/store/add-store", maps);
            reset = JSON.parseObject(s, Reset.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reset;
    }

    //获取商铺类目//
    private Getliemu getleimu(String token) {
        // Starts null, so a failed post or parse returns null to handlerMessage, which still
        // forwards it under reply code 8.
        Getliemu getliemu = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        try {
            String uerpost = NetHttpUtil.doPost("http://api.shopapp.example/store/store/get-store-category", params);
            getliemu = JSON.parseObject(uerpost, Getliemu.class);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return getliemu;
    }
}
