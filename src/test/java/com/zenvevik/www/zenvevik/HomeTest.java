/*
 * Robolectric tests that drive the app's home screens end to end against the in-process backend
 * reached through `backend.data`: the map and its markers, the store list with its paging and
 * tabs, search, a store's page, the cart, limited goods, routes, scanning a store code, pushes and
 * updates. Each test first seeds the backend with the helpers `store`, `product`, `promotion`,
 * `order` and `comment`, then signs in through `nearTwoStores` or `here`, because screens load
 * their data when opened. It then walks the screens as a user would, through `openSearch`,
 * `openStore`, `openProduct` and `route`, and waits on conditions with `waitFor`. The fields
 * `owner`, `me`, `tea` and `noodle` carry the accounts and stores between a test's helpers.
 * `owner` must be set before any `store` call.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yancy.imageselector.ImageSelectorActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.LookOverImagesActivity;
import com.zenvevik.www.zenvevik.activity.WedViewActivity;
import com.zenvevik.www.zenvevik.activity.home.ChoseRouteActivity;
import com.zenvevik.www.zenvevik.activity.home.LimitProductDetailsActivity;
import com.zenvevik.www.zenvevik.activity.home.ProductDetailsActivity;
import com.zenvevik.www.zenvevik.activity.home.SearchStoreActivity;
import com.zenvevik.www.zenvevik.activity.home.ShopNavActivity;
import com.zenvevik.www.zenvevik.activity.home.ShowPicActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.LimitProductMoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopCommentActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopOrderActivity;
import com.zenvevik.www.zenvevik.activity.order.OrderAffirmActivity;
import com.zenvevik.www.zenvevik.activity.order.PayByQRActivity;
import com.zenvevik.www.zenvevik.bean.home.BusinessArea;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.fragment.HomeFragment;
import com.zenvevik.www.zenvevik.fragment.home.HomeMapFragment;
import com.zenvevik.www.zenvevik.fragment.home.HomeStoreFragment;
import com.zenvevik.www.zenvevik.qrcode.CaptureActivity;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;
import server.Data;
import server.HomeApi;
import server.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in afresh and builds its own data. Apart from pushes and updates, every test
 * starts from `nearTwoStores`, which puts the device between Tea House and Noodle Bar.
 */
public class HomeTest extends AppTest {

    /**
     * The device: 300 m south of the 来又来 business area; the two stores lie between them, placed so that on
     * the 320x413 map no marker's icon covers another's where the test taps (the map hit-tests hidden markers too).
     */
    static final double LAT = 30.657637, LNG = 104.063267;

    /**
     * `owner` owns every store that `store(name, lat, lng)` creates and places the seeded orders
     * and comments. `me` is the shopper signed in by `nearTwoStores`.
     */
    Data.User owner, me;
    /**
     * Set by `nearTwoStores`, or in `ownersCannotBuyTheirOwnGoods` set directly. Tea is the nearer
     * of the two to `LAT`/`LNG`, so it heads the nearest-first list.
     */
    Data.Store tea, noodle;

    @Test
    public void theMapCentresOnTheDeviceAndLeadsFromAnAreaToAStore() throws Exception {
        // The owner is created here, before `nearTwoStores`, so the stores below share that owner;
        // the null check in `nearTwoStores` then creates no second owner.
        owner = account("13800000009", "secret9");
        // The store with `check` set to "1" sits exactly at the device, yet it is not among the
        // three names the area list shows below.
        store("New Shop", LAT, LNG).check = "1";
        // Far Shop lies 0.3 degrees north, about 33 km, and still appears in the area's list, as
        // its third entry.
        store("Far Shop", LAT + 0.3, LNG);
        HomeActivity home = nearTwoStores();
        // The app's own latitude matches the mocked fix to within 1e-9, so the GPS position in
        // `here` is the one the app uses.
        assertEquals(LAT, app().getLatitude(), 1e-9);
        // The position reaches the backend's record of `me` only after an upload, so the test
        // waits for it rather than asserting at once.
        waitFor("position sent", () -> me.latitude == LAT && me.longitude == LNG);
        MapView view = (MapView) child(home, HomeMapFragment.class).getView().findViewById(R.id.mv_home_map_map);
        AMap map = view.getMap();
        // Markers carry their model in `getObject()`. The area with business id 0 is the one
        // around the device, and it reports two stores.
        Marker area = waitFor("area markers", () -> marker(map, m -> m.isVisible() && m.getObject() instanceof BusinessArea
                && ((BusinessArea) m.getObject()).getBusinessId() == 0));
        assertEquals("2", ((BusinessArea) area.getObject()).getBusinessNum());
        // At zoom 14 only area markers are visible. The assertion on the next line checks that no
        // store marker is showing yet.
        assertEquals(14, map.getCameraPosition().zoom, 0);
        assertNull(marker(map, m -> m.isVisible() && m.getObject() instanceof HomeStore.DataEntity));

        // The icon stands above its anchor point, so the tap lands 80 px higher than the projected
        // area position.
        tap(view, map.getProjection().toScreenLocation(area.getPosition()), 80);
        HomeStoreFragment list = child(home, HomeStoreFragment.class);
        // Tapping an area swaps the map for the list fragment. The list is ready once it shows the
        // area's three stores.
        waitFor("the area's list", () -> list.isVisible() && names(list).size() == 3);
        assertEquals("[Tea House, Noodle Bar, Far Shop]", names(list).toString());
        assertEquals("来又来商圈", text(list.getView(), R.id.tv_business_area_name));

        // Going back returns to the map zoomed in to 16, where store markers show. Their icons are
        // smaller, so the next tap is only 20 px above the store's point.
        list.getView().findViewById(R.id.iv_back_map).performClick();
        waitFor("the map again", () -> view.isShown() && map.getCameraPosition().zoom == 16);
        LatLng at = new LatLng(tea.latitude, tea.longitude);
        tap(view, map.getProjection().toScreenLocation(at), 20);
        Point centre = new Point(view.getWidth() / 2, view.getHeight() / 2);
        // Selecting a store marker animates the camera until the store's point projects onto the
        // view's centre. The test waits for that before using the centre as a tap target.
        waitFor("the map on the store", () -> map.getProjection().toScreenLocation(at).equals(centre.x, centre.y));
        // The info window must exist and be laid out, with a width above 0, before a tap 60 px
        // above the centre can hit it.
        waitFor("its info window", () -> textIn(view, "Tea House") != null && textIn(view, "Tea House").getWidth() > 0);
        tap(view, centre, 60);
        assertEquals("Tea House", text(next(StoreDetailsActivity.class), R.id.tv_store_name));
    }

    @Test
    public void theListPagesRefreshesAndChangesArea() throws Exception {
        HomeActivity home = nearTwoStores();
        // Ten stores at 0.01-degree steps south, about 1.1 km apart, all farther than Tea House
        // and Noodle Bar. With those two that makes 12 stores: a first page of 10 and a second
        // page of 2.
        for (int i = 1; i <= 10; i++) {
            store("Shop " + i, LAT - 0.01 * i, LNG);
        }
        child(home, HomeMapFragment.class).getView().findViewById(R.id.iv_home_store).performClick();
        HomeStoreFragment list = child(home, HomeStoreFragment.class);
        waitFor("the nearest page", () -> names(list).size() == 10);
        assertEquals("当前位置", text(list.getView(), R.id.tv_business_area_name));
        assertEquals("Tea House", names(list).get(0));
        ListView rows = listView(list);
        // A fling to the end loads the next page. The list then holds 12 names, and Shop 10, the
        // farthest, comes last.
        rows.fling(20000);
        waitFor("the next page", () -> names(list).size() == 12);
        assertEquals("Shop 10", names(list).get(11));

        // Corner Shop sits at the device itself. After a pull-to-refresh it comes first, and the
        // list is back to a single page of 10.
        store("Corner Shop", LAT, LNG);
        ((PullToRefreshListView) list.getView().findViewById(R.id.lv_home_store_list)).setRefreshing();
        waitFor("refreshed", () -> names(list).get(0).equals("Corner Shop") && names(list).size() == 10);

        list.getView().findViewById(R.id.ll_area_name).performClick();
        // The area picker is a pop-up window, so it is found among the activity's windows. Item 2
        // picks the area whose nearest store is Noodle Bar.
        ListView areas = (ListView) popup(home, R.id.lv_area_name);
        areas.performItemClick(null, 2, 2);
        waitFor("the area's stores", () -> names(list).get(0).equals("Noodle Bar"));
        assertEquals("金城广场商圈", text(list.getView(), R.id.tv_business_area_name));

        // Positions in the ListView count the pull-to-refresh headers, so the first store row is
        // at `getHeaderViewsCount()`.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertEquals("Noodle Bar", text(next(StoreDetailsActivity.class), R.id.tv_store_name));
    }

    @Test
    public void theTabsShowBestSellersDiscountsAndLimitedGoods() throws Exception {
        HomeActivity home = nearTwoStores();
        child(home, HomeMapFragment.class).getView().findViewById(R.id.iv_home_store).performClick();
        HomeStoreFragment list = child(home, HomeStoreFragment.class);
        waitFor("the nearest stores", () -> names(list).size() == 2);
        View tabs = list.getView();
        tabs.findViewById(R.id.tv_limit_sale).performClick();
        // With no limited goods seeded, the limited tab shows a dialog with this message instead
        // of a list.
        waitFor("no limited goods", () -> "暂无数据~".equals(dialogMessage()));

        // One order for Noodle Bar and two for Far Shop, none for Tea House. The best-seller tab
        // still lists only Noodle Bar and then Tea House.
        order(noodle);
        Data.Store far = store("Far Shop", LAT + 0.3, LNG);
        order(far);
        order(far);
        // A type "2" promotion for Tea House is the only one seeded, so the discount tab lists
        // just Tea House.
        promotion(tea, "2", "8.5");
        Data.Product dumplings = product(tea, "Dumplings", true);
        tabs.findViewById(R.id.tv_sale_num_store).performClick();
        waitFor("best sellers", () -> names(list).toString().equals("[Noodle Bar, Tea House]"));
        tabs.findViewById(R.id.tv_discount_store).performClick();
        waitFor("discounts", () -> names(list).toString().equals("[Tea House]"));
        tabs.findViewById(R.id.tv_limit_sale).performClick();
        waitFor("limited goods", () -> names(list).toString().equals("[Dumplings]"));
        // The limited goods row passes the product itself as the "product" extra. The store name
        // on the details page is filled in afterwards, hence the wait.
        listView(list).performItemClick(null, listView(list).getHeaderViewsCount(), 0);
        LimitProductDetailsActivity limited = next(LimitProductDetailsActivity.class);
        assertEquals(dumplings.id, ((StoreGood.DataEntity) limited.getIntent().getSerializableExtra("product")).getPk_product_id());
        waitFor("its store", () -> text(limited, R.id.tv_store_name).equals("Tea House"));

        tabs.findViewById(R.id.iv_ad_icon).performClick();
        assertEquals("http://www.storeapp.example/app/ad.html", next(WedViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void aSearchFindsAStoreByNameOrShowsItsTip() throws Exception {
        HomeActivity home = nearTwoStores();
        SearchStoreActivity search = openSearch(home);
        type(search, R.id.et_search_store, "Pizza");
        // An unknown name shows the no-result tip.
        waitFor("the tip", () -> search.findViewById(R.id.tv_no_result_tips).getVisibility() == View.VISIBLE);
        // The search tolerates the surrounding spaces: " Noodle " still finds Noodle Bar. The wait
        // also requires one laid-out child, so `getChildAt(0)` below is not null.
        type(search, R.id.et_search_store, " Noodle ");
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.rv_search_store);
        waitFor("one store", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_result_tips).getVisibility());
        assertEquals("Noodle Bar", text(rows.getChildAt(0), R.id.tv_store_name));
        rows.getChildAt(0).performClick();
        assertEquals("Noodle Bar", text(next(StoreDetailsActivity.class), R.id.tv_store_name));
        // A query of two words that no store matches as a whole empties the list and shows the tip
        // again.
        type(search, R.id.et_search_store, "Noodle Pizza");
        waitFor("the tip and no rows", () -> search.findViewById(R.id.tv_no_result_tips).getVisibility() == View.VISIBLE
                && rows.getAdapter().getItemCount() == 0);
        type(search, R.id.et_search_store, "Noodle");
        waitFor("the store again", () -> search.findViewById(R.id.tv_no_result_tips).getVisibility() == View.GONE);
        // With the backend stopped, the failed request also shows the tip, because it was visible
        // state GONE just before.
        backend.stop();
        type(search, R.id.et_search_store, "Noodle Bar");
        waitFor("the tip when the network fails", () -> search.findViewById(R.id.tv_no_result_tips).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aStorePageShowsItsOffersGoodsAndComments() throws Exception {
        HomeActivity home = nearTwoStores();
        tea.desc = "Fine teas";
        tea.wifi = "tea-guest";
        tea.pic = "http://img.shop.example/tea.jpg";
        // A type "1" promotion's "amount-off" pairs, split on commas, are shown one per entry,
        // each followed by a space, as the assertion on `tv_sub` expects.
        promotion(tea, "1", "100-20,200-50");
        // Four limited goods and one ordinary good. The page shows 3 limited goods and offers the
        // other 4 - 3 = 1 behind the "more" row.
        for (int i = 1; i <= 4; i++) {
            product(tea, "Cake " + i, true);
        }
        product(tea, "Green Tea", false);
        comment(tea, null, "Lovely", "http://img.shop.example/c1.jpg");
        StoreDetailsActivity page = openStore(home, "Tea House");
        assertEquals("满100减20 满200减50 ", text(page, R.id.tv_sub));
        assertEquals("商品简介:Fine teas", text(page, R.id.tv_store_desc));
        ListView limited = (ListView) page.findViewById(R.id.lvfs_limit_good);
        RecyclerView goods = (RecyclerView) page.findViewById(R.id.rv_product_images);
        // the goods answer collapses the limited list again, so both answers come before "more"
        waitFor("three limited goods and the goods", () -> limited.getAdapter().getCount() == 3
                && text(page, R.id.tv_limit_remind_good).equals("查看其他1个抢购") && goods.getChildCount() == 1);
        // Expanding shows all 4 limited goods and turns the row into the hide label.
        click(page, R.id.ll_more_limit_good);
        assertEquals(4, limited.getAdapter().getCount());
        assertEquals("隐藏抢购商品", text(page, R.id.tv_limit_remind_good));

        ListView comments = (ListView) page.findViewById(R.id.lvfsv_comment);
        waitFor("the comment", () -> comments.getChildCount() == 1);
        assertEquals("Lovely", text(comments.getChildAt(0), R.id.tv_comment_text));
        ((AdapterView<?>) comments.getChildAt(0).findViewById(R.id.shop_comment_horizon_list)).performItemClick(null, 0, 0);
        assertEquals("http://img.shop.example/c1.jpg", next(LookOverImagesActivity.class)
                .getIntent().getStringExtra("images"));
        click(page, R.id.iv_store_pic);
        assertEquals(tea.pic, next(ShowPicActivity.class).getIntent().getStringExtra("picUrl"));
        click(page, R.id.iv_phone);
        // The phone and wifi icons each show a dialog whose message is the store's tel or wifi
        // text.
        assertEquals(tea.tel, dialogMessage());
        click(page, R.id.iv_wifi);
        assertEquals("tea-guest", dialogMessage());

        // The no-goods placeholder stays hidden, because Green Tea is the store's ordinary good
        // and is the first row in the goods list.
        assertEquals(View.GONE, page.findViewById(R.id.ll_no_good).getVisibility());
        goods.getChildAt(0).performClick();
        assertEquals("Green Tea", text(next(ProductDetailsActivity.class), R.id.tv_product_name));
    }

    @Test
    public void aProductGoesIntoTheCartAndOnToTheOrder() throws Exception {
        HomeActivity home = nearTwoStores();
        Data.Product green = product(tea, "Green Tea", false);
        ProductDetailsActivity page = openProduct(openStore(home, "Tea House"));
        // The praise count starts at 0. Each tap toggles both the count shown and `me.id` in the
        // product's `praisedBy` on the backend.
        assertEquals("0", text(page, R.id.tv_good_praise_status));
        click(page, R.id.iv_good_praise);
        waitFor("a praise", () -> text(page, R.id.tv_good_praise_status).equals("1") && green.praisedBy.contains(me.id));
        click(page, R.id.iv_good_praise);
        waitFor("no praise", () -> text(page, R.id.tv_good_praise_status).equals("0") && green.praisedBy.isEmpty());

        click(page, R.id.ll_add_to_shop_car);
        click(page, R.id.iv_shop_car);
        RecyclerView cart = (RecyclerView) popup(page, R.id.rv_shop_car_list);
        // The cart's contents live on the backend, so `quantity` reads them there rather than from
        // the pop-up.
        waitFor("the cart", () -> cart.getChildCount() == 1 && quantity(green) == 1);
        cart.getChildAt(0).findViewById(R.id.iv_pop_good_add).performClick();
        // Two units at the 8 given to `product` sum to "16.0".
        waitFor("two", () -> quantity(green) == 2 && text(page, R.id.tv_shop_car_sum_money).equals("16.0"));
        cart.getChildAt(0).findViewById(R.id.iv_pop_good_sub).performClick();
        waitFor("one", () -> quantity(green) == 1 && text(cart.getChildAt(0), R.id.tv_pop_good_num).equals("1"));
        // Subtracting at quantity 1 removes the line from the backend cart and from the pop-up.
        cart.getChildAt(0).findViewById(R.id.iv_pop_good_sub).performClick();
        waitFor("removed", () -> quantity(green) == 0 && cart.getChildCount() == 0);
        click(page, R.id.ll_add_to_shop_car);
        waitFor("again", () -> quantity(green) == 1 && cart.getChildCount() == 1);
        // The clear button sits in the cart pop-up's window, not in the activity's layout.
        popup(page, R.id.ll_clear_shop_car).performClick();
        waitFor("cleared", () -> quantity(green) == 0 && cart.getChildCount() == 0);

        click(page, R.id.ll_add_to_shop_car);
        waitFor("in the cart", () -> quantity(green) == 1);
        // Submitting opens the order confirmation for the cart's store, passed as "store_id".
        click(page, R.id.btn_submit);
        assertEquals(tea.id, next(OrderAffirmActivity.class).getIntent().getStringExtra("store_id"));
    }

    @Test
    public void aLimitedProductShowsItsRulesCommentsStoreAndCartChecks() throws Exception {
        HomeActivity home = nearTwoStores();
        Data.Product cake = product(tea, "Cake", true);
        Data.Product last = product(tea, "Last Cake", true);
        // A storage of 0 makes Last Cake sold out; adding it to the cart is refused further down.
        last.storage = 0;
        // This comment is tied to the Cake product, so it shows on Cake's limited page.
        comment(tea, cake.id, "Sweet", "");
        StoreDetailsActivity store = openStore(home, "Tea House");
        ListView limited = (ListView) store.findViewById(R.id.lvfs_limit_good);
        waitFor("the limited goods", () -> limited.getChildCount() == 2);
        limited.performItemClick(null, 0, 0);
        LimitProductDetailsActivity page = next(LimitProductDetailsActivity.class);
        // The rules string "1,3" set by `product` shows rule blocks 1 and 3 and hides block 2. The
        // wait covers the page's load.
        waitFor("its rules", () -> page.findViewById(R.id.ll_rule3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_rule1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_rule2).getVisibility());
        ListView comments = (ListView) page.findViewById(R.id.lvfsv_comment);
        waitFor("its comment", () -> comments.getChildCount() == 1);
        assertEquals("Sweet", text(comments.getChildAt(0), R.id.tv_comment_text));
        assertEquals("Tea House", text(page, R.id.tv_store_name));
        // The page shows the straight-line distance from the device to the store, rounded to whole
        // units with no suffix.
        assertEquals(String.valueOf(Math.round(Data.distance(LAT, LNG, tea.latitude, tea.longitude))), text(page, R.id.tv_store_distance));

        click(page, R.id.ll_add_to_shop_car);
        waitFor("in the cart", () -> quantity(cake) == 1);
        click(page, R.id.iv_shop_car);
        RecyclerView cart = (RecyclerView) popup(page, R.id.rv_shop_car_list);
        waitFor("the cart", () -> cart.getChildCount() == 1);
        cart.getChildAt(0).findViewById(R.id.iv_pop_good_add).performClick();
        // A limited good can be bought only once, so the add button in the cart shows this dialog
        // and the backend quantity stays 1.
        waitFor("one per buyer", () -> "限购商品只能购买一件!".equals(dialogMessage()));
        assertEquals(1, quantity(cake));
        click(page, R.id.ll_more_details);
        LimitProductMoreDetailsActivity more = next(LimitProductMoreDetailsActivity.class);
        assertEquals("Tea House", text(more, R.id.tv_store_name));
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_rule3).getVisibility());

        // The second limited row is Last Cake, whose storage of 0 yields the sold-out dialog and
        // no cart line.
        limited.performItemClick(null, 1, 1);
        LimitProductDetailsActivity soldOut = next(LimitProductDetailsActivity.class);
        click(soldOut, R.id.ll_add_to_shop_car);
        assertEquals("该商品已售完~", dialogMessage());
        assertEquals(0, quantity(last));
    }

    @Test
    public void theRouteToAStoreIsShownForWalkingDrivingAndBus() throws Exception {
        HomeActivity home = nearTwoStores();
        StoreDetailsActivity store = openStore(home, "Tea House");
        // The navigation page shows the store's name and its street, which `store` built as name
        // plus " Street".
        click(store, R.id.iv_port);
        ShopNavActivity nav = next(ShopNavActivity.class);
        assertEquals("Tea House", text(nav, R.id.tv_store_name));
        assertEquals("Tea House Street", text(nav, R.id.tv_store_address));
        click(nav, R.id.ll_see_route);
        // Tab 0 keeps the walking mode the chooser opens with. Its first path gives the distance,
        // rounded and followed by "m", and the time, formatted by `TimeUtils`.
        WalkPath walk = ((WalkRouteResult) route(nav, 0)).getPaths().get(0);
        assertEquals(Math.round(walk.getDistance()) + "m", text(nav, R.id.tv_distance));
        assertEquals(TimeUtils.convertSecondToDayHourMinSec(walk.getDuration()), text(nav, R.id.tv_need_time));
        // The walking distance from the route result stays within 1 m of the straight-line
        // distance from `Data.distance`.
        assertEquals(Data.distance(LAT, LNG, tea.latitude, tea.longitude), walk.getDistance(), 1);

        // Each further mode opens the chooser again from the route info row. The label under the
        // route tells the modes apart.
        click(nav, R.id.ll_route_info);
        DrivePath drive = ((DriveRouteResult) route(nav, R.id.tv_route_drive)).getPaths().get(0);
        assertEquals(TimeUtils.convertSecondToDayHourMinSec(drive.getDuration()), text(nav, R.id.tv_need_time));
        assertEquals("途经驾车", text(nav, R.id.tv_pass_poi));
        click(nav, R.id.ll_route_info);
        route(nav, R.id.tv_route_bus);
        assertEquals("公交信息", text(nav, R.id.tv_pass_poi));
    }

    @Test
    public void aStoreCodeScannedFromTheMapOpensThePaymentToThatStore() throws Exception {
        HomeActivity home = nearTwoStores();
        // The first fetch returns the location of the code picture, not the picture. The second
        // fetch gets its bytes, and ISO-8859-1 maps each char back to exactly one byte, so the
        // file is written unchanged.
        String picture = fetch("http://code.storeapp.example/?store_id=" + noodle.id + "&logo=");
        File saved = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "code.png");
        Files.write(saved.toPath(), fetch(picture).getBytes(StandardCharsets.ISO_8859_1));

        child(home, HomeMapFragment.class).getView().findViewById(R.id.iv_home_qr_scan).performClick();
        CaptureActivity scan = next(CaptureActivity.class);
        click(scan, R.id.btn_capture_album);
        ImageSelectorActivity album = next(ImageSelectorActivity.class);
        // The album grid holds the one saved picture, so item 0 is the code.
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // The album's result is handed to the scanner by hand, as the system would on finish. The
        // scanner then decodes the picture and opens the payment for the store in the code.
        shadowOf(scan).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        PayByQRActivity pay = next(PayByQRActivity.class);
        assertEquals(noodle.id, pay.getIntent().getStringExtra(PayByQRActivity.STORE_ID));
        waitFor("the store", () -> text(pay, R.id.tv_pay_tips).equals("正在向 Noodle Bar 支付"));
    }

    @Test
    public void pushesShowTheirPopUpsAreReadAndLeadOn() throws Exception {
        // No stores are needed here, so the test signs in directly and idles so the push setup
        // after sign-in can settle.
        me = account("13800000001", "secret1");
        HomeActivity home = signIn(me.mobile, me.password);
        idle(500);
        // Each push's type selects what the app shows and where its pop-up leads: "6" goes to the
        // comments, "2" to the order tab "2", and "1" carries a count of red packets as its
        // content.
        HomeApi.Push comment = HomeApi.push(backend.data, me.id, "6", "您有一条新的评论");
        deliver(comment);
        View next = waitFor("the status pop-up", () -> popup(home, R.id.info_tixi_next));
        assertEquals("您有一条新的评论", text(next.getRootView(), R.id.stat_remint_tv_text));
        // The app acknowledges a push to the backend, which flips the push's `read` flag.
        waitFor("the read receipt", () -> comment.read);
        next.performClick();
        next(ShopCommentActivity.class);

        HomeApi.Push paid = HomeApi.push(backend.data, me.id, "2", "您有一笔新的订单已支付");
        deliver(paid);
        waitFor("the read receipt", () -> paid.read);
        waitFor("the pop-up", () -> popup(home, R.id.info_tixi_next)).performClick();
        assertEquals("2", next(ShopOrderActivity.class).getIntent().getStringExtra("tab"));

        deliver(HomeApi.push(backend.data, me.id, "1", "3"));
        waitFor("the red packet", () -> popup(home, "3个红包"));
        // The red-packet count is also kept locally under the key "redpackage".
        assertEquals("3", new TokenDao(home).jpushQuerytoken("redpackage"));
    }

    @Test
    public void anUpdateIsDownloadedAndCheckedBeforeItInstalls() throws Exception {
        me = account("13800000001", "secret1");
        signIn(me.mobile, me.password);
        // Marking the installed version as 1.0.4 makes the 1.0.5 offered by get-version an update.
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.versionName = "1.0.4";
        File apk = new File(Environment.getExternalStorageDirectory(), "app-zenvevik.apk");
        NotificationManager notes = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        update();
        // Without matching signatures, the downloaded package is deleted and no notification with
        // id 100 stays, and no installer is started.
        waitFor("the unsigned package refused", () -> !apk.exists() && shadowOf(notes).getNotification(100) == null);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A package signed with the installed app's key goes to the installer. Robolectric's package parser
        // reads no signatures, so the device is told the ones it would read.
        Signature key = new Signature(new byte[]{1, 2, 3});
        installed.signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        update();
        Intent install = waitFor("the installer", () -> shadowOf(app()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file has the size of the app's own package, so the whole file was saved.
        assertEquals(new File("target/resources.apk").length(), apk.length());
    }

    /** Opens the app again: the newer version that get-version gives is offered and fetched. */
    private void update() throws Exception {
        launch();
        next(HomeActivity.class);
        // The update dialog appears once the launched home screen has asked for the version.
        AlertDialog dialog = waitFor("the update dialog", ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("版本 1.0.5", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the download start, and its start toast appear, before the toast is
        // read.
        idle(10);
        assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
        // Clearing the latest dialog lets the next `update` call wait for a new dialog rather than
        // find this one again.
        ShadowAlertDialog.reset();
    }

    @Test
    public void ownersCannotBuyTheirOwnGoods() throws Exception {
        // The owner signs in here with no second account. Tea House is created directly, without
        // `nearTwoStores`.
        owner = account("13800000009", "secret9");
        tea = store("Tea House", 30.659302, 104.061127);
        Data.Product green = product(tea, "Green Tea", false);
        Data.Product cake = product(tea, "Cake", true);
        StoreDetailsActivity store = openStore(here(owner), "Tea House");
        ProductDetailsActivity page = openProduct(store);
        // Green Tea's add is refused in the same way as the limited good below.
        click(page, R.id.ll_add_to_shop_car);
        ListView limited = (ListView) store.findViewById(R.id.lvfs_limit_good);
        waitFor("the limited good", () -> limited.getChildCount() == 1);
        limited.performItemClick(null, 0, 0);
        LimitProductDetailsActivity limitedPage = next(LimitProductDetailsActivity.class);
        click(limitedPage, R.id.ll_add_to_shop_car);
        assertEquals("不能在自己店铺购物~", dialogMessage());
        // The idle gives any late cart request time to land before the backend cart is checked for
        // zero lines.
        idle(1000);
        assertEquals(0, quantity(green) + quantity(cake));
    }

    /**
     * The owner is reused when a test created it first. Both stores lie about 185 m north of the
     * device: Tea House about 205 m west and Noodle Bar about 265 m east, which makes Tea House
     * the nearer.
     */
    private HomeActivity nearTwoStores() throws Exception {
        if (owner == null) {
            owner = account("13800000009", "secret9");
        }
        tea = store("Tea House", 30.659302, 104.061127);
        noodle = store("Noodle Bar", 30.659302, 104.066049);
        me = account("13800000001", "secret1");
        return here(me);
    }

    /** Signs in on a device whose location provider reports the place between the stores. */
    private HomeActivity here(Data.User who) throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = signIn(who.mobile, who.password);
        // The app's latitude reads 0 until it has taken the fix, so a non-zero value means the
        // position arrived.
        waitFor("location", () -> app().getLatitude() != 0);
        return home;
    }

    /**
     * Builds on the shared `store(owner, ...)` helper with the current `owner`, adding the street,
     * phone and position that the navigation and store page tests read.
     */
    private Data.Store store(String name, double lat, double lng) {
        Data.Store st = store(owner, name, "2");
        st.street = name + " Street";
        st.tel = "02888880000";
        st.latitude = lat;
        st.longitude = lng;
        return st;
    }

    private SearchStoreActivity openSearch(HomeActivity home) throws Exception {
        child(home, HomeMapFragment.class).getView().findViewById(R.id.ll_search_store).performClick();
        return next(SearchStoreActivity.class);
    }

    /** Opens a store as a user does: searched by its name. */
    private StoreDetailsActivity openStore(HomeActivity home, String name) throws Exception {
        SearchStoreActivity search = openSearch(home);
        type(search, R.id.et_search_store, name);
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.rv_search_store);
        waitFor("the store", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        return next(StoreDetailsActivity.class);
    }

    /**
     * The 8 passed on is the unit price, as the cart sum of 16.0 for two shows. The stock is 5
     * units.
     */
    private Data.Product product(Data.Store st, String name, boolean limited) {
        Data.Product p = product(st, name, 8);
        p.description = name + " of the house";
        p.limited = limited;
        p.marketPrice = 10;
        p.storage = 5;
        p.images.add("http://img.shop.example/" + p.id + ".jpg");
        // The sale and opening windows run from an hour ago to 23 hours ahead, in seconds, so the
        // good is on sale when the test runs.
        p.saleStart = p.openTime = System.currentTimeMillis() / 1000 - 3600;
        p.saleEnd = p.closeTime = p.saleStart + 24 * 3600;
        // Only limited goods get rules. "1,3" shows rule blocks 1 and 3 on the limited page.
        p.rules = limited ? "1,3" : "";
        return p;
    }

    /**
     * Stored under a fresh id from the backend. Its type and content are kept as given.
     */
    private void promotion(Data.Store st, String type, String content) {
        Data.Promotion p = new Data.Promotion();
        p.id = backend.data.nextId();
        p.storeId = st.id;
        p.type = type;
        p.content = content;
        backend.data.promotions.put(p.id, p);
    }

    /**
     * Opens the first row in the store's goods list, which is only the non-limited goods.
     */
    private ProductDetailsActivity openProduct(StoreDetailsActivity store) throws Exception {
        RecyclerView goods = (RecyclerView) store.findViewById(R.id.rv_product_images);
        waitFor("the goods", () -> goods.getChildCount() > 0);
        goods.getChildAt(0).performClick();
        return next(ProductDetailsActivity.class);
    }

    /** Chooses a route (tab 0: the one the chooser opens with) and hands the first path back to the map. */
    private RouteResult route(ShopNavActivity nav, int tab) throws Exception {
        ChoseRouteActivity chooser = next(ChoseRouteActivity.class);
        if (tab != 0) {
            click(chooser, tab);
        }
        RecyclerView paths = (RecyclerView) chooser.findViewById(R.id.rv_route_path);
        waitFor("a path", () -> paths.getChildCount() == 1);
        paths.getChildAt(0).performClick();
        // Tapping a path must finish the chooser with a result. The result is then delivered to
        // the navigation page by hand.
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        shadowOf(nav).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), result);
        return result.getParcelableExtra("route_result");
    }

    /**
     * Sums the product's quantity over every cart line in the backend, whichever cart the line
     * belongs to. A product with no lines gives 0.
     */
    private int quantity(Data.Product p) {
        int n = 0;
        for (OrderApi.CartLine l : backend.data.state(OrderApi.Carts.class).lines.values()) {
            if (l.productId.equals(p.id)) {
                n += l.quantity;
            }
        }
        return n;
    }

    /**
     * The order id doubles as its order number. Its buyer is `owner`.
     */
    private Data.Order order(Data.Store st) {
        Data.Order o = new Data.Order();
        o.id = o.orderNo = backend.data.nextId();
        o.userId = owner.id;
        o.storeId = st.id;
        backend.data.orders.put(o.id, o);
        return o;
    }

    /** A review of a store (productId null) or of one of its goods, left after an order. */
    private void comment(Data.Store st, String productId, String content, String image) {
        Data.Order o = order(st);
        Data.Comment c = new Data.Comment();
        c.id = backend.data.nextId();
        c.orderNo = o.orderNo;
        c.storeId = st.id;
        c.productId = productId;
        c.userId = owner.id;
        c.content = content;
        if (!image.isEmpty()) {
            c.images.add(image);
        }
        backend.data.comments.put(c.id, c);
    }

    /** A GET through the backend, as the device's browser would make it; the body as ISO-8859-1 text. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reading stops when `read` returns -1 at the end of the stream. ISO-8859-1 turns each
            // byte into one char, so `getBytes` with that charset gives the exact bytes back.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("ISO-8859-1");
        }
    }

    /**
     * A depth-first search that checks the view itself before its children in order. It returns
     * the first match, or null.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The push service hands a push to the device. */
    private void deliver(HomeApi.Push push) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_MESSAGE, push.content);
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + push.type + "\"}");
        JPushInterface.deliver(app(), JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
        idle(100);
    }

    /**
     * The map and list fragments are children of `HomeFragment`. Returns the first child of the
     * class, or null.
     */
    private <T extends Fragment> T child(HomeActivity home, Class<T> cls) {
        for (Fragment f : fragment(home, HomeFragment.class).getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** A text that a pop-up window of the activity shows. */
    private static TextView popup(Activity a, String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        for (View root : windows.getViews()) {
            TextView found = root.isShown() ? textIn(root, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first, comparing the whole text of each TextView. Returns the first match, or null.
     */
    private static TextView textIn(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textIn(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A view of a pop-up window the activity shows. */
    private static View popup(Activity a, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.isShown() && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Searches the markers the map has on screen, in its order, and returns the first one that
     * passes `which`, or null.
     */
    private static Marker marker(AMap map, Predicate<Marker> which) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (which.test(m)) {
                return m;
            }
        }
        return null;
    }

    /** A tap on the map, the given height above a marker's point (where its icon or window is). */
    private void tap(View v, Point at, int above) {
        // The down and up events share one point, 50 ms apart, so the map reads a tap. Then 400 ms
        // of idle time let its camera move and windows appear.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - above, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - above, 0));
        idle(400);
    }

    /**
     * Advances the main looper's clock by `ms`, running whatever falls due in that time.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The inner ListView of the pull-to-refresh list, whose positions include its header rows.
     */
    private static ListView listView(HomeStoreFragment list) {
        return (ListView) list.getView().findViewById(android.R.id.list);
    }

    /** The names of the stores (or goods) the list shows. */
    private static List<String> names(HomeStoreFragment list) {
        List<String> names = new ArrayList<>();
        ListView rows = listView(list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            if (o instanceof HomeStore.DataEntity) names.add(((HomeStore.DataEntity) o).getStore_name());
            if (o instanceof StoreGood.DataEntity) names.add(((StoreGood.DataEntity) o).getName());
        }
        return names;
    }

    /**
     * Throws if the id is not present in `root`.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
