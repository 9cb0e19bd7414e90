// Stand-in for the app's backend (see Backend): the friend and delivery-address calls.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data.Address;
import server.Data.User;

import static server.Data.fail;
import static server.Data.obj;
import static server.Data.ok;

public class FriendApi {

    /** Regions by the national division code: id, parent id ("0" for a province), name. */
    static final String[][] REGIONS = {
            {"110000", "0", "北京市"}, {"110100", "110000", "北京市"},
            {"110101", "110100", "东城区"}, {"110105", "110100", "朝阳区"}, {"110108", "110100", "海淀区"},
            {"330000", "0", "浙江省"}, {"330100", "330000", "杭州市"}, {"330200", "330000", "宁波市"},
            {"330102", "330100", "上城区"}, {"330106", "330100", "西湖区"},
            {"330203", "330200", "海曙区"}, {"330212", "330200", "鄞州区"},
            {"440000", "0", "广东省"}, {"440100", "440000", "广州市"}, {"440300", "440000", "深圳市"},
            {"440104", "440100", "越秀区"}, {"440106", "440100", "天河区"},
            {"440304", "440300", "福田区"}, {"440305", "440300", "南山区"}};

    /** A tie between two users: "1" friend application, "2" friends, "3" close-friend application, "4" close friends. */
    public static class Relation {
        public String id;
        public String from;
        public String to;
        public String status = "1";
        public String closeFrom;

        String other(String userId) {
            return userId.equals(from) ? to : from;
        }
    }

    /** The ties, by id (the hid the app sends back). */
    public static class State {
        public final Map<String, Relation> relations = new LinkedHashMap<>();

        public Relation between(String a, String b) {
            for (Relation r : relations.values()) {
                if (r.from.equals(a) && r.to.equals(b) || r.from.equals(b) && r.to.equals(a)) {
                    return r;
                }
            }
            return null;
        }
    }

    static void register(final Backend b) {
        final Data d = b.data;
        final State s = d.state(State.class);
        b.route("/user/user/search-user", req -> {
            User me = d.byToken(req.p("token"));
            if (me == null) {
                return fail(1, "请重新登录");
            }
            String content = req.p("content") == null ? "" : req.p("content");
            List<Object> list = new ArrayList<>();
            for (User u : d.users.values()) {
                if (!content.isEmpty() && (u.nickName.contains(content) || u.mobile.equals(content))) {
                    list.add(person(u));
                }
            }
            return ok(list);
        });
        b.route("/user/user/apply-friend", req -> {
            User me = d.byToken(req.p("token"));
            User to = d.users.get(req.p("user_id"));
            if (me == null || to == null || to == me || s.between(me.id, to.id) != null) {
                return fail(1, "申请失败");
            }
            Relation r = new Relation();
            r.id = d.nextId();
            r.from = me.id;
            r.to = to.id;
            s.relations.put(r.id, r);
            d.message(to, "好友申请", name(me) + "申请成为您的好友");
            return ok(null);
        });
        b.route("/user/user/accept-friend-application", req -> {
            User me = d.byToken(req.p("token"));
            Relation r = me == null ? null : s.between(me.id, String.valueOf(req.p("user_id")));
            if (r == null || !r.to.equals(me.id) || !r.status.equals("1")) {
                return fail(1, "没有这条申请");
            }
            r.status = "2";
            return ok(null);
        });
        b.route("/user/user/apply-close-friend", req -> {
            User me = d.byToken(req.p("token"));
            Relation r = me == null ? null : s.between(me.id, String.valueOf(req.p("user_id")));
            if (r == null || !r.status.equals("2")) {
                return fail(1, "申请失败");
            }
            r.status = "3";
            r.closeFrom = me.id;
            d.message(d.users.get(r.other(me.id)), "亲密好友申请", name(me) + "申请成为您的亲密好友");
            return ok(null);
        });
        b.route("/user/user/accept-close-friend-application", req -> {
            User me = d.byToken(req.p("token"));
            Relation r = me == null ? null : s.between(me.id, String.valueOf(req.p("user_id")));
            if (r == null || !r.status.equals("3") || r.closeFrom.equals(me.id)) {
                return fail(1, "没有这条申请");
            }
            r.status = "4";
            return ok(null);
        });
        b.route("/user/user/remove-close-friend", req -> {
            User me = d.byToken(req.p("token"));
            Relation r = s.relations.get(req.p("hid"));
            if (me == null || r == null || !r.status.equals("4") || !r.other(me.id).equals(req.p("fk_user_id"))) {
                return fail(1, "解除失败");
            }
            r.status = "2";
            return ok(null);
        });
        b.route("/user/user/get-friend-application", req -> applications(d, s, req, "1"));
        b.route("/user/user/get-close-friend-application", req -> applications(d, s, req, "3"));
        b.route("/user/user/get-friend", req -> {
            User me = d.byToken(req.p("token"));
            if (me == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (Relation r : s.relations.values()) {
                if (!r.status.equals("1") && (r.from.equals(me.id) || r.to.equals(me.id))) {
                    list.add(tie(d.users.get(r.other(me.id)), r));
                }
            }
            return ok(list);
        });
        b.route("/user/user/get-close-friend", req -> {
            User me = d.byToken(req.p("token"));
            if (me == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (Relation r : s.relations.values()) {
                if (r.status.equals("4") && (r.from.equals(me.id) || r.to.equals(me.id))) {
                    list.add(tie(d.users.get(r.other(me.id)), r));
                }
            }
            return ok(list.isEmpty() ? null : list);
        });

        b.route("/user/user/get-province", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(1, "请重新登录");
            }
            String parent = req.p("parent_id") == null ? "0" : req.p("parent_id");
            List<Object> list = new ArrayList<>();
            for (String[] region : REGIONS) {
                if (region[1].equals(parent)) {
                    list.add(obj("id", region[0], "name", region[2]));
                }
            }
            return ok(list);
        });
        b.route("/user/user/get-my-address", req -> {
            User me = d.byToken(req.p("token"));
            if (me == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (Address a : d.addresses.values()) {
                if (a.userId.equals(me.id)) {
                    list.add(obj("pk_user_address_id", a.id, "fk_user_id", a.userId, "addressee", a.addressee,
                            "mobile", a.mobile, "province", a.province, "city", a.city, "district", a.district,
                            "province_id", a.provinceId, "city_id", a.cityId, "district_id", a.districtId,
                            "street", a.street));
                }
            }
            return ok(list);
        });
        b.route("/user/user/add-user-address", req -> {
            User me = d.byToken(req.p("token"));
            if (me == null) {
                return fail(1, "请重新登录");
            }
            Address a = new Address();
            a.id = d.nextId();
            a.userId = me.id;
            if (!fill(a, req)) {
                return fail(1, "地区不存在");
            }
            d.addresses.put(a.id, a);
            return ok(null);
        });
        b.route("/user/user/update-user-address", req -> {
            User me = d.byToken(req.p("token"));
            Address a = d.addresses.get(req.p("address_id"));
            if (me == null || a == null || !a.userId.equals(me.id)) {
                return fail(1, "地址不存在");
            }
            return fill(a, req) ? ok(null) : fail(1, "地区不存在");
        });
        b.route("/user/user/delete-user-address", req -> {
            User me = d.byToken(req.p("token"));
            Address a = d.addresses.get(req.p("address_id"));
            if (me == null || a == null || !a.userId.equals(me.id)) {
                return fail(1, "地址不存在");
            }
            d.addresses.remove(a.id);
            return ok(null);
        });
    }

    /** The pending applications to the caller: friend ("1") or close-friend ("3"); no data when there is none. */
    static Object applications(Data d, State s, Backend.Req req, String status) {
        User me = d.byToken(req.p("token"));
        if (me == null) {
            return fail(1, "请重新登录");
        }
        List<Object> list = new ArrayList<>();
        for (Relation r : s.relations.values()) {
            if (r.status.equals(status)) {
                String applicant = status.equals("1") ? r.from : r.closeFrom;
                if (r.other(applicant).equals(me.id)) {
                    list.add(person(d.users.get(applicant)));
                }
            }
        }
        return ok(list.isEmpty() ? null : list);
    }

    /** Fills an address from the call; false when the province, city and district are not one chain. */
    static boolean fill(Address a, Backend.Req req) {
        String[] province = region(req.p("province_id"), "0");
        String[] city = province == null ? null : region(req.p("city_id"), province[0]);
        String[] district = city == null ? null : region(req.p("district_id"), city[0]);
        if (district == null) {
            return false;
        }
        a.provinceId = province[0];
        a.province = province[2];
        a.cityId = city[0];
        a.city = city[2];
        a.districtId = district[0];
        a.district = district[2];
        a.street = req.p("street");
        a.addressee = req.p("addressee");
        a.mobile = req.p("mobile");
        return true;
    }

    static String[] region(String id, String parent) {
        for (String[] region : REGIONS) {
            if (region[0].equals(id) && region[1].equals(parent)) {
                return region;
            }
        }
        return null;
    }

    static String name(User u) {
        return u.nickName.isEmpty() ? u.mobile : u.nickName;
    }

    static Map<String, Object> person(User u) {
        return obj("pk_user_id", u.id, "nick_name", u.nickName, "head_img", u.headImg, "sex", u.sex,
                "signature", u.signature, "province", "", "city", "", "district", "");
    }

    /** The other user of a tie, as the friend lists read it. */
    static Map<String, Object> tie(User u, Relation r) {
        Map<String, Object> m = person(u);
        m.put("fk_user_id", u.id);
        m.put("hid", r.id);
        m.put("status", r.status);
        m.put("is_binding", "0");
        m.put("remark_name", "");
        return m;
    }
}
