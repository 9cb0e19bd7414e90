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

    public final Map<String, User> users = new LinkedHashMap<>();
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
        return obj("pk_user_id", u.id, "type", "1", "user_name", u.mobile, "mobile", u.mobile, "nick_name", u.nickName,
                "sex", u.sex, "head_img", u.headImg, "signature", u.signature, "token", u.token,
                "balance", money(u.balance), "total_recharge", money(u.totalRecharge),
                "total_withdraw", money(u.totalWithdraw), "freeze", "0.00", "fk_store_id", u.storeId,
                "store_id", u.storeId, "pay_passwd", u.payPasswd.isEmpty() ? "" : "1",
                "latitude", String.valueOf(u.latitude), "longitude", String.valueOf(u.longitude),
                "province", "", "city", "", "district", "");
    }
}
