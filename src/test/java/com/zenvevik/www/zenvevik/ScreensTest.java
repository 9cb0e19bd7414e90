/*
 * Starts every activity declared in the app manifest under Robolectric and fails if any of them
 * throws or shows an empty content view. It first seeds a signed-in store owner in three places:
 * the backend, the local token table and the application object. It then builds a table that gives
 * each screen needing them the intent extras its callers pass, many of them beans parsed with
 * fastjson. Manifest activities missing from the table start with no extras. Table rows whose
 * class the manifest lacks are reported as well. Failures are collected into one message, each
 * with the first app frame of its stack trace, so one run lists every broken screen.
 */
package com.zenvevik.www.zenvevik;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.yancy.imageselector.ImageConfig;
import com.zenvevik.www.zenvevik.activity.*;
import com.zenvevik.www.zenvevik.activity.home.*;
import com.zenvevik.www.zenvevik.activity.my.*;
import com.zenvevik.www.zenvevik.activity.order.*;
import com.zenvevik.www.zenvevik.bean.*;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.home.ProductInfo;
import com.zenvevik.www.zenvevik.bean.my.*;
import com.zenvevik.www.zenvevik.bean.order.*;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.qrcode.CaptureActivity;
import com.zenvevik.www.zenvevik.ui.sole.RechargeFailure;
import com.zenvevik.www.zenvevik.ui.sole.RechargeSucceed;
import com.zenvevik.www.zenvevik.utils.GlideLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import server.Data;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    @Test
    public void everyScreenInflatesWithTheExtrasOfItsCallers() throws Exception {
        // a signed-in store owner, stored as LoginActivity stores it
        Data.User u = account("13800000001", "secret1");
        u.nickName = "Ann";
        // Gives the user a token, which goes into the token row and the application object below.
        backend.data.newToken(u);
        Data.Store st = store(u, "Tea House", "2");
        st.tel = "02088880000";
        st.street = "1 Main Road";
        st.latitude = 23.12;
        st.longitude = 113.26;
        Data.Product p = product(st, "Green tea", 9.5);
        p.limited = true;
        p.marketPrice = 12;
        p.storage = 20;
        p.images.add("http://img.example/1.jpg");
        // Times are epoch seconds: the window opens an hour ago and closes 7200 s after that, so
        // the limited product is on sale while the test runs.
        p.saleStart = p.openTime = System.currentTimeMillis() / 1000 - 3600;
        p.saleEnd = p.closeTime = p.saleStart + 7200;
        // The token table row has 33 columns, all blank. Only the token, user id, nickname, mobile
        // and the two store id columns are filled.
        String[] row = new String[33];
        Arrays.fill(row, "");
        row[0] = u.token;
        row[28] = u.id;
        row[9] = u.nickName;
        row[31] = u.mobile;
        row[14] = row[32] = st.id;
        new TokenDao(app()).addToken((Object[]) row);
        // The application object mirrors the stored login: the same token, the store id, a passed
        // token check and a balance of "0.00".
        app().setMtoken(u.token);
        app().setStoreId(st.id);
        app().setTokenCheckStatus(true);
        app().setmMani("0.00");

        // These JSON texts use single quotes, which fastjson accepts. The store and product
        // strings come from the backend's own JSON maps, so beans parsed from them match what the
        // server sends.
        String t = u.token, store = JSON.toJSONString(backend.data.storeJson(st, 0, 0)),
                product = JSON.toJSONString(backend.data.productJson(p, 0, 0)),
                card = "{'status':0,'data':[{'pk_user_bank_card_id':'1','bank':'ICBC','card_no':'6222020000000001',"
                        + "'true_name':'Ann','card_type':'1','mobile':'13800000001'}]}",
                friends = "{'status':0,'data':[{'pk_user_id':'7','nick_name':'Bob','sex':'1','head_img':''}]}",
                order = "{'pk_order_id':'3','order_no':'201700001','create_time':'1700000000','payment':'9.50',"
                        + "'order_status':'1','is_comment':'0','pay_type':'1','store_info':" + store
                        + ",'products':[{'pk_product_id':'" + p.id + "','name':'Green tea','price':'9.50','quantity':'1'}]}",
                shopOrder = "{'pk_order_id':'3','order_no':'201700001','payment':'9.50','pay_type':'1',"
                        + "'update_time':'1700000000','create_time':'1700000000','order_status':'2','deliver_type':'2',"
                        + "'user_info':{'nick_name':'Bob','head_img':'','mobile':'13900000002'},"
                        + "'products':[{'name':'Green tea','quantity':'1'}]}";
        // Each row holds an activity class and then alternating extra names and values. The value
        // types vary by screen, as strings, Integer or Double, or parsed beans, and each must be
        // Serializable. A value that is not Serializable throws at the cast outside the try and
        // ends the whole test instead of being recorded.
        Object[][] table = {
                {AddBank_CarrdActivity.class, "tab", "1", "token", t},
                {AddBank_GetVerificagionActivity.class, "tab", "1", "token", t, "yanma", "123456", "bankcard",
                        "6222020000000001", "idcard", "440101199001010011", "bank_naem", "ICBC", "nature", "1",
                        "yuliu_hm", "13800000001", "username", "Ann", "logo", ""},
                {AddressActivity.class, "tab", "2", "tabname", "新增地址", "mtoken", t},
                {Bank_WithdraawalsActivity.class, "tab", "1", "token", t, "bank_card", bean(card, Bank_card.class)},
                {ChosePicActivity.class, "token", t},
                {GetVerificationActivity.class, "tab", "1", "user", u.mobile, "yanma", "123456"},
                {LookOverImagesActivity.class, "images", "http://img.example/1.jpg,http://img.example/2.jpg"},
                {MyAddress.class, "tab", "1", "mtoken", t, "mydizhi", bean("{'status':0,'data':[{'pk_user_address_id':"
                        + "'5','addressee':'Ann','mobile':'13800000001','province':'广东','city':'广州','district':'天河',"
                        + "'street':'1 Main Road'}]}", MyDiZhi.class)},
                {MyBalanceActivity.class, "token", t, "mani", "0.00"},
                {MyBank_Carrd.class, "tab", "1", "token", t, "bank_card", bean(card, Bank_card.class)},
                {MyBank_tianxue_Activity.class, "tab", "1", "token", t, "bank", "ICBC", "username", "Ann",
                        "sfz", "440101199001010011", "kh", "6222020000000001", "nature", "1"},
                {NewsRemindActivity.class, "token", t, "getyidu", bean("{'status':'0','data':[{'title':'Recharge',"
                        + "'msg':'10.00','update_time':'1700000000'}]}", Getyidu.class)},
                {RechargeActivity.class, "token", t, "bank_card", bean(card, Bank_card.class)},
                {ResetPawActivity.class, "user", u.mobile},
                {RetrieveActivity.class, "tab", "1", "user2", u.mobile, "code", "123456"},
                {Safety_Activity.class, "token", t, "mobile", u.mobile},
                {SetGender.class, "token", t},
                {SetNickname.class, "token", t},
                {SetPawActivity.class, "tab", "1", "user", u.mobile},
                {Store_jieshao_Activity.class, "tab", "1"},
                {WedViewActivity.class, "url", "http://www.app.example/app/join_friend.html"},
                {WithdrawBankKaActivity.class, "token", t, "cart_id", "1", "bank_name", "ICBC",
                        "card_name", "6222020000000001", "true_name", "Ann"},
                {WithdrawalsActivity.class, "token", t},
                {ChoseRouteActivity.class, "route_type", 1, "store_name", st.street, "store_latitude", st.latitude,
                        "store_longitude", st.longitude},
                {LimitProductDetailsActivity.class, "product", bean(product, StoreGood.DataEntity.class),
                        "store", bean(store, HomeStore.DataEntity.class)},
                {ProductDetailsActivity.class, "product", bean(product, StoreGood.DataEntity.class),
                        "store_pic", "", "store_name", st.name},
                {ShopNavActivity.class, "store_name", st.street, "store_latitude", "23.12", "store_longitude", "113.26"},
                {ShowPicActivity.class, "picUrl", "http://img.example/1.jpg"},
                {StoreDetailsActivity.class, "storeInfo", bean(store, HomeStore.DataEntity.class)},
                {jingyingActivity.class, "leimu", bean("{'status':0,'data':[{'category_id':1,'categroy_name':'Tea'}]}",
                        Getliemu.class)},
                {AddFriendActivity.class, "tab", "1", "getfriend", bean(friends, Getfriend.class)},
                {DiscountActivity.class, "tab", 1, "discount", bean("{'type':'2','pk_store_activity_id':'4','content':'9.5',"
                        + "'start_time':'2024-01-01 10:00','end_time':'2024-02-01 10:00'}", BusinessActivity.DataEntity.class)},
                {FriendDetailsActivity.class, "user", bean("{'pk_user_id':'7','nick_name':'Bob','sex':'1'}",
                        User.DataEntity.class)},
                {FullSubActivity.class, "fullSub", bean("{'type':'1','pk_store_activity_id':'4','content':'100-10,200-30',"
                        + "'start_time':'2024-01-01 10:00','end_time':'2024-02-01 10:00'}", BusinessActivity.DataEntity.class)},
                {LimitProductEditActivity.class, "product_info", bean(product, StoreGood.DataEntity.class)},
                {LimitProductMoreDetailsActivity.class, "ProductInfo", bean(product, ProductInfo.DataEntity.class),
                        "StoreInfo", bean(store, HomeStore.DataEntity.class)},
                {MyBankCarrdTabulation.class, "bank_card", bean(card, Bank_card.class)},
                {MyFriendsActivity.class, "getfriend", bean(friends, Getfriend.class),
                        "mgetqinmiFriend", bean(friends, Getfriend.class)},
                {MyQRcodeActivity.class, "head_img", "", "nick_name", u.nickName, "mobile", u.mobile},
                {MyStoreQRcodeActivity.class, "store_pic", "", "mStore_name", st.name, "myconde", "store" + st.id},
                {ProductCategoryActivity.class, "productCategory", bean("{'status':'0','data':[{'category_name':'Tea',"
                        + "'pk_store_category_id':'2'}]}", ProductCategory.class)},
                {SetShopPhoneActivity.class, "token", t, "pk_store_id", st.id, "phone", st.tel},
                {SetShopUsernameActivity.class, "token", t, "pk_store_id", st.id},
                {SetShopWifiActivity.class, "token", t, "pk_store_id", st.id, "wifi", ""},
                {SetShopjieshsoActivity.class, "token", t, "pk_store_id", st.id},
                {ShopOrderActivity.class, "token", t, "tab", "2", "orderlistBean",
                        bean("{'status':0,'data':[" + shopOrder + "]}", OrderlistBean.class)},
                {ShoreRefundActivity.class, "tab", "1", "orderParticulars",
                        bean("{'status':0,'data':" + shopOrder + "}", OrderParticulars.class)},
                {StoreInfoActivity.class, "token", t, "storeinfo", bean("{'status':'0','data':" + store + "}",
                        StoreInfo.class)},
                {AfterSaleApplyingActivity.class, "PRODUCTS", bean(order, UserOrderInfo.DataEntity.class)},
                {OrderAffirmActivity.class, "store_id", st.id, "store_pic", "", "store_name", st.name},
                {OrderDetailsActivity.class, "order_info", bean(order, UserOrderInfo.DataEntity.class)},
                {PayByQRActivity.class, "store_id", st.id},
                {PayOrderActivity.class, "store_pic", "", "store_name", st.name, "payment", "9.50", "order_id", "3"},
                {PayOrderByQrActivity.class, "input_money", "9.50", "store_id", st.id, "store_pic", ""},
                {ShareActivity.class, "money", "9.50"},
                {SubmitCommentActivity.class, "order_info", bean(order, UserOrderInfo.DataEntity.class)},
                {RechargeFailure.class, "tab", "余额不足"},
                {RechargeSucceed.class, "money", "10.00", "bankinfo", "ICBC", "mymani", bean("{'status':0,'data':"
                        + "{'balance':'10.00','total_recharge':'10.00','total_withdraw':'0.00','freeze':'0.00'}}", Mymani.class)},
                {com.yancy.imageselector.ImageSelectorActivity.class, "config",
                        new ImageConfig.Builder(new GlideLoader()).build()},
        };
        // Keyed by class name so each manifest entry can be looked up by ActivityInfo.name. Rows
        // are removed as they are used, so whatever remains at the end has no manifest entry.
        Map<String, Object[]> extras = new LinkedHashMap<>();
        for (Object[] e : table) {
            extras.put(((Class<?>) e[0]).getName(), e);
        }

        StringBuilder failures = new StringBuilder();
        // GET_ACTIVITIES fills in the activities array with every activity the package declares.
        for (ActivityInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName(app(), info.name);
            // A one-element array makes the extras loop run zero times, so an activity missing
            // from the table starts with a bare intent.
            Object[] e = extras.containsKey(info.name) ? extras.remove(info.name) : new Object[1];
            // Pairs start at index 1: the row {ShareActivity, "money", "9.50"} has length 3, so
            // only i = 1 runs and it puts money = "9.50".
            for (int i = 1; i < e.length; i += 2) {
                intent.putExtra((String) e[i], (Serializable) e[i + 1]);
            }
            try {
                // setup() takes the activity through create, start, resume and becoming visible.
                ActivityController<?> c = Robolectric.buildActivity(Class.forName(info.name)
                        .asSubclass(android.app.Activity.class), intent).setup();
                // Five rounds advance the main looper by 300 ms each, 1.5 s of virtual time, so
                // posted work and delayed handlers run. The short real sleep lets other threads
                // post back between rounds.
                for (int i = 0; i < 5; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                    Thread.sleep(20);
                }
                // android.R.id.content is the frame that setContentView fills, so zero children
                // means no layout was set.
                ViewGroup content = (ViewGroup) c.get().findViewById(android.R.id.content);
                // the share SDK's callback screen has no layout: it closes at once
                if ((content == null || content.getChildCount() == 0)
                        && !(c.get() instanceof WXCallbackActivity && c.get().isFinishing())) {
                    failures.append(info.name).append(": no content view\n");
                }
                // Each activity is torn down before the next one is built.
                c.pause().stop().destroy();
            } catch (Throwable x) {
                // Catching Throwable also records errors such as a class that fails to load, and
                // the loop moves on to the next activity.
                failures.append(info.name).append(": ").append(x).append(where(x)).append('\n');
            }
        }
        // Leftover table rows fail the test even when every screen passed. The message always ends
        // with the leftover list, "[]" when it is empty.
        if (failures.length() > 0 || !extras.isEmpty()) {
            fail(failures + "not in the manifest: " + extras.keySet());
        }
    }

    /**
     * Parses the JSON into an instance of cls, the same way the app's callers get the beans they
     * pass.
     */
    private static Object bean(String json, Class<?> cls) {
        return JSON.parseObject(json, cls);
    }

    /** The first frame of the app's own code in the throwable (or its causes). */
    private static String where(Throwable x) {
        // Walks the cause chain from the outer throwable inward and stops at the first match.
        for (Throwable c = x; c != null; c = c.getCause()) {
            for (StackTraceElement f : c.getStackTrace()) {
                // Frames of this test are skipped because it lives in the same package, and every
                // trace would otherwise stop at the test's own call. A match found in a cause also
                // names that cause.
                if (f.getClassName().startsWith("com.zenvevik") && !f.getClassName().contains("ScreensTest")) {
                    return " at " + f + (c != x ? " (cause " + c + ")" : "");
                }
            }
        }
        // Returns an empty suffix when no app frame exists, as when the failure lies wholly in
        // library code.
        return "";
    }
}
