// Stand-in for the app's backend (see Backend): the calls of a store's goods, categories, limited-sale products and promotions.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data.Product;
import server.Data.Promotion;
import server.Data.Store;
import server.Data.User;

import static server.Data.fail;
import static server.Data.obj;
import static server.Data.ok;

public class GoodsApi {

    /** A store's own product category. */
    public static class Category {
        public String id;
        public String storeId;
        public String name;
    }

    /** The categories, which only these calls keep. */
    public static class State {
        public final Map<String, Category> categories = new LinkedHashMap<>();
    }

    static void register(final Backend b) {
        final Data d = b.data;
        final State s = d.state(State.class);
        final String base = "/store/store/";

        b.route(base + "get-store-product", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(2, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (Product p : d.products.values()) {
                if (p.storeId.equals(req.p("store_id")) && !p.deleted) {
                    list.add(d.productJson(p, u.latitude, u.longitude));
                }
            }
            return ok(list);
        });
        b.route(base + "get-limit-product", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            List<Product> found = new ArrayList<>();
            for (Product p : d.products.values()) {
                if (p.storeId.equals(req.p("store_id")) && p.limited && !p.deleted) {
                    found.add(p);
                }
            }
            int page = Math.max(1, number(req.p("page"), 1));
            int size = Math.max(1, number(req.p("pagesize"), 10));
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                list.add(d.productJson(found.get(i), u.latitude, u.longitude));
            }
            return ok(list);
        });
        b.route(base + "get-product-info", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Product p = d.products.get(req.p("product_id"));
            if (p == null || p.deleted) {
                return fail(1, "商品不存在");
            }
            return ok(d.productJson(p, u.latitude, u.longitude));
        });
        b.route(base + "get-product-category", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (Category c : s.categories.values()) {
                if (c.storeId.equals(req.p("store_id"))) {
                    list.add(obj("pk_store_category_id", c.id, "category_name", c.name));
                }
            }
            return ok(list);
        });
        b.route(base + "add-product-category", req -> {
            Store st = ownStore(d, req.p("token"), req.p("store_id"));
            String name = req.p("category_name") == null ? "" : req.p("category_name").trim();
            if (st == null) {
                return fail(1, "没有这个店铺");
            }
            if (name.isEmpty()) {
                return fail(1, "分类名称不能为空");
            }
            for (Category c : s.categories.values()) {
                if (c.storeId.equals(st.id) && c.name.equals(name)) {
                    return fail(1, "分类已存在");
                }
            }
            Category c = new Category();
            c.id = d.nextId();
            c.storeId = st.id;
            c.name = name;
            s.categories.put(c.id, c);
            return ok(obj("pk_store_category_id", c.id));
        });
        b.route(base + "add-product", req -> {
            Store st = ownStore(d, req.p("token"), req.p("store_id"));
            JSONObject json = req.p("product") == null ? null : JSON.parseObject(req.p("product"));
            if (st == null || json == null) {
                return fail(1, "没有这个店铺");
            }
            Category c = s.categories.get(json.getString("categoryId"));
            if (c == null || !c.storeId.equals(st.id)) {
                return fail(1, "没有这个分类");
            }
            Product p = new Product();
            p.storeId = st.id;
            p.categoryId = c.id;
            p.name = json.getString("name");
            p.description = json.getString("description");
            try {
                p.price = Double.parseDouble(json.getString("price"));
                p.marketPrice = p.price;
                p.storage = Integer.parseInt(json.getString("storage"));
            } catch (RuntimeException e) {
                return fail(1, "价格或库存不对");
            }
            JSONArray images = json.getJSONArray("imageList");
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    p.images.add(UserApi.imageUrl(images.getString(i)));
                }
            }
            p.id = d.nextId();
            d.products.put(p.id, p);
            return ok(obj("pk_product_id", p.id));
        });
        b.route(base + "add-limit-product", req -> {
            JSONObject json = req.p("product") == null ? null : JSON.parseObject(req.p("product"));
            Store st = json == null ? null : ownStore(d, req.p("token"), json.getString("storeId"));
            if (st == null) {
                return fail(1, "没有这个店铺");
            }
            Product p = new Product();
            p.storeId = st.id;
            p.limited = true;
            p.name = json.getString("name");
            p.description = json.getString("desc");
            p.rules = json.getString("rules") == null ? "" : json.getString("rules");
            try {
                p.marketPrice = Double.parseDouble(json.getString("price"));
                p.price = Double.parseDouble(json.getString("limitPrice"));
                p.storage = Integer.parseInt(json.getString("storage"));
            } catch (RuntimeException e) {
                return fail(1, "价格或数量不对");
            }
            p.saleStart = json.getLongValue("startTime") / 1000;
            p.saleEnd = json.getLongValue("endTime") / 1000;
            p.openTime = json.getLongValue("openTime") / 1000;
            p.closeTime = json.getLongValue("closeTime") / 1000;
            if (p.saleEnd < p.saleStart) {
                return fail(1, "结束时间要在开始时间之后");
            }
            String images = json.getString("images");
            if (images != null && !images.isEmpty()) {
                for (String image : images.split(",")) {
                    p.images.add(UserApi.imageUrl(image));
                }
            }
            p.id = d.nextId();
            d.products.put(p.id, p);
            return ok(obj("pk_product_id", p.id));
        });
        b.route(base + "delete-product", req -> {
            User u = d.byToken(req.p("token"));
            Product p = d.products.get(req.p("product_id"));
            if (u == null || p == null || p.deleted || ownStore(d, req.p("token"), p.storeId) == null) {
                return fail(1, "删除失败");
            }
            p.deleted = true;
            p.updateTime = System.currentTimeMillis() / 1000;
            return ok(null);
        });
        b.route(base + "add-product-praise", req -> {
            User u = d.byToken(req.p("token"));
            Product p = d.products.get(req.p("product_id"));
            if (u == null || p == null || p.deleted || !p.praisedBy.add(u.id)) {
                return fail(1, "点赞失败");
            }
            return ok(obj("like_num", String.valueOf(p.praisedBy.size())));
        });
        b.route(base + "cancel-product-praise", req -> {
            User u = d.byToken(req.p("token"));
            Product p = d.products.get(req.p("product_id"));
            if (u == null || p == null || !p.praisedBy.remove(u.id)) {
                return fail(1, "取消失败");
            }
            return ok(obj("like_num", String.valueOf(p.praisedBy.size())));
        });

        b.route(base + "get-store-activity", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(1, "请重新登录");
            }
            Promotion p = promotionOf(d, req.p("store_id"));
            return ok(p == null ? null : obj("pk_store_activity_id", p.id, "fk_store_id", p.storeId, "type", p.type,
                    "content", p.content, "start_time", p.start, "end_time", p.end));
        });
        b.route(base + "add-store-activity", req -> {
            Store st = ownStore(d, req.p("token"), req.p("store_id"));
            if (st == null) {
                return fail(1, "没有这个店铺");
            }
            if (promotionOf(d, st.id) != null) {
                return fail(1, "目前只能设置一个活动");
            }
            Promotion p = new Promotion();
            p.storeId = st.id;
            String wrong = fill(p, req.params);
            if (wrong != null) {
                return fail(1, wrong);
            }
            p.id = d.nextId();
            d.promotions.put(p.id, p);
            return ok(obj("pk_store_activity_id", p.id));
        });
        b.route(base + "update-store-activity", req -> {
            Store st = ownStore(d, req.p("token"), req.p("store_id"));
            Promotion old = d.promotions.get(req.p("activity_id"));
            if (st == null || old == null || !old.storeId.equals(st.id)) {
                return fail(1, "没有这个活动");
            }
            Promotion p = new Promotion();
            p.type = old.type;
            p.content = old.content;
            p.start = old.start;
            p.end = old.end;
            String wrong = fill(p, req.params);
            if (wrong != null) {
                return fail(1, wrong);
            }
            old.type = p.type;
            old.content = p.content;
            old.start = p.start;
            old.end = p.end;
            return ok(null);
        });
        b.route(base + "delete-store-activity", req -> {
            Store st = ownStore(d, req.p("token"), req.p("store_id"));
            Promotion p = d.promotions.get(req.p("activity_id"));
            if (st == null || p == null || !p.storeId.equals(st.id)) {
                return fail(1, "没有这个活动");
            }
            d.promotions.remove(p.id);
            return ok(null);
        });
    }

    /** The store of that id when the token's user owns it, else null. */
    static Store ownStore(Data d, String token, String storeId) {
        User u = d.byToken(token);
        Store st = storeId == null ? null : d.stores.get(storeId);
        return u == null || st == null || !st.ownerId.equals(u.id) ? null : st;
    }

    static Promotion promotionOf(Data d, String storeId) {
        for (Promotion p : d.promotions.values()) {
            if (p.storeId.equals(storeId)) {
                return p;
            }
        }
        return null;
    }

    /** Takes the sent fields of a promotion over the ones it has; tells what is wrong, or null. */
    static String fill(Promotion p, Map<String, String> params) {
        if (params.containsKey("type")) p.type = params.get("type");
        if (params.containsKey("content")) p.content = params.get("content").trim();
        if (params.containsKey("start_time")) p.start = params.get("start_time");
        if (params.containsKey("end_time")) p.end = params.get("end_time");
        if (!"1".equals(p.type) && !"2".equals(p.type)) {
            return "活动类型不对";
        }
        if (p.content == null || p.content.isEmpty()) {
            return "活动内容不能为空";
        }
        if ("1".equals(p.type)) {
            for (String pair : p.content.split(",")) {
                if (pair.indexOf('-') <= 0 || pair.endsWith("-")) {
                    return "满减信息不对";
                }
            }
        }
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fm.setLenient(false);
        try {
            if (!fm.parse(p.start).before(fm.parse(p.end))) {
                return "活动结束时间必须要在开始时间之后";
            }
        } catch (ParseException | NullPointerException e) {
            return "活动时间不对";
        }
        return null;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
