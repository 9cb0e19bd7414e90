// Stand-in for the app's backend (see Backend): the account calls under /user/user/.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.User;

import static server.Data.fail;
import static server.Data.obj;
import static server.Data.ok;

public class UserApi {

    static final String VERSION = "1.0.5";

    static void register(final Backend b) {
        final Data d = b.data;
        b.route("/user/user/get-version", req -> obj("v", VERSION, "u", "版本 " + VERSION));
        b.route("/user/user/check-login", req -> {
            String token = req.p("token");
            if (d.byToken(token) != null) {
                return ok(null);
            }
            for (User u : d.users.values()) {
                if (u.oldTokens.contains(token)) {
                    return fail(2, "账号已在其他设备登录");
                }
            }
            return fail(1, "登录已失效");
        });
        b.route("/user/user/register-code", req -> {
            if (d.byMobile(req.p("mobile")) != null) {
                return fail(1, "该手机号已注册");
            }
            return ok(obj("code", d.newCode(req.p("mobile"))));
        });
        b.route("/user/user/find-passwd-code", req -> {
            if (d.byMobile(req.p("mobile")) == null) {
                return fail(1, "该手机号还没有注册");
            }
            return ok(obj("code", d.newCode(req.p("mobile"))));
        });
        b.route("/user/user/set-passwd-code", req -> {
            User u = d.byToken(req.p("token"));
            return u == null ? fail(1, "请重新登录") : ok(obj("code", d.newCode(u.mobile)));
        });
        b.route("/user/user/register", req -> {
            String mobile = req.p("mobile");
            if (mobile == null || mobile.isEmpty() || req.p("password") == null) {
                return fail(1, "手机号和密码不能为空");
            }
            if (d.byMobile(mobile) != null) {
                return fail(1, "该手机号已注册");
            }
            User u = new User();
            u.id = d.nextId();
            u.mobile = mobile;
            u.password = req.p("password");
            d.users.put(u.id, u);
            return ok(obj("pk_user_id", u.id));
        });
        b.route("/user/user/login", req -> {
            User u = d.byMobile(req.p("mobile"));
            if (u == null || !u.password.equals(req.p("password"))) {
                return fail(1, "手机号或密码错误");
            }
            d.newToken(u);
            return ok(d.userJson(u));
        });
        b.route("/user/user/update-passwd", req -> {
            User u = d.byMobile(req.p("mobile"));
            if (u == null) {
                return fail(1, "该手机号还没有注册");
            }
            u.password = req.p("password");
            d.message(u, "登录密码已修改", "你的登录密码已修改, 如非本人操作请及时找回密码");
            return ok(null);
        });
        b.route("/user/user/update-user-info", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Map<String, String> p = req.params;
            if (p.containsKey("user_name")) u.nickName = p.get("user_name");
            if (p.containsKey("sex")) u.sex = p.get("sex");
            if (p.containsKey("head_img")) u.headImg = imageUrl(p.get("head_img"));
            if (p.containsKey("signature")) u.signature = p.get("signature");
            if (p.containsKey("pay_passwd")) {
                u.payPasswd = p.get("pay_passwd");
                d.message(u, "支付密码已设置", "你的支付密码已设置, 付款和提现时使用");
            }
            return ok(d.userJson(u));
        });
        b.route("/user/user/check-pay-passwd", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            if (u.payPasswd.isEmpty()) {
                return fail(2, "还没有设置支付密码");
            }
            return u.payPasswd.equals(req.p("pay_passwd")) ? ok(null) : fail(1, "支付密码错误");
        });
        b.route("/user/user/user-balance", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            return ok(obj("balance", Data.money(u.balance), "total_recharge", Data.money(u.totalRecharge),
                    "total_withdraw", Data.money(u.totalWithdraw), "freeze", "0.00"));
        });
        b.route("/user/user/upload-image", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(1, "请重新登录");
            }
            if (req.files.isEmpty()) {
                return fail(1, "没有图片");
            }
            // a new name for every picture, as a real server gives: clients cache pictures by their address
            String path = "/uploads/" + d.nextId() + "-" + Long.toHexString(d.random.nextLong() & 0xffffffL) + ".jpg";
            d.uploads.put(path, req.files.values().iterator().next());
            return ok(obj("save_url", path, "image_url", imageUrl(path)));
        });
        b.route("/user/user/update-user-position", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            u.latitude = Double.parseDouble(req.p("latitude"));
            u.longitude = Double.parseDouble(req.p("longitude"));
            return ok(null);
        });
        b.route("/user/user/check-user-mms", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            int unread = 0;
            for (Data.Mms m : messages(d, u)) {
                if (!m.read) unread++;
            }
            return ok(obj("mms_num", String.valueOf(unread)));
        });
        b.route("/user/user/get-user-mms", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            List<Data.Mms> all = messages(d, u);
            List<Object> list = new ArrayList<>();
            if ("2".equals(req.p("status"))) {
                // the messages already read, newest first
                for (int i = all.size() - 1; i >= 0; i--) {
                    Data.Mms m = all.get(i);
                    if (m.read) {
                        list.add(obj("pk_mms_id", String.valueOf(i + 1), "fk_user_id", u.id, "title", m.title,
                                "msg", m.msg, "status", "2", "create_time", String.valueOf(m.time),
                                "update_time", String.valueOf(m.time)));
                    }
                }
                Map<String, Object> answer = ok(list);
                answer.put("page_num", "1");
                return answer;
            }
            for (Data.Mms m : all) {
                if (!m.read) {
                    list.add(obj("title", m.title, "msg", m.msg, "update_time", String.valueOf(m.time)));
                    m.read = true;
                }
            }
            return list.isEmpty() ? fail(1, "没有未读消息") : ok(list);
        });
        b.route("/app/bill.html", req -> page("bill.html"));
        b.route("/app/join_friend.html", req -> page("join_friend.html"));
        b.route("/app/ad.html", req -> page("ad.html"));
    }

    /** The address an uploaded file is shown at; a full address is kept as it is. */
    static String imageUrl(String saved) {
        return saved == null || saved.isEmpty() || saved.startsWith("http") ? saved : "http://img.shop.example" + saved;
    }

    /**
     * The app's web pages. WedViewActivity registers "zenvevik": showEnter() opens the business panel,
     * showAndroid() / submitUserid() answer with the page's show(userId).
     */
    static Backend.Raw page(String name) {
        String title;
        String body;
        switch (name) {
            case "bill.html":
                title = "商家账单";
                body = "<p id=\"who\"></p><button onclick=\"zenvevik.showEnter()\">返回商家中心</button>\n"
                        + "<script>function show(uid){document.getElementById('who').innerHTML='商家 '+uid+' 的账单';}\n"
                        + "zenvevik.submitUserid();</script>";
                break;
            case "join_friend.html":
                title = "邀请好友";
                body = "<p>把链接发给好友, 好友注册后你们就是好友了</p><p id=\"link\"></p>\n"
                        + "<script>function show(uid){document.getElementById('link').innerHTML="
                        + "location.href.split('?')[0]+'?inviter='+uid;}\nzenvevik.showAndroid();</script>";
                break;
            default:
                title = "免费开店";
                body = "<p>开一家自己的店, 附近的人都能找到你</p>"
                        + "<button onclick=\"zenvevik.showEnter()\">我要开店</button>";
                break;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
                + body + "\n</body></html>";
        return new Backend.Raw("text/html;charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static List<Data.Mms> messages(Data d, User u) {
        List<Data.Mms> list = d.mms.get(u.id);
        return list == null ? new ArrayList<Data.Mms>() : list;
    }
}
