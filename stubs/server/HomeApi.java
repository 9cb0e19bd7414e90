// Stand-in for the app's backend (see Backend): the calls of the home screens: nearby stores, business areas, search, store pages.
package server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Data.Product;
import server.Data.Store;
import server.Data.User;

import static server.Data.fail;
import static server.Data.obj;
import static server.Data.ok;

/**
 * Registers the home-screen routes on a Backend, each a handler that reads request parameters,
 * looks things up in the Backend's shared Data and answers with ok or fail. The nearby-store call
 * keeps stores whose check is "2" and filters them by radius (given in kilometres, compared after
 * times 1000), by name and by having a promotion. It sorts them by distance or by order count,
 * then returns store JSON or limited-product JSON cut to one page by page. Pushes live in a State
 * object fetched from Data, so push adds to the same list whose entries do-read marks as read.
 */
public class HomeApi {

    /**
     * The centres of the four business areas, in the order of their keys "1" to "4" (the app keeps the same
     * points), and the radius in kilometres within which a store counts for an area, the one the map asks with.
     */
    static final double[][] AREAS = {{30.660412, 104.063267}, {30.665835, 104.071852}, {30.657269, 104.078415},
            {30.669504, 104.055631}};
    static final double AREA_RADIUS = 10;

    /** A push sent to a user: its kind ("1" red packet, "2" to "6" the store's news) and whether it was read. */
    public static class Push {
        public String userId;
        public String type;
        public String content;
        public boolean read;
    }

    public static class State {
        public final List<Push> pushes = new ArrayList<>();
    }

    /** Records a push for a user; the push service hands it to the device. */
    public static Push push(Data d, String userId, String type, String content) {
        Push p = new Push();
        p.userId = userId;
        p.type = type;
        p.content = content;
        d.state(State.class).pushes.add(p);
        return p;
    }

    static void register(final Backend b) {
        final Data d = b.data;
        b.route("/store/store/get-index-store", req -> {
            User u = d.byToken(req.p("token"));
            boolean at = req.p("latitude") != null && req.p("longitude") != null;
            if (!at && u == null) {
                return fail(2, "请重新登录");
            }
            final double lat = at ? Double.parseDouble(req.p("latitude")) : u.latitude;
            final double lng = at ? Double.parseDouble(req.p("longitude")) : u.longitude;
            double radius = req.p("radius") == null ? -1 : Double.parseDouble(req.p("radius")) * 1000;
            String orderBy = req.p("order_by") == null ? "" : req.p("order_by");
            String name = req.p("store_name");
            List<Store> near = new ArrayList<>();
            for (Store st : d.stores.values()) {
                if ("2".equals(st.check) && (radius < 0 || Data.distance(lat, lng, st.latitude, st.longitude) <= radius)
                        && (name == null || st.name.contains(name.trim()))
                        && (!orderBy.equals("activity") || hasPromotion(d, st))) {
                    near.add(st);
                }
            }
            Comparator<Store> byDistance = Comparator.comparingDouble(st -> Data.distance(lat, lng, st.latitude, st.longitude));
            near.sort(orderBy.equals("sale") ? Comparator.comparingInt((Store st) -> -d.ordersOf(st.id)).thenComparing(byDistance)
                    : byDistance);
            if (name != null && near.isEmpty()) {
                return fail(1, "没有找到相关店铺");
            }
            List<Object> all = new ArrayList<>();
            if (orderBy.equals("limited")) {
                long now = System.currentTimeMillis() / 1000;
                for (Store st : near) {
                    for (Product p : d.products.values()) {
                        if (p.storeId.equals(st.id) && p.limited && !p.deleted && (p.saleEnd == 0 || p.saleEnd >= now)) {
                            all.add(d.productJson(p, lat, lng));
                        }
                    }
                }
            } else {
                for (Store st : near) {
                    all.add(d.storeJson(st, lat, lng));
                }
            }
            return ok(page(all, req));
        });
        b.route("/store/store/get-business-num", req -> {
            if (d.byToken(req.p("token")) == null) {
                return fail(2, "请重新登录");
            }
            int[] n = new int[AREAS.length];
            for (Store st : d.stores.values()) {
                for (int i = 0; i < AREAS.length; i++) {
                    if ("2".equals(st.check)
                            && Data.distance(AREAS[i][0], AREAS[i][1], st.latitude, st.longitude) <= AREA_RADIUS * 1000) {
                        n[i]++;
                    }
                }
            }
            return ok(obj("1", String.valueOf(n[0]), "2", String.valueOf(n[1]), "3", String.valueOf(n[2]),
                    "4", String.valueOf(n[3])));
        });
        b.route("/store/store/other-store-info", req -> {
            User u = d.byToken(req.p("token"));
            if (u == null) {
                return fail(2, "请重新登录");
            }
            Store st = d.stores.get(req.p("store_id"));
            return st == null ? fail(1, "店铺不存在") : ok(d.storeJson(st, u.latitude, u.longitude));
        });
        b.route("/store/store/scan-store-info", req -> {
            Store st = d.stores.get(req.p("store_id"));
            if (st == null || !"2".equals(st.check)) {
                return fail(1, "店铺不存在");
            }
            return ok(obj("info", obj("store_name", st.name, "store_pic", st.pic)));
        });
        b.route("/jpush/jpush/do-read", req -> {
            int n = 0;
            for (Push p : d.state(State.class).pushes) {
                if (p.userId.equals(req.p("user_id")) && p.type.equals(req.p("type")) && !p.read) {
                    p.read = true;
                    n++;
                }
            }
            return ok(obj("read", n));
        });
        // The newest package of the app: the one this build made of the app's manifest and resources.
        b.route("/app/app-zenvevik.apk", req -> new Backend.Raw("application/vnd.android.package-archive",
                Files.readAllBytes(new File(System.getProperty("backend.apk", "target/resources.apk")).toPath())));
    }

    static boolean hasPromotion(Data d, Store st) {
        for (Data.Promotion p : d.promotions.values()) {
            if (p.storeId.equals(st.id)) {
                return true;
            }
        }
        return false;
    }

    /** One page (page from 1, pagesize rows, 10 when not given) of a list. */
    static List<Object> page(List<Object> all, Backend.Req req) {
        int page = req.p("page") == null ? 1 : Math.max(1, Integer.parseInt(req.p("page")));
        int size = req.p("pagesize") == null ? 10 : Math.max(1, Integer.parseInt(req.p("pagesize")));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
