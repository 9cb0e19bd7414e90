/*
 * Exercises the buyer's order flows under Robolectric against an in-process backend: listing
 * orders by tab with paging, checking out from the cart, paying by balance or WeChat, paying a
 * store by scan, confirming receipt and cancelling, rating, and the once-per-buyer limit. seed
 * must run first; it creates the buyer and another user's approved store with one product, and
 * each test then adds orders in given status codes before signing in. Helpers find the order tabs
 * inside OrderFragment, read rows by building adapter views, hand activity results back by hand
 * and replay pause and resume to mimic coming back to a screen. Assertions compare screen text
 * with the Data records the backend keeps.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.yancy.imageselector.ImageSelectorActivity;
import com.zenvevik.www.zenvevik.activity.AddressActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.home.LimitProductDetailsActivity;
import com.zenvevik.www.zenvevik.activity.home.ProductDetailsActivity;
import com.zenvevik.www.zenvevik.activity.home.ShopNavActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.order.OrderAffirmActivity;
import com.zenvevik.www.zenvevik.activity.order.OrderDetailsActivity;
import com.zenvevik.www.zenvevik.activity.order.OrderRemarkActivity;
import com.zenvevik.www.zenvevik.activity.order.PayByQRActivity;
import com.zenvevik.www.zenvevik.activity.order.PayOrderActivity;
import com.zenvevik.www.zenvevik.activity.order.PayOrderByQrActivity;
import com.zenvevik.www.zenvevik.activity.order.ShareActivity;
import com.zenvevik.www.zenvevik.activity.order.SubmitCommentActivity;
import com.zenvevik.www.zenvevik.activity.order.UserAddressActivity;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.fragment.OrderFragment;
import com.zenvevik.www.zenvevik.fragment.order.AfterSaleServiceFragment;
import com.zenvevik.www.zenvevik.fragment.order.AllOrderFragment;
import com.zenvevik.www.zenvevik.fragment.order.WillGetGoodsFragment;
import com.zenvevik.www.zenvevik.fragment.order.WillPayOrderFragment;
import com.zenvevik.www.zenvevik.wxapi.WXPayEntryActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Data;
import server.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    /**
     * Set by seed and shared by the helpers below, so every test calls seed before anything else.
     */
    private Data.User buyer;
    private Data.Store store;
    private Data.Product product;

    /** A buyer, and an approved store of another user with one product. */
    private void seed(double balance) {
        buyer = account("13800000001", "secret1");
        buyer.nickName = "小王";
        buyer.balance = balance;
        Data.User owner = account("13900000002", "secret2");
        store = store(owner, "好味小店", "2");
        store.tel = "02088886666";
        store.street = "中山路1号";
        store.latitude = 23.13;
        store.longitude = 113.26;
        // The price of 6.25 drives every amount below, e.g. two items cost 12.50.
        product = product(store, "鸡翅", 6.25);
        product.storage = 10;
    }

    private Data.Order order(String status, int quantity) {
        // Every order is the buyer's and for the single seeded product.
        return order(buyer, product, status, quantity);
    }

    private HomeActivity toOrders() throws Exception {
        HomeActivity home = signIn(buyer.mobile, buyer.password);
        click(home, R.id.rl_tab_order);
        return home;
    }

    private <T extends Fragment> T tab(HomeActivity home, Class<T> cls) {
        // All order tabs are child fragments of OrderFragment; asking for a tab that has not been
        // added fails the test.
        for (Fragment f : fragment(home, OrderFragment.class).getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private ListView rows(Fragment f) {
        // Every tab's list uses the same view id, so one lookup serves all of them.
        return (ListView) f.getView().findViewById(R.id.lv_all_order_list);
    }

    private int count(Fragment f) {
        ListView list = rows(f);
        // Footer views are not orders; e.g. ten rows with a loading footer give getCount 11 and a
        // count of 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    private View row(Fragment f, int position) {
        // Each call builds a fresh row view from the adapter, so it reflects the current data even
        // if the list has not been laid out.
        return rows(f).getAdapter().getView(position, null, rows(f));
    }

    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }


    private <T> T bean(Object json, Class<T> cls) {
        // A backend record is turned into an app bean by a round trip through fastjson, so field
        // names must match the bean's.
        return JSON.parseObject(JSON.toJSONString(json), cls);
    }

    private void waitForDialog(final String text) throws Exception {
        // Both the text and isShowing must hold, so a dismissed dialog with the same message does
        // not satisfy a later wait.
        waitFor("dialog " + text, () -> text.equals(dialogMessage()) && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private void confirm() {
        // button1 is the positive button of the latest dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    private void returnResult(Activity caller, final Activity done) throws Exception {
        waitFor("finish of " + done.getClass().getSimpleName(), done::isFinishing);
        // The finished screen's own intent stands in for the request, and its result code and data
        // go to the caller.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Comes back to an activity as Android does after the one above it finished. */
    private void comeBack(Activity a) {
        // Pause then resume drives the activity's onResume, the way returning from a finished
        // screen does.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /**
     * Collects matching views depth first, the given view included, and only looks for children in
     * ViewGroups.
     */
    private static <T extends View> List<T> findAll(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(v)) {
            found.add(cls.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(findAll(((ViewGroup) v).getChildAt(i), cls));
        }
        return found;
    }

    /**
     * For each character, every clickable TextView whose text is exactly that character is
     * clicked, so "123456" presses 1 through 6 in order on the keypad.
     */
    private void press(View root, String keys) {
        for (char key : keys.toCharArray()) {
            for (TextView tv : findAll(root, TextView.class)) {
                if (tv.getText().toString().equals(String.valueOf(key)) && tv.hasOnClickListeners()) {
                    tv.performClick();
                }
            }
        }
    }

    private PopupWindow popup() throws Exception {
        // The lambda returns null until a pop-up is showing, which keeps the wait polling.
        return waitFor("pop-up", () -> {
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
    }

    private Data.Order only() {
        // Used where the test has made sure exactly one order exists.
        return backend.data.orders.values().iterator().next();
    }

    /**
     * Thirteen orders: ten received, one cancelled, one paid and one unpaid of two items; the
     * first page holds 10 and loading the next brings 13.
     */
    @Test
    public void myOrdersListByTabAndShowTheDetails() throws Exception {
        seed(0);
        for (int i = 0; i < 10; i++) {
            order("40", 1);
        }
        order("41", 1);
        Data.Order paid = order("10", 1);
        Data.Order unpaid = order("1", 2);
        HomeActivity home = toOrders();
        final AllOrderFragment all = tab(home, AllOrderFragment.class);
        waitFor("the first page", () -> count(all) == 10);
        // Row 0 is the unpaid two-item order created last, as its details further down confirm.
        assertEquals("鸡翅等共2件商品", text(row(all, 0), R.id.tv_order_desc));
        assertEquals("去付款", text(row(all, 0), R.id.tv_submit2));
        // the list asks for page one twice as the tabs start: both answers are handed on before paging
        waitFor("the answers to the tabs", () -> callsUnderWay() == 0);
        waitFor("page one settled", () -> count(all) == 10);
        all.onLoad();
        // 10 on the first page plus the remaining 3 gives 13.
        waitFor("the next page", () -> count(all) == 13);
        // coming back to the list reloads it from page one, without appending page two again
        comeBack(home);
        waitFor("page one on return", () -> callsUnderWay() == 0 && count(all) == 10);
        all.onRefresh();
        waitFor("page one again", () -> count(all) == 10);
        final WillPayOrderFragment willPay = tab(home, WillPayOrderFragment.class);
        final WillGetGoodsFragment willGet = tab(home, WillGetGoodsFragment.class);
        final AfterSaleServiceFragment afterSale = tab(home, AfterSaleServiceFragment.class);
        // Each of the other tabs shows a single order: the unpaid one, the paid one waiting for
        // receipt, and the cancelled one.
        waitFor("the other tabs", () -> count(willPay) == 1 && count(willGet) == 1 && count(afterSale) == 1);
        assertEquals("确定收货", text(row(willGet, 0), R.id.tv_submit2));
        assertEquals("订单取消", text(row(afterSale, 0), R.id.tv_order_status));

        rows(all).performItemClick(row(all, 0), 0, 0);
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        assertEquals(unpaid.orderNo, text(details, R.id.tv_order_id));
        assertEquals("未支付", text(details, R.id.tv_pay_way));
        // Two items at 6.25 give 12.50.
        assertEquals("￥12.50", text(details, R.id.tv_really_pay));
        // With the store's coordinates set, a distance is shown, and it ends in m.
        assertTrue(text(details, R.id.tv_store_distance).endsWith("m"));
        click(details, R.id.iv_tel_icon);
        assertEquals(store.tel, dialogMessage());
        click(details, R.id.iv_location);
        assertEquals(store.street, next(ShopNavActivity.class).getIntent().getStringExtra(ShopNavActivity.STORE_ADDRESS));
    }

    /**
     * Adds the product to the cart and checks out; the order is refused until a receiver is set,
     * then carries the remark, the new address and the single cart line.
     */
    @Test
    public void checkoutTakesTheCartLinesTheReceiverAndTheRemark() throws Exception {
        seed(0);
        signIn(buyer.mobile, buyer.password);
        ProductDetailsActivity details = start(new Intent(app(), ProductDetailsActivity.class)
                .putExtra("product", bean(backend.data.productJson(product, 0, 0), StoreGood.DataEntity.class))
                .putExtra("store_name", store.name));
        click(details, R.id.ll_add_to_shop_car);
        // The cart line is stored in the backend's Carts state, so the wait checks there rather
        // than on screen.
        waitFor("the cart line", () -> !backend.data.state(OrderApi.Carts.class).lines.isEmpty());
        click(details, R.id.btn_submit);
        OrderAffirmActivity affirm = next(OrderAffirmActivity.class);
        waitFor("the cart", () -> "6.25".equals(text(affirm, R.id.tv_sum_money)));
        click(affirm, R.id.btn_affirm_order);
        // Without a receiver the confirmation screen refuses the order in a dialog.
        waitForDialog("请选择商品或收件人~");

        click(affirm, R.id.rl_remark);
        OrderRemarkActivity remark = next(OrderRemarkActivity.class);
        type(remark, R.id.et_edit_remark, "不要辣");
        click(remark, R.id.btn_add_remark);
        returnResult(affirm, remark);

        click(affirm, R.id.rl_receiver);
        UserAddressActivity addresses = next(UserAddressActivity.class);
        click(addresses, R.id.rl_add_address);
        AddressActivity add = next(AddressActivity.class);
        type(add, R.id.address_add_usernaem, "王先生");
        type(add, R.id.address_add_pendst, "13800000001");
        type(add, R.id.address_xd_et, "天河路8号");
        click(add, R.id.xuanzhe);
        // The pop-up's first child holds a header row and a row of three lists; each list is
        // filled, its first item picked, and then the header's third child is clicked before
        // submitting.
        ViewGroup content = (ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(0);
        for (int c = 0; c < 3; c++) {
            final ListView column = (ListView) ((ViewGroup) content.getChildAt(1)).getChildAt(c);
            // Each list fills only after the choice in the one before it, hence the wait per list.
            waitFor("region column " + c, () -> column.getCount() > 0);
            column.performItemClick(null, 0, 0);
        }
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        click(add, R.id.address_next_tv);
        // The new address only shows once the address list is resumed after AddressActivity
        // finishes.
        waitFor("finish of AddressActivity", add::isFinishing);
        comeBack(addresses);
        final android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) addresses.findViewById(R.id.rv_user_address);
        waitFor("the new address", () -> rv.getAdapter().getItemCount() == 1);
        // Choosing the address finishes the list screen with a result, which is then handed to the
        // confirmation screen.
        addresses.onItemClick(0);
        returnResult(affirm, addresses);
        assertEquals("王先生", text(affirm, R.id.tv_receiver));

        click(affirm, R.id.btn_affirm_order);
        PayOrderActivity pay = next(PayOrderActivity.class);
        Data.Order o = only();
        assertEquals("不要辣", o.remark);
        assertEquals("天河路8号", backend.data.addresses.get(o.addressId).street);
        assertEquals(1, o.items.size());
        // One line of one item at 6.25.
        assertEquals(6.25, o.payment, 0.001);
        assertEquals("¥ 6.25", text(pay, R.id.tv_pay_total));
        // the order took the cart line: back on the confirmation screen the cart is empty, and is refused
        comeBack(affirm);
        waitFor("the empty cart", () -> ((ListView) affirm.findViewById(R.id.lv_order_list)).getCount() == 0);
        click(affirm, R.id.btn_affirm_order);
        waitForDialog("请选择商品或收件人~");
        assertEquals(1, backend.data.orders.size());
    }

    /**
     * With a balance of 20 and an order of 12.50, paying without a method is refused, WeChat
     * leaves the order unpaid, and the balance pays it.
     */
    @Test
    public void payWithTheBalanceWhileWeChatLeavesTheOrderUnpaid() throws Exception {
        seed(20);
        Data.Order o = order("1", 2);
        HomeActivity home = toOrders();
        final WillPayOrderFragment willPay = tab(home, WillPayOrderFragment.class);
        waitFor("the unpaid order", () -> count(willPay) == 1);
        row(willPay, 0).findViewById(R.id.tv_submit2).performClick();
        PayOrderActivity pay = next(PayOrderActivity.class);
        click(pay, R.id.btn_affirm_pay);
        waitForDialog("请选择支付方式~");

        click(pay, R.id.rl_wc_pay);
        click(pay, R.id.btn_affirm_pay);
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        waitFor("the unpaid result", () -> "支付状态:未支付~".equals(
                text(result, R.id.tv_pay_result_status)));
        // After the WeChat attempt both status and balance are untouched.
        assertEquals("1", o.status);
        assertEquals(20, buyer.balance, 0.001);

        click(pay, R.id.rl_change_pay);
        click(pay, R.id.btn_affirm_pay);
        // A successful balance payment returns to home.
        next(HomeActivity.class);
        assertEquals("10", o.status);
        // 20 minus 12.50 leaves 7.50, recorded as a transaction of minus 12.50 with one mms entry
        // each for the buyer and the store owner.
        assertEquals(7.5, buyer.balance, 0.001);
        assertEquals(-12.5, backend.data.txns.get(0).money, 0.001);
        assertEquals(1, backend.data.mms.get(buyer.id).size());
        assertEquals(1, backend.data.mms.get(store.ownerId).size());
    }

    /**
     * Pays a store by scan with a balance of 5: empty, malformed and zero amounts are refused,
     * Alipay does not complete, 8.50 exceeds the balance, and after raising it to 50 the payment
     * goes through.
     */
    @Test
    public void payAStoreByScanChecksTheAmountAndTheBalance() throws Exception {
        seed(5);
        signIn(buyer.mobile, buyer.password);
        PayByQRActivity scan = start(new Intent(app(), PayByQRActivity.class).putExtra(PayByQRActivity.STORE_ID, store.id));
        waitFor("the store", () -> text(scan, R.id.tv_pay_tips).contains(store.name));
        click(scan, R.id.btn_affirm);
        waitForDialog("请输入付款金额!");
        for (String wrong : new String[]{"1.", "0"}) {
            type(scan, R.id.et_input_money, wrong);
            click(scan, R.id.btn_affirm);
            waitForDialog("请输入正确付款金额!");
            // The dialog is dismissed so that the next wait needs the new dialog to be showing,
            // not the old one with the same text.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        }
        type(scan, R.id.et_input_money, "8.5");
        click(scan, R.id.btn_affirm);
        PayOrderByQrActivity pay = next(PayOrderByQrActivity.class);
        click(pay, R.id.rl_qr_pay_ali);
        click(pay, R.id.btn_qr_pay_affirm);
        waitForDialog("支付未完成~");
        click(pay, R.id.rl_qr_pay_change);
        click(pay, R.id.btn_qr_pay_affirm);
        waitForDialog("余额不足");
        // The order already exists, unpaid with status 1, after the failed attempts.
        assertEquals("1", only().status);

        // The balance is raised on the shared record, and payment is retried on the same screen.
        buyer.balance = 50;
        click(pay, R.id.btn_qr_pay_affirm);
        ShareActivity share = next(ShareActivity.class);
        assertEquals("¥ 8.50", text(share, R.id.tv_share_money));
        assertEquals(1, backend.data.orders.size());
        // A scan payment makes an order with no items; 50 minus 8.50 leaves 41.50.
        assertTrue(only().items.isEmpty());
        assertEquals("10", only().status);
        assertEquals(41.5, buyer.balance, 0.001);
    }

    /**
     * With a pay password set, receipt is confirmed only after the right password is typed on the
     * keypad pop-up, and cancelling the paid order refunds its price.
     */
    @Test
    public void confirmReceiptWithThePayPasswordAndCancelWithARefund() throws Exception {
        seed(0);
        buyer.payPasswd = "123456";
        Data.Order cancelled = order("10", 1);
        Data.Order received = order("20", 1);
        HomeActivity home = toOrders();
        final WillGetGoodsFragment willGet = tab(home, WillGetGoodsFragment.class);
        waitFor("the orders to receive", () -> count(willGet) == 2);
        // The first password is wrong and must leave the order at status 20; the second is right
        // and moves it to 40.
        for (String password : new String[]{"654321", "123456"}) {
            row(willGet, 0).findViewById(R.id.tv_submit2).performClick();
            confirm();
            press(popup().getContentView(), password);
            if (password.equals("654321")) {
                waitForDialog("您输入的密码错误!");
                assertEquals("20", received.status);
            }
        }
        waitForDialog("收货成功~~");
        assertEquals("40", received.status);

        waitFor("one order left", () -> count(willGet) == 1);
        // The remaining row is the paid order; its first button cancels it, moving it to 41 and
        // refunding 6.25 to a balance of 0.
        row(willGet, 0).findViewById(R.id.tv_submit1).performClick();
        confirm();
        waitForDialog("取消订单成功~");
        assertEquals("41", cancelled.status);
        assertEquals(6.25, buyer.balance, 0.001);
    }

    /**
     * Rates a received order with stars, text, one picture, a like and anonymity, then checks the
     * comment on the store page under the anonymous name.
     */
    @Test
    public void rateAnOrderAndTheCommentShowsOnTheStorePage() throws Exception {
        seed(0);
        Data.Order o = order("40", 1);
        // A JPEG is written into the external pictures directory so the image selector has a
        // picture to list.
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "photo.jpg"));
        HomeActivity home = toOrders();
        final AllOrderFragment all = tab(home, AllOrderFragment.class);
        waitFor("the order", () -> count(all) == 1);
        row(all, 0).findViewById(R.id.tv_submit2).performClick();
        SubmitCommentActivity comment = next(SubmitCommentActivity.class);
        click(comment, R.id.rl_submit_remark);
        waitForDialog("打分后再提交评论哦~");

        View stars = comment.findViewById(R.id.rb_submit_comment);
        // An ACTION_UP at 70 percent of the bar's width, which the score assertion below expects
        // to read as 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        type(comment, R.id.add_content, "很好吃");
        GridView grid = (GridView) comment.findViewById(R.id.gv_submit_comment_images);
        grid.performItemClick(null, 0, 0);
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        findAll(selector.getWindow().getDecorView(), GridView.class).get(0).performItemClick(null, 0, 0);
        for (Button b : findAll(selector.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("完成")) {
                b.performClick();
            }
        }
        // The request the comment screen started for a result is paired with the selector's result
        // and handed back.
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent,
                shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ListView goods = (ListView) comment.findViewById(R.id.lvfsv_good_list);
        // Clicking the row's like view adds the buyer to the product's praisedBy.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_paraise).performClick();
        // The scb view sets the comment as anonymous.
        click(comment, R.id.scb);
        click(comment, R.id.rl_submit_remark);
        waitFor("the comment", comment::isFinishing);

        assertTrue(o.commented);
        assertTrue(product.praisedBy.contains(buyer.id));
        all.onRefresh();
        // After a refresh the rated order's button shows it has been rated.
        waitFor("the rated order", () -> text(row(all, 0), R.id.tv_submit2).contains("已评价"));
        Data.Comment c = backend.data.comments.values().iterator().next();
        assertEquals(4, c.score, 0.001);
        assertEquals("很好吃", c.content);
        assertTrue(c.anonymous);
        assertEquals(1, c.images.size());
        // The comment's image is a key in the backend's uploads, so the picture was uploaded
        // before the comment was sent.
        assertTrue(backend.data.uploads.containsKey(c.images.get(0)));

        StoreDetailsActivity page = start(new Intent(app(), StoreDetailsActivity.class)
                .putExtra(StoreDetailsActivity.STORE_ENTITY, bean(backend.data.storeJson(store, 0, 0), HomeStore.DataEntity.class)));
        final ListView comments = (ListView) page.findViewById(R.id.lvfsv_comment);
        waitFor("the comment on the store page", () -> comments.getCount() == 1);
        View shown = comments.getAdapter().getView(0, null, comments);
        assertTrue(findAll(shown, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("很好吃")));
        assertTrue(findAll(shown, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("*匿名用户**")));
    }

    /**
     * A limited product that the buyer already holds a paid order for cannot be added to the cart.
     */
    @Test
    public void aLimitedProductIsSoldOncePerBuyer() throws Exception {
        seed(0);
        product.limited = true;
        order("10", 1);
        signIn(buyer.mobile, buyer.password);
        LimitProductDetailsActivity limited = start(new Intent(app(), LimitProductDetailsActivity.class)
                .putExtra(LimitProductDetailsActivity.PRODUCT, bean(backend.data.productJson(product, 0, 0), StoreGood.DataEntity.class))
                .putExtra(LimitProductDetailsActivity.STORE, bean(backend.data.storeJson(store, 0, 0), HomeStore.DataEntity.class)));
        click(limited, R.id.ll_add_to_shop_car);
        waitForDialog("限购商品只能购买一次!");
        // The refusal happens before anything reaches the backend cart.
        assertTrue(backend.data.state(OrderApi.Carts.class).lines.isEmpty());
    }
}
