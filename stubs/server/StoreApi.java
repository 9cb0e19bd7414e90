// Stand-in for the app's backend (see Backend): the calls of a store: application, audit, store information and its QR code service.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import server.Data.Order;
import server.Data.Store;
import server.Data.User;

import static server.Data.fail;
import static server.Data.obj;
import static server.Data.ok;

public class StoreApi {

    /** The platform's store categories; their ids are the ones the app names (StoreInfoUtil). */
    static final String[] CATEGORIES = {"餐饮", "生鲜水果", "服饰鞋包", "户外运动", "母婴亲子", "旅游出行", "健身运动",
            "美妆护肤", "首饰配件", "生活服务"};
    static final String CODE_HOST = "http://code.storeapp.example";

    static void register(final Backend b) {
        final Data d = b.data;
        final String base = "/store/store/";
        b.route(base + "get-store-category", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(1, "请重新登录");
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < CATEGORIES.length; i++) {
                list.add(obj("category_id", i + 1, "categroy_name", CATEGORIES[i]));
            }
            return ok(list);
        });
        b.route(base + "add-store", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Store st = d.stores.get(u.storeId);
            if (st != null && !st.check.equals("3") && !st.check.equals("4")) {
                return fail(1, st.check.equals("1") ? "您的开店申请正在审核中" : "您已经有店铺了");
            }
            String name = value(req, "store_name");
            int category = req.p("category_id") == null || !req.p("category_id").matches("\\d+") ? 0
                    : Integer.parseInt(req.p("category_id"));
            if (name.isEmpty() || value(req, "store_tel").isEmpty() || value(req, "user_name").isEmpty()
                    || category < 1 || category > CATEGORIES.length) {
                return fail(1, "店铺信息不完整");
            }
            for (Store other : d.stores.values()) {
                if (other != st && other.name.equals(name)) {
                    return fail(1, "该店名已被申请");
                }
            }
            if (st == null) {
                st = new Store();
                st.id = d.nextId();
                st.ownerId = u.id;
                d.stores.put(st.id, st);
            }
            st.type = "2".equals(req.p("type")) ? "2" : "1";
            st.name = name;
            st.tel = value(req, "store_tel");
            st.manager = value(req, "user_name");
            st.pic = UserApi.imageUrl(value(req, "store_pic"));
            st.province = value(req, "province");
            st.city = value(req, "city");
            st.district = value(req, "district");
            st.street = value(req, "street");
            st.latitude = number(req.p("latitude"));
            st.longitude = number(req.p("longitude"));
            st.categoryId = String.valueOf(category);
            st.categoryName = CATEGORIES[category - 1];
            st.wifi = value(req, "store_wifi");
            st.park = value(req, "store_park");
            st.desc = value(req, "store_desc");
            for (String key : new String[]{"positive", "negative", "business_license", "image1", "image2", "image3",
                    "image4", "image5", "bd"}) {
                st.extra.put(key, value(req, key));
            }
            st.check = "1";
            st.createTime = System.currentTimeMillis() / 1000;
            u.storeId = st.id;
            Map<String, Object> answer = ok(obj("pk_store_id", st.id));
            answer.put("msg", "申请已提交,请等待审核");
            return answer;
        });
        b.route(base + "get-store-info", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(1, "请重新登录");
            }
            Store st = d.stores.get(u.storeId);
            return st == null ? fail(1, "您还没有店铺") : ok(d.storeJson(st, u.latitude, u.longitude));
        });
        b.route(base + "update-store-info", req -> {
            Store st = ownStore(d, req);
            if (st == null) {
                return fail(1, "不是您的店铺");
            }
            Map<String, String> p = req.params;
            if (p.containsKey("store_desc")) st.desc = p.get("store_desc");
            if (p.containsKey("manager")) st.manager = p.get("manager");
            if (p.containsKey("store_tel")) st.tel = p.get("store_tel");
            if (p.containsKey("store_wifi")) st.wifi = p.get("store_wifi");
            if (p.containsKey("store_pic")) st.pic = UserApi.imageUrl(p.get("store_pic"));
            return ok(null);
        });
        b.route(base + "get-store-member-order", req -> {
            Store st = ownStore(d, req);
            if (st == null) {
                return fail(1, "不是您的店铺");
            }
            Set<String> buyers = new HashSet<>();
            int orders = 0;
            for (Order o : d.orders.values()) {
                if (o.storeId.equals(st.id)) {
                    buyers.add(o.userId);
                    orders++;
                }
            }
            return ok(obj("memberNum", String.valueOf(buyers.size()), "orderNum", String.valueOf(orders)));
        });
        // The code service: answers with the address of the store's code picture, "" when there is no such store.
        b.route("/", req -> {
            Store st = req.p("store_id") == null ? null : d.stores.get(req.p("store_id"));
            if (st == null) {
                return "";
            }
            return CODE_HOST + "/qrcode.png?store_id=" + st.id + "&logo=" + URLEncoder.encode(value(req, "logo"), "UTF-8");
        });
        b.route("/qrcode.png", req -> {
            Store st = req.p("store_id") == null ? null : d.stores.get(req.p("store_id"));
            if (st == null) {
                return fail(1, "没有该店铺");
            }
            String logo = value(req, "logo");
            byte[] logoBytes = logo.contains("/") ? d.uploads.get(logo.substring(logo.indexOf('/'))) : null;
            return new Backend.Raw("image/png", qrCode(content(st.id), logoBytes));
        });
    }

    /** What a store's code holds: a scan reads the store's id from it. */
    public static String content(String storeId) {
        return "store_id=" + storeId;
    }

    /** The platform's audit of a store's application: passed ("2") or refused ("3"); the owner gets a message. */
    public static void audit(Backend b, String storeId, boolean approve) {
        synchronized (b.data) {
            Store st = b.data.stores.get(storeId);
            if (st == null) {
                throw new IllegalArgumentException("no store " + storeId);
            }
            st.check = approve ? "2" : "3";
            User owner = b.data.users.get(st.ownerId);
            if (owner != null) {
                b.data.message(owner, "店铺审核", approve ? "您的店铺「" + st.name + "」已通过审核"
                        : "您的店铺「" + st.name + "」未通过审核,请修改后重新申请");
            }
        }
    }

    /** A PNG of the code, black on white, with the store's logo in the middle when there is one. */
    static byte[] qrCode(String content, byte[] logo) throws Exception {
        int size = 400;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        BufferedImage logoImage = null;
        try {
            logoImage = logo == null ? null : ImageIO.read(new ByteArrayInputStream(logo));
        } catch (IOException e) {
            // a logo that is no picture: the code alone
        }
        if (logoImage != null) {
            int side = size / 5;
            Graphics2D g = image.createGraphics();
            g.drawImage(logoImage, (size - side) / 2, (size - side) / 2, side, side, null);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Store ownStore(Data d, Backend.Req req) {
        User u = d.byToken(req.p("token"));
        Store st = req.p("store_id") == null ? null : d.stores.get(req.p("store_id"));
        return u == null || st == null || !st.ownerId.equals(u.id) ? null : st;
    }

    static String value(Backend.Req req, String name) {
        String v = req.p(name);
        return v == null ? "" : v;
    }

    static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
