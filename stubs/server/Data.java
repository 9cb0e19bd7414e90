// Stand-in for the app's backend (see Backend): the state it keeps in memory, and the shapes of its answers.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Data {

    public static class User {
        public String id;
        public String mobile;
        public String password;
        public String token;
        public final List<String> oldTokens = new ArrayList<>();
        public String nickName = "";
        public String sex = "";
        public String headImg = "";
        public String signature = "";
        public String payPasswd = "";
        public double balance;
        public double totalRecharge;
        public double totalWithdraw;
        public double latitude;
        public double longitude;
        public String storeId = "";
    }

    /** A message of the account: what happened to it. */
    public static class Mms {
        public String title;
        public String msg;
        public long time;
        public boolean read;
    }

    /** A store: applied for by a user, audited by the platform (check "1" under review, "2" passed, "3" refused). */
    public static class Store {
        public String id;
        public String ownerId;
        public String type = "1";
        public String name = "";
        public String pic = "";
        public String tel = "";
        public String desc = "";
        public String manager = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public double latitude;
        public double longitude;
        public String categoryId = "";
        public String categoryName = "";
        public String wifi = "";
        public String park = "";
        public String check = "1";
        public final Map<String, String> extra = new LinkedHashMap<>();
        public long createTime = System.currentTimeMillis() / 1000;
    }

    /** A store's product; limited-sale products have limited = true and their rules and times. */
    public static class Product {
        public String id;
        public String storeId;
        public String name = "";
        public String description = "";
        public String categoryId = "";
        public boolean limited;
        public final List<String> images = new ArrayList<>();
        public double price;
        public double marketPrice;
        public int storage;
        public int sale;
        public String rules = "";
        public long saleStart, saleEnd, openTime, closeTime;
        public final java.util.Set<String> praisedBy = new java.util.LinkedHashSet<>();
        public boolean deleted;
        public long updateTime = System.currentTimeMillis() / 1000;
    }

    /** A store's promotion. */
    public static class Promotion {
        public String id;
        public String storeId;
        public String type;
        public String content;
        public String start;
        public String end;
    }

    /** A delivery address of a user. */
    public static class Address {
        public String id;
        public String userId;
        public String addressee = "";
        public String mobile = "";
        public String provinceId = "";
        public String cityId = "";
        public String districtId = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
    }

    public static class OrderItem {
        public String productId;
        public String name;
        public String image;
        public double price;
        public int quantity;
    }

    public static class Order {
        public String id;
        public String orderNo;
        public String userId;
        public String storeId;
        public String addressId = "";
        public String deliverType = "";
        public String remark = "";
        public final List<OrderItem> items = new ArrayList<>();
        public double payment;
        public String status = "1";
        public String payType = "";
        public boolean commented;
        public long createTime = System.currentTimeMillis() / 1000;
    }

    /** A review: of a store (productId null) or of a product, with the store's reply. */
    public static class Comment {
        public String id;
        public String orderNo;
        public String storeId;
        public String productId;
        public String userId;
        public boolean anonymous;
        public String content = "";
        public final List<String> images = new ArrayList<>();
        public float score;
        public float deliveryScore;
        public String reply = "";
        public long time = System.currentTimeMillis() / 1000;
    }

    /** A movement of a user's money: payments and withdrawals negative, refunds and recharges positive. */
    public static class Txn {
        public String userId;
        public String title;
        public double money;
        public long time = System.currentTimeMillis() / 1000;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Store> stores = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Promotion> promotions = new LinkedHashMap<>();
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final List<Txn> txns = new ArrayList<>();
    private final Map<Class<?>, Object> states = new LinkedHashMap<>();
    /** The last code sent to each phone number. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Uploaded files by their path. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final Map<String, List<Mms>> mms = new LinkedHashMap<>();
    public final Random random = new Random();
    private int nextId = 1;

    public String nextId() {
        return String.valueOf(nextId++);
    }

    /** The state that one group of calls keeps for itself, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(Class<T> cls) {
        Object o = states.get(cls);
        if (o == null) {
            try {
                o = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            states.put(cls, o);
        }
        return (T) o;
    }

    /** Moves money in or out of a user's balance and records it for the bill. */
    public void move(User u, String title, double money) {
        u.balance += money;
        Txn t = new Txn();
        t.userId = u.id;
        t.title = title;
        t.money = money;
        txns.add(t);
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User byToken(String token) {
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    public String newCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        return code;
    }

    public String newToken(User u) {
        if (u.token != null) {
            u.oldTokens.add(u.token);
        }
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        return u.token;
    }

    public void message(User u, String title, String msg) {
        Mms m = new Mms();
        m.title = title;
        m.msg = msg;
        m.time = System.currentTimeMillis() / 1000;
        List<Mms> list = mms.get(u.id);
        if (list == null) {
            list = new ArrayList<>();
            mms.put(u.id, list);
        }
        list.add(m);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", "ok");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> fail(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    /** A JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static String money(double d) {
        return String.format(java.util.Locale.US, "%.2f", d);
    }

    public Map<String, Object> userJson(User u) {
        return obj("pk_user_id", u.id, "type", u.storeId.isEmpty() ? "1" : "2", "user_name", u.mobile,
                "mobile", u.mobile, "nick_name", u.nickName,
                "sex", u.sex, "head_img", u.headImg, "signature", u.signature, "token", u.token,
                "balance", money(u.balance), "total_recharge", money(u.totalRecharge),
                "total_withdraw", money(u.totalWithdraw), "freeze", "0.00", "fk_store_id", u.storeId,
                "store_id", u.storeId, "pay_passwd", u.payPasswd.isEmpty() ? "" : "1",
                "latitude", String.valueOf(u.latitude), "longitude", String.valueOf(u.longitude),
                "province", "", "city", "", "district", "");
    }

    /** A store as the store lists and pages read it (HomeStore, StoreInfo), with its promotion if any. */
    public Map<String, Object> storeJson(Store st, double fromLat, double fromLng) {
        Map<String, Object> m = obj("pk_store_id", st.id, "store_name", st.name, "store_pic", st.pic,
                "store_desc", st.desc, "store_tel", st.tel, "store_wifi", st.wifi, "store_park", st.park,
                "store_check", st.check, "manager", st.manager, "street", st.street, "type", st.type,
                "latitude", String.valueOf(st.latitude), "longitude", String.valueOf(st.longitude),
                "fk_category_id", st.categoryId, "category_name", st.categoryName,
                "distence", String.valueOf(Math.round(distance(fromLat, fromLng, st.latitude, st.longitude))),
                "orders", String.valueOf(ordersOf(st.id)), "activity_type", "", "activity_content", "");
        for (Promotion p : promotions.values()) {
            if (p.storeId.equals(st.id)) {
                m.put("activity_type", p.type);
                m.put("activity_content", p.content);
            }
        }
        return m;
    }

    /** A product as the goods lists read it (StoreGood.DataEntity). */
    public Map<String, Object> productJson(Product p, double fromLat, double fromLng) {
        Store st = stores.get(p.storeId);
        return obj("pk_product_id", p.id, "fk_store_id", p.storeId, "name", p.name, "description", p.description,
                "type", p.limited ? "1" : "0", "images", p.images, "image", p.images.isEmpty() ? "" : p.images.get(0),
                "m_price", money(p.marketPrice), "price", money(p.price), "sale", String.valueOf(p.sale),
                "storage", String.valueOf(p.storage), "like_num", String.valueOf(p.praisedBy.size()),
                "f_start_time", String.valueOf(p.saleStart), "f_end_time", String.valueOf(p.saleEnd),
                "o_start_time", String.valueOf(p.openTime), "o_end_time", String.valueOf(p.closeTime),
                "update_time", String.valueOf(p.updateTime), "rules", p.rules,
                "store_name", st == null ? "" : st.name,
                "distence", st == null ? "0" : String.valueOf(Math.round(distance(fromLat, fromLng, st.latitude, st.longitude))));
    }

    public int ordersOf(String storeId) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.storeId.equals(storeId)) n++;
        }
        return n;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
