// Stand-in for the app's backend (see Backend): the wallet calls: bank cards, recharge, withdrawal, the bill, and the card-check service.
package server;

import java.util.ArrayList;
import java.util.List;

import server.Data.User;

import static server.Data.fail;
import static server.Data.money;
import static server.Data.obj;
import static server.Data.ok;

public class WalletApi {

    /** A bank card bound to an account. */
    public static class Card {
        public String id;
        public String userId;
        public String cardNo;
        public String bank;
        public String cardType;
        public String trueName;
        public String idCardNo;
        public String mobile;
        public String bankImg;
        public long createTime = System.currentTimeMillis() / 1000;
    }

    public static class State {
        public final List<Card> cards = new ArrayList<>();
        /**
         * Taking money from a bank card is billing: a top-up answers unpaid unless this is set, which only a
         * test does; it accepts the next top-up alone.
         */
        public boolean acceptNextRecharge;
    }

    /** Card number prefixes (BIN) of the banks: prefix, bank, kind of card, logo name. */
    static final String[][] BINS = {
            {"622202", "工商银行", "借记卡", "icbc"},
            {"621226", "工商银行", "借记卡", "icbc"},
            {"622848", "农业银行", "借记卡", "abc"},
            {"621700", "建设银行", "借记卡", "ccb"},
            {"436742", "建设银行", "借记卡", "ccb"},
            {"601382", "中国银行", "借记卡", "boc"},
            {"621799", "邮政储蓄银行", "借记卡", "psbc"},
            {"622588", "招商银行", "借记卡", "cmb"},
            {"622262", "交通银行", "借记卡", "bocom"},
    };

    static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static void register(final Backend b) {
        final Data d = b.data;
        final State s = d.state(State.class);

        // The card-check service: which bank a card number belongs to.
        b.route("/bankcard/query", req -> {
            String[] bin = bin(req.p("bankcard"));
            if (bin == null) {
                return obj("reason", "查询不到该卡号的信息", "result", null, "error_code", 210302);
            }
            return obj("reason", "查询成功", "result", obj("bank", bin[1], "type", bin[2], "nature", bin[2],
                    "logo", "http://apis.juhe.example/banklogo/" + bin[3] + ".gif"), "error_code", 0);
        });
        // An ID number is usable when it has the 18-character form and its check digit is right.
        b.route("/idcard/query", req -> idValid(req.p("cardno"))
                ? obj("reason", "证件可用", "error_code", 200)
                : obj("reason", "身份证号码格式错误", "error_code", 210304));
        // Name, ID number, card number and the bank-registered phone must belong together: well formed, and the
        // same holder as the card already has where it is bound.
        b.route("/bankcard4/verify", req -> {
            String name = req.p("realname"), id = req.p("idcard"), card = req.p("bankcard"), mobile = req.p("mobile");
            boolean match = name != null && !name.isEmpty() && idValid(id) && bin(card) != null
                    && mobile != null && mobile.matches("1\\d{10}");
            for (Card c : s.cards) {
                if (match && c.cardNo.equals(card)) {
                    match = c.trueName.equals(name) && c.idCardNo.equalsIgnoreCase(id) && c.mobile.equals(mobile);
                }
            }
            return obj("reason", "查询成功", "error_code", 0, "result", obj("jobid", d.nextId(),
                    "realname", name, "idcard", id, "bankcard", card, "mobile", mobile,
                    "res", match ? "1" : "2", "message", match ? "验证成功" : "信息不匹配"));
        });

        b.route("/user/user/add-card-code", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(1, "请重新登录");
            }
            String mobile = req.p("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail(1, "手机号不正确");
            }
            return ok(obj("code", d.newCode(mobile)));
        });
        b.route("/user/user/add-user-card", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            String cardNo = req.p("card_no");
            if (cardNo == null || cardNo.isEmpty()) {
                return fail(1, "银行卡号不能为空");
            }
            if (card(s, u, cardNo, true) != null) {
                return fail(1, "该银行卡已绑定");
            }
            Card c = new Card();
            c.id = d.nextId();
            c.userId = u.id;
            c.cardNo = cardNo;
            c.bank = req.p("bank");
            c.cardType = req.p("card_type");
            c.trueName = req.p("true_name");
            c.idCardNo = req.p("id_card_no");
            c.mobile = req.p("mobile");
            c.bankImg = req.p("bank_img");
            s.cards.add(c);
            return ok(null);
        });
        b.route("/user/user/get-user-card", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (Card c : s.cards) {
                if (c.userId.equals(u.id)) {
                    String time = String.valueOf(c.createTime);
                    list.add(obj("pk_user_bank_card_id", c.id, "card_no", c.cardNo, "bank", c.bank,
                            "bank_img", c.bankImg, "card_type", c.cardType, "true_name", c.trueName,
                            "id_card_no", c.idCardNo, "mobile", c.mobile, "fk_user_id", u.id,
                            "create_time", time, "update_time", time));
                }
            }
            return list.isEmpty() ? fail(1, "还没有绑定银行卡") : ok(list);
        });
        b.route("/user/user/user-recharge", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Card c = card(s, u, req.p("card_id"), false);
            if (c == null) {
                return fail(1, "请选择银行卡");
            }
            double m = amount(req.p("money"));
            if (m <= 0) {
                return fail(1, "请输入正确的充值金额");
            }
            if (!s.acceptNextRecharge) {
                return fail(1, "银行卡扣款未完成,充值失败");
            }
            s.acceptNextRecharge = false;
            d.move(u, "充值-" + c.bank, m);
            u.totalRecharge += m;
            return ok(null);
        });
        b.route("/user/user/user-withdraw-application", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Card c = card(s, u, req.p("card_id"), false);
            if (c == null) {
                return fail(1, "请选择银行卡");
            }
            double m = amount(req.p("money"));
            if (m <= 0 || m > u.balance) {
                return fail(1, "提现金额不正确或余额不足");
            }
            d.move(u, "提现-" + c.bank, -m);
            u.totalWithdraw += m;
            return ok(null);
        });
        // The account's money movements, newest first, a page at a time.
        b.route("/user/user/get-user-bill", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            int page = req.p("page") == null ? 1 : Integer.parseInt(req.p("page"));
            int size = req.p("pagesize") == null ? 10 : Integer.parseInt(req.p("pagesize"));
            List<Object> list = new ArrayList<>();
            int skip = (page - 1) * size;
            for (int i = d.txns.size() - 1; i >= 0 && list.size() < size; i--) {
                Data.Txn t = d.txns.get(i);
                if (t.userId.equals(u.id) && skip-- <= 0) {
                    list.add(obj("title", t.title, "money", (t.money > 0 ? "+" : "") + money(t.money),
                            "create_time", String.valueOf(t.time)));
                }
            }
            return ok(list);
        });
    }

    /** The user's card by its id, or by its number. */
    static Card card(State s, User u, String key, boolean byNumber) {
        for (Card c : s.cards) {
            if (c.userId.equals(u.id) && (byNumber ? c.cardNo : c.id).equals(key)) {
                return c;
            }
        }
        return null;
    }

    static String[] bin(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
            return null;
        }
        for (String[] bin : BINS) {
            if (cardNo.startsWith(bin[0])) {
                return bin;
            }
        }
        return null;
    }

    static boolean idValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static double amount(String money) {
        try {
            return Double.parseDouble(money);
        } catch (Exception e) {
            return 0;
        }
    }
}
