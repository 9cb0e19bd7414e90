// Stand-in for the app's backend (see Backend): the cart, order, payment and review calls.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data.Comment;
import server.Data.Order;
import server.Data.OrderItem;
import server.Data.Product;
import server.Data.Store;
import server.Data.User;

import static server.Data.fail;
import static server.Data.money;
import static server.Data.obj;
import static server.Data.ok;

/**
 * Registers the cart, order, payment and review routes on a Backend; they share one Carts object
 * taken from Data at registration, plus Data's maps of orders, products, stores and comments. Cart
 * lines are keyed by an increasing id. add-order turns the listed cart lines of one store into
 * order items, sums the payment rounded to cents and removes those lines; with no lines it makes
 * an amount-only order. pay-order with pay_type "3" debits the balance, marks the order paid,
 * updates product sale and storage and messages buyer and owner, while types "1" and "2" only
 * return payment parameters and leave the order unpaid. Status codes decide what can be received,
 * cancelled (refunded once paid) or reviewed, and order and comment lists come out in reverse of
 * the map's order.
 */
public class OrderApi {

    /** Order states, as the order lists show them (AllOrderListViewAdapter). */
    static final String UNPAID = "1", PAID = "10", ACCEPTED = "20", PICKED_UP = "30", REFUND_ASKED = "31",
            COMPLETE = "40", CANCELLED = "41", REFUNDED = "42";
    /** The highest store score that counts as a bad review. */
    static final int BAD_SCORE = 2;
    /** What each condition of get-user-orders lists: 1 awaiting payment, 2 awaiting delivery, 3 after-sale. */
    static final Map<String, List<String>> CONDITIONS = new LinkedHashMap<>();

    static {
        CONDITIONS.put("1", Arrays.asList(UNPAID));
        CONDITIONS.put("2", Arrays.asList(PAID, ACCEPTED, PICKED_UP));
        CONDITIONS.put("3", Arrays.asList(REFUND_ASKED, CANCELLED, REFUNDED));
    }

    /** A line of a user's cart. */
    public static class CartLine {
        public int id;
        public String userId;
        public String storeId;
        public String productId;
        public int quantity;
    }

    /** The carts of all users. */
    public static class Carts {
        public final Map<Integer, CartLine> lines = new LinkedHashMap<>();
        int nextId = 1;
    }

    static void register(final Backend b) {
        final Data d = b.data;
        final Carts carts = d.state(Carts.class);

        b.route("/order/order/get-user-cart", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            double total = 0;
            for (CartLine l : carts.lines.values()) {
                Product p = d.products.get(l.productId);
                if (l.userId.equals(u.id) && l.storeId.equals(req.p("store_id")) && p != null
                        && list.size() < intOr(req.p("pagesize"), 10)) {
                    list.add(obj("pk_product_cart_id", l.id, "fk_store_id", l.storeId,
                            "fk_product_id", Integer.parseInt(l.productId), "name", p.name, "quantity", l.quantity,
                            "total", cents(p.price * l.quantity)));
                    total += p.price * l.quantity;
                }
            }
            return ok(obj("total", cents(total), "list", list));
        });
        b.route("/order/order/add-cart", req -> {
            User u = d.byToken(req.p("token"));
            Product p = d.products.get(req.p("product_id"));
            int quantity = intOr(req.p("quantity"), 1);
            if (u == null) {
                return fail(1, "请重新登录");
            }
            if (p == null || p.deleted || quantity < 1) {
                return fail(1, "商品不存在");
            }
            CartLine line = null;
            for (CartLine l : carts.lines.values()) {
                if (l.userId.equals(u.id) && l.productId.equals(p.id)) {
                    line = l;
                }
            }
            if (p.limited) {
                if (quantity > 1 || line != null) {
                    return fail(1, "限购商品只能购买一件!");
                }
                for (Order o : d.orders.values()) {
                    if (o.userId.equals(u.id) && !o.status.equals(CANCELLED) && itemOf(o, p.id) != null) {
                        return fail(1, "限购商品只能购买一次!");
                    }
                }
            }
            if (line == null) {
                line = new CartLine();
                line.id = carts.nextId++;
                line.userId = u.id;
                line.storeId = p.storeId;
                line.productId = p.id;
                carts.lines.put(line.id, line);
            }
            line.quantity += quantity;
            return ok(obj("pk_product_cart_id", line.id));
        });
        b.route("/order/order/delete-cart", req -> {
            CartLine l = lineOf(d, carts, req);
            if (l == null) {
                return fail(1, "购物车没有该商品");
            }
            carts.lines.remove(l.id);
            return ok(null);
        });
        b.route("/order/order/update-cart-num", req -> {
            CartLine l = lineOf(d, carts, req);
            if (l == null) {
                return fail(1, "购物车没有该商品");
            }
            if ("1".equals(req.p("method"))) {
                if (d.products.get(l.productId).limited) {
                    return fail(1, "限购商品只能购买一件!");
                }
                l.quantity++;
            } else if ("2".equals(req.p("method"))) {
                if (--l.quantity == 0) {
                    carts.lines.remove(l.id);
                }
            } else {
                return fail(1, "参数错误");
            }
            return ok(null);
        });
        b.route("/order/order/clear-cart", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Iterator<CartLine> it = carts.lines.values().iterator();
            while (it.hasNext()) {
                if (it.next().userId.equals(u.id)) {
                    it.remove();
                }
            }
            return ok(null);
        });

        b.route("/order/order/add-order", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            JSONObject info = JSON.parseObject(req.p("order"));
            Store st = info == null ? null : d.stores.get(info.getString("storeId"));
            if (st == null || !"2".equals(st.check)) {
                return fail(1, "店铺不存在");
            }
            Order o = new Order();
            o.userId = u.id;
            o.storeId = st.id;
            o.deliverType = str(info.getString("deliverType"));
            o.remark = str(info.getString("remark"));
            JSONArray lineIds = info.getJSONArray("productIdList");
            if (lineIds == null || lineIds.isEmpty()) {
                // 扫码付款: 只有金额, 没有商品
                o.payment = cents(info.getDoubleValue("totalMoney"));
                if (o.payment <= 0) {
                    return fail(1, "付款金额有误");
                }
            } else {
                Data.Address a = d.addresses.get(info.getString("addressId"));
                if (a == null || !a.userId.equals(u.id)) {
                    return fail(1, "请选择收货地址");
                }
                o.addressId = a.id;
                List<CartLine> used = new ArrayList<>();
                for (int i = 0; i < lineIds.size(); i++) {
                    CartLine l = carts.lines.get(lineIds.getInteger(i));
                    Product p = l == null ? null : d.products.get(l.productId);
                    if (p == null || !l.userId.equals(u.id) || !l.storeId.equals(st.id)) {
                        return fail(1, "购物车商品有误");
                    }
                    OrderItem item = new OrderItem();
                    item.productId = p.id;
                    item.name = p.name;
                    item.image = p.images.isEmpty() ? "" : p.images.get(0);
                    item.price = p.price;
                    item.quantity = l.quantity;
                    o.items.add(item);
                    o.payment += p.price * l.quantity;
                    used.add(l);
                }
                o.payment = cents(o.payment);
                for (CartLine l : used) {
                    carts.lines.remove(l.id);
                }
            }
            o.id = d.nextId();
            o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            d.orders.put(o.id, o);
            return obj("status", 0, "msg", "ok", "order_id", o.id, "payment", money(o.payment));
        });

        b.route("/order/order/pay-order", req -> {
            User u = d.byToken(req.p("token"));
            Order o = d.orders.get(req.p("order_id"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            if (o == null || !o.userId.equals(u.id)) {
                return fail(1, "订单不存在");
            }
            if (!o.status.equals(UNPAID)) {
                return fail(1, "订单不是待付款状态");
            }
            switch (str(req.p("pay_type"))) {
                case "3":
                    if (u.balance < o.payment) {
                        return fail(1, "余额不足");
                    }
                    d.move(u, "订单支付", -o.payment);
                    o.status = PAID;
                    // pay_type as the order screens read it: 1 余额, 2 支付宝, 3 微信
                    o.payType = "1";
                    for (OrderItem item : o.items) {
                        Product p = d.products.get(item.productId);
                        if (p != null) {
                            p.sale += item.quantity;
                            p.storage -= item.quantity;
                        }
                    }
                    Store st = d.stores.get(o.storeId);
                    d.message(u, "支付成功", "您的订单 " + o.orderNo + " 已支付 ¥" + money(o.payment));
                    User owner = st == null ? null : d.users.get(st.ownerId);
                    if (owner != null) {
                        d.message(owner, "新订单", "您的店铺有新订单 " + o.orderNo + ", 金额 ¥" + money(o.payment));
                    }
                    return ok(obj("order_no", o.orderNo, "pay_result", "SUCCESS"));
                case "2":
                    return ok(obj("order_no", o.orderNo, "appid", "wx-app", "mch_id", "mch-" + o.storeId,
                            "prepay_id", "wx" + Long.toHexString(d.random.nextLong()),
                            "nonce_str", Long.toHexString(d.random.nextLong())));
                case "1":
                    String biz = JSON.toJSONString(obj("out_trade_no", o.orderNo, "total_amount", money(o.payment),
                            "subject", "订单 " + o.orderNo, "product_code", "QUICK_MSECURITY_PAY"));
                    return ok("app_id=alipay-app&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                            + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0");
                default:
                    return fail(1, "请选择支付方式");
            }
        });
        b.route("/order/order/get-pay-result", req -> {
            Order o = null;
            for (Order each : d.orders.values()) {
                if (each.orderNo.equals(req.p("order_no"))) {
                    o = each;
                }
            }
            if (o == null) {
                return fail(1, "订单不存在");
            }
            if (o.status.equals(UNPAID)) {
                return fail(1, "订单未支付");
            }
            return ok(obj("order_no", o.orderNo, "pay_result", o.status.equals(CANCELLED) ? "FAIL" : "SUCCESS"));
        });
        b.route("/order/order/get-pay-type", req -> {
            User u = d.byToken(req.p("token"));
            Order o = d.orders.get(req.p("order_id"));
            if (u == null || o == null || !o.userId.equals(u.id)) {
                return fail(1, "订单不存在");
            }
            return ok(obj("total", o.payment));
        });

        b.route("/order/order/get-user-orders", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            boolean asStore = "1".equals(req.p("user_type"));
            String storeId = storeOf(d, u);
            List<String> states = CONDITIONS.get(req.p("condition"));
            long day = req.p("time") == null ? -1 : Long.parseLong(req.p("time"));
            List<Order> found = new ArrayList<>();
            for (Order o : d.orders.values()) {
                boolean mine = asStore ? o.storeId.equals(storeId) : o.userId.equals(u.id);
                if (mine && (states == null || states.contains(o.status))
                        && (day < 0 || (o.createTime >= day && o.createTime < day + 86400))) {
                    found.add(0, o);
                }
            }
            int size = intOr(req.p("pagesize"), 10), from = (intOr(req.p("page"), 1) - 1) * size;
            List<Object> list = new ArrayList<>();
            for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
                list.add(orderJson(d, found.get(i)));
            }
            return ok(list);
        });
        b.route("/order/order/get-order-info", req -> {
            User u = d.byToken(req.p("token"));
            Order o = d.orders.get(req.p("order_id"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            if (o == null || !(o.userId.equals(u.id) || o.storeId.equals(storeOf(d, u)))) {
                return fail(1, "订单不存在");
            }
            return ok(orderJson(d, o));
        });
        b.route("/order/order/affirm-receive", req -> {
            Order o = buyersOrder(d, req);
            if (o == null) {
                return fail(1, "订单不存在");
            }
            if (!CONDITIONS.get("2").contains(o.status)) {
                return fail(1, "订单不是待收货状态");
            }
            o.status = COMPLETE;
            return ok(null);
        });
        b.route("/order/order/cancel-order", req -> {
            Order o = buyersOrder(d, req);
            if (o == null) {
                return fail(1, "订单不存在");
            }
            if (!o.status.equals(UNPAID) && !CONDITIONS.get("2").contains(o.status)) {
                return fail(1, "订单不能取消");
            }
            if (!o.status.equals(UNPAID)) {
                d.move(d.users.get(o.userId), "订单取消退款", o.payment);
            }
            o.status = CANCELLED;
            return ok(null);
        });

        b.route("/order/order/add-order-comment", req -> {
            Order o = buyersOrder(d, req);
            JSONObject store = JSON.parseObject(req.p("store_comment"));
            if (o == null) {
                return fail(1, "订单不存在");
            }
            if (!o.status.equals(COMPLETE) || o.commented) {
                return fail(1, "该订单不能评价");
            }
            if (store == null || store.getIntValue("storeScore") < 1) {
                return fail(1, "请先打分");
            }
            addComment(d, o, null, store);
            JSONArray goods = JSON.parseArray(req.p("product_comment"));
            for (int i = 0; goods != null && i < goods.size(); i++) {
                JSONObject good = goods.getJSONObject(i);
                Product p = d.products.get(good.getString("productId"));
                if (p != null && itemOf(o, p.id) != null) {
                    addComment(d, o, p.id, good);
                    if (good.getBooleanValue("praise")) {
                        p.praisedBy.add(o.userId);
                    }
                }
            }
            o.commented = true;
            return ok(null);
        });
        b.route("/order/order/get-order-comment", req -> {
            boolean ofProducts = "2".equals(req.p("comment_type"));
            // comment_type 3: the store reviews with a bad score
            boolean bad = "3".equals(req.p("comment_type"));
            List<Comment> found = new ArrayList<>();
            for (Comment c : d.comments.values()) {
                if (req.p("store_id") != null && req.p("store_id").equals(c.storeId) && (c.productId != null) == ofProducts
                        && (!bad || c.score <= BAD_SCORE)) {
                    found.add(0, c);
                }
            }
            int size = intOr(req.p("pagesize"), 10), from = (intOr(req.p("page"), 1) - 1) * size;
            List<Object> list = new ArrayList<>();
            for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
                list.add(commentJson(d, found.get(i)));
            }
            return ok(list);
        });
        b.route("/store/store/reply-comment", req -> reply(d, req, false));
        b.route("/store/store/reply-product-comment", req -> reply(d, req, true));
        b.route("/store/store/get-product-comment", req -> {
            List<Object> list = new ArrayList<>();
            for (Comment c : d.comments.values()) {
                if (req.p("store_id") != null && req.p("store_id").equals(c.storeId) && req.p("product_id") != null
                        && req.p("product_id").equals(c.productId)) {
                    list.add(0, commentJson(d, c));
                }
            }
            return ok(list);
        });
    }

    /** The store owner's reply to a review of the store or of a product; replies are kept joined by "wtoo". */
    static Object reply(Data d, Backend.Req req, boolean ofProduct) {
        User u = d.byToken(req.p("token"));
        Comment c = d.comments.get(str(req.p("comment_id")));
        if (u == null) {
            return fail(1, "请重新登录");
        }
        if (c == null || (c.productId != null) != ofProduct || !c.storeId.equals(storeOf(d, u))) {
            return fail(1, "评论不存在");
        }
        String content = str(req.p("reply_content"));
        if (content.trim().isEmpty()) {
            return fail(1, "请输入内容");
        }
        c.reply = c.reply.isEmpty() ? content : c.reply + "wtoo" + content;
        return ok(null);
    }

    static void addComment(Data d, Order o, String productId, JSONObject from) {
        Comment c = new Comment();
        c.id = d.nextId();
        c.orderNo = o.orderNo;
        c.storeId = o.storeId;
        c.productId = productId;
        c.userId = o.userId;
        c.anonymous = from.getBooleanValue("anonymous");
        c.content = str(from.getString("content"));
        c.score = from.getIntValue("storeScore");
        c.deliveryScore = from.getIntValue("deliveryScore");
        JSONArray images = from.getJSONArray("imgPathsInServer");
        for (int i = 0; images != null && i < images.size(); i++) {
            c.images.add(images.getString(i));
        }
        d.comments.put(c.id, c);
    }

    /** A review as CommentlistBean (store) or ProdeuctCommentBean (product) reads it. */
    static Map<String, Object> commentJson(Data d, Comment c) {
        User u = d.users.get(c.userId);
        Order o = null;
        for (Order each : d.orders.values()) {
            if (each.orderNo.equals(c.orderNo)) {
                o = each;
            }
        }
        StringBuilder images = new StringBuilder();
        for (String path : c.images) {
            images.append(images.length() == 0 ? "" : ",").append(path.startsWith("/") ? "http://img.shop.example" + path : path);
        }
        String time = String.valueOf(c.time);
        Map<String, Object> m = obj("content", c.content, "images", images.toString(),
                "is_anonymous", c.anonymous ? "1" : "0", "reply_content", c.reply, "status", "1",
                "fk_user_id", c.userId, "fk_store_id", c.storeId, "created_at", time, "updated_at", time,
                "user_info", obj("nick_name", u == null ? "" : u.nickName, "head_img", u == null ? "" : u.headImg,
                        "mobile", u == null ? "" : u.mobile));
        if (c.productId == null) {
            m.put("pk_comment_id", c.id);
            m.put("fk_order_id", o == null ? "" : o.id);
            m.put("score1", String.valueOf(Math.round(c.score)));
            m.put("score2", String.valueOf(Math.round(c.deliveryScore)));
            m.put("parent_uid", "0");
            m.put("parent_id", "0");
        } else {
            Product p = d.products.get(c.productId);
            m.put("pk_product_comment_id", c.id);
            m.put("fk_comment_id", "0");
            m.put("fk_product_id", c.productId);
            m.put("product_info", obj("pk_product_id", c.productId, "name", p == null ? "" : p.name));
        }
        return m;
    }

    /** An order as the order lists and details read it (UserOrderInfo, OrderlistBean, OrderParticulars). */
    static Map<String, Object> orderJson(Data d, Order o) {
        User u = d.users.get(o.userId);
        Store st = d.stores.get(o.storeId);
        Data.Address a = d.addresses.get(o.addressId);
        double items = 0;
        List<Object> products = new ArrayList<>();
        for (OrderItem item : o.items) {
            products.add(obj("pk_product_id", item.productId, "name", item.name, "image", item.image,
                    "price", money(item.price), "quantity", String.valueOf(item.quantity)));
            items += item.price * item.quantity;
        }
        String time = String.valueOf(o.createTime);
        Map<String, Object> m = obj("pk_order_id", o.id, "order_no", o.orderNo, "fk_user_id", o.userId,
                "fk_buyer_id", o.userId, "fk_store_id", o.storeId, "fk_user_address_id", o.addressId,
                "create_time", time, "update_time", time, "payment", money(o.payment), "item_money", money(items),
                "express_fee", "0.00", "remark", o.remark, "deliver_type", o.deliverType, "order_status", o.status,
                "status", "1", "is_comment", o.commented ? "2" : "1", "pay_type", o.payType.isEmpty() ? "0" : o.payType,
                "user_info", obj("nick_name", u == null ? "" : u.nickName, "head_img", u == null ? "" : u.headImg,
                        "mobile", u == null ? "" : u.mobile, "true_name", a == null ? "" : a.addressee,
                        "true_mobile", a == null ? "" : a.mobile),
                "store_info", st == null ? null : obj("store_name", st.name, "store_pic", st.pic, "store_logo", st.pic,
                        "street", st.street, "latitude", String.valueOf(st.latitude),
                        "longitude", String.valueOf(st.longitude), "store_tel", st.tel));
        // 扫码付款的订单没有商品
        if (!products.isEmpty()) {
            m.put("products", products);
        }
        return m;
    }

    /** The store the user owns, "" when none. */
    static String storeOf(Data d, User u) {
        for (Store st : d.stores.values()) {
            if (st.ownerId != null && st.ownerId.equals(u.id)) {
                return st.id;
            }
        }
        return u.storeId;
    }

    static Order buyersOrder(Data d, Backend.Req req) {
        User u = d.byToken(req.p("token"));
        for (Order o : d.orders.values()) {
            if (u != null && o.userId.equals(u.id) && o.orderNo.equals(req.p("order_no"))) {
                return o;
            }
        }
        return null;
    }

    static CartLine lineOf(Data d, Carts carts, Backend.Req req) {
        User u = d.byToken(req.p("token"));
        CartLine l = carts.lines.get(intOr(req.p("cart_id"), -1));
        return u == null || l == null || !l.userId.equals(u.id) ? null : l;
    }

    static OrderItem itemOf(Order o, String productId) {
        for (OrderItem item : o.items) {
            if (item.productId.equals(productId)) {
                return item;
            }
        }
        return null;
    }

    static int intOr(String s, int or) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return or;
        }
    }

    static double cents(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }
}
