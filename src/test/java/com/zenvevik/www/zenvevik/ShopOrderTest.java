/*
 * Exercises the shop owner's screens under Robolectric against the backend that AppTest provides.
 * Each test calls seed() to create an owner, a buyer, a store and one product, writes orders and
 * reviews straight into backend.data, then uses business() to sign the owner in and switch the me
 * tab to the business panel. From there it opens the order or review screens, finds pager pages by
 * exact class and reads rows by asking the adapters for fresh views. It polls with waitFor until
 * the network answers arrive. order(), review() and business() read the fields that seed() fills,
 * so seed() must come first, and hold() delays one backend path until its latch opens.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopCommentActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopOrderActivity;
import com.zenvevik.www.zenvevik.activity.my.ShoreRefundActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.fragment.MyFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopCommentChapingFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopCommentFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopCommodityCommentFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopOrderFragment;
import com.zenvevik.www.zenvevik.fragment.me.ShopOrderPendingFragment;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import server.Backend;
import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ShopOrderTest extends AppTest {

    /**
     * Filled by seed(). JUnit builds a new test instance for each test method, so these never
     * carry over between tests.
     */
    private Data.User owner;
    private Data.User buyer;
    private Data.Store store;
    private Data.Product product;

    /** An approved store with one product, its owner, and a customer. */
    private void seed() {
        owner = account("13900000031", "secret1");
        buyer = account("13800000032", "secret2");
        // The order details screen shows this nickname as the customer's name.
        buyer.nickName = "小王";
        store = store(owner, "好味小店", "2");
        // Priced at 6.25, so an order of 2 totals 12.50, the figure the details screen must show.
        product = product(store, "鸡翅", 6.25);
    }

    /** The customer's order of the product, paid from the balance, made the given days ago. */
    private Data.Order order(String status, int quantity, int daysAgo) {
        Data.Order o = order(buyer, product, status, quantity);
        // The details screen shows this pay type as balance payment.
        o.payType = "1";
        // createTime counts seconds (the details check multiplies it by 1000), so 3 days back
        // subtracts 3 × 86400 = 259200.
        o.createTime -= daysAgo * 86400L;
        return o;
    }

    /** The customer's review of the order: of the store (productId null) or of its product. */
    private Data.Comment review(Data.Order o, String productId, int score, String content) {
        Data.Comment c = new Data.Comment();
        c.id = backend.data.nextId();
        c.orderNo = o.orderNo;
        c.storeId = o.storeId;
        c.productId = productId;
        c.userId = o.userId;
        c.score = score;
        c.content = content;
        // Stored under its new id so the review screens read it on their next request; the order
        // is then flagged as commented to match.
        backend.data.comments.put(c.id, c);
        o.commented = true;
        return c;
    }

    /** The owner's business panel, signed in through the login screen. */
    private HomeActivity business() throws Exception {
        HomeActivity home = signIn(owner.mobile, owner.password);
        MyFragment my = fragment(home, MyFragment.class);
        click(home, R.id.rl_tab_me);
        // The role switch is driven by a raw ACTION_UP touch event on the view rather than a
        // click, so its touch handler is what runs.
        my.getView().findViewById(R.id.ll_me_chang_actor)
                .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The panel counts as loaded once it shows the store's name, which comes from the backend.
        waitFor("business panel", () -> text(home, R.id.tv_business_name).equals(store.name));
        return home;
    }

    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private ListView list(Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    private int count(ListView list) {
        // Paging lists add a footer view that getCount includes: 10 orders plus a loading footer
        // give 11, and this returns 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    private View row(ListView list, int position) {
        // Inflates a new view with no recycled one, so it reflects the adapter's current data even
        // for rows off screen; call it again after changes rather than reusing an old view.
        return list.getAdapter().getView(position, null, list);
    }

    /** The page of the given class (not a subclass) that the activity's pager made. */
    private <T extends Fragment> T page(FragmentActivity a, Class<T> cls) throws Exception {
        // Returns null until the pager has made the page, which keeps waitFor polling; the exact
        // class test stops a page whose class extends cls from matching.
        return waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == cls) {
                    return cls.cast(f);
                }
            }
            return null;
        });
    }

    /** The replies a review row shows under the review. */
    private List<String> replies(View row, int id) {
        ListView l = (ListView) row.findViewById(id);
        List<String> shown = new ArrayList<>();
        // A hidden list yields no replies even if its adapter still holds items, so a row without
        // replies gives an empty list.
        for (int i = 0; l.getVisibility() == View.VISIBLE && i < l.getAdapter().getCount(); i++) {
            shown.add(((TextView) l.getAdapter().getView(i, null, l)).getText().toString());
        }
        return shown;
    }

    /** Picks a day in the date pop-up's calendar, turning back a month when the day lies in the last one. */
    private void pickDay(PopupWindow popup, Calendar day) {
        ViewGroup calendar = (ViewGroup) popup.getContentView().findViewById(R.id.calendarView);
        // The calendar opens on the current month: if today is the 2nd, three days back falls in
        // the previous month, so the first child of the header row is clicked to turn back.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        }
        // Day cells are searched from the third child on; the first cell whose text equals the day
        // number is clicked and the search ends.
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup line = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < line.getChildCount(); c++) {
                TextView cell = (TextView) line.getChildAt(c);
                if (cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                    cell.performClick();
                    return;
                }
            }
        }
    }

    /** Scrolls the list to its end and lets the scroll come to rest there, where it asks for its next page. */
    private void scrollToEnd(ListView list) {
        // Scrolls a screen height at a time until the last item is visible, at most getCount times
        // so the loop cannot run forever; the list is its own scroll listener, so the idle state
        // is then reported to it by hand.
        for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theOwnerSeesTodaysOrderAndOpensIt() throws Exception {
        seed();
        // An order of 2 made today and one made 3 days ago; only the first belongs on the screen,
        // which opens on today.
        Data.Order o = order("40", 2, 0);
        order("40", 1, 3);
        HomeActivity home = business();
        click(home, R.id.rl_business_get_money);
        ShopOrderActivity orders = next(ShopOrderActivity.class);
        // the activity's own call goes to an https host, through the stand-in's tunnel
        waitFor("today's orders over https", () -> ReflectionHelpers.getField(orders, "orderlistBeanAll") != null);
        // The activity's own request, read from its private field, returns just today's order and
        // not the one from 3 days ago.
        assertEquals(1, ((OrderlistBean) ReflectionHelpers.getField(orders, "orderlistBeanAll")).getData().size());
        ShopOrderFragment today = fragment(orders, ShopOrderFragment.class);
        ListView rows = list(today, R.id.fragmen_store_order_lv);
        waitFor("today's order", () -> count(rows) == 1);
        // The row title joins the first product's name with the total item count, 2 here.
        assertEquals("鸡翅等共2件商品", text(row(rows, 0), R.id.tv_commodity_name_nmm));
        rows.performItemClick(row(rows, 0), 0, 0);
        ShoreRefundActivity details = next(ShoreRefundActivity.class);
        assertEquals("小王", text(details, R.id.shore_refund_iv_user_name));
        // 2 × 6.25 = 12.50, printed with two decimals.
        assertEquals("共计: 12.50", text(details, R.id.shore_refund_pay_man_tv));
        assertEquals(o.orderNo, text(details, R.id.shore_dindan_hao_tv));
        // createTime is in seconds, while TimeUtils.getTime takes milliseconds.
        assertEquals(TimeUtils.getTime(o.createTime * 1000), text(details, R.id.shore_dindan_time_tv));
        assertEquals("余额支付", text(details, R.id.shore_refunde_payment_tv));
        assertEquals(buyer.mobile, text(details, R.id.shore_refunde_linkman_fangshi_tv));
        ListView goods = (ListView) details.findViewById(R.id.shore_refund_shangping_list);
        assertEquals("鸡翅 x2", text(row(goods, 0), R.id.tv_order_good_name) + " " + text(row(goods, 0), R.id.tv_order_good_num));
    }

    @Test
    public void theOwnerAnswersTheCustomersProductReview() throws Exception {
        seed();
        Data.Order o = order("40", 2, 0);
        // A store review (no product) and a product review of the same order; the product page
        // must list only the second.
        review(o, null, 5, "很好吃");
        Data.Comment c = review(o, product.id, 5, "鸡翅很香");
        HomeActivity home = business();
        click(home, R.id.rl_business_remark_manage);
        ShopCommentActivity comments = next(ShopCommentActivity.class);
        ShopCommodityCommentFragment products = page(comments, ShopCommodityCommentFragment.class);
        ListView rows = list(products, R.id.fragmen_commodity_comment_list);
        waitFor("the product review", () -> count(rows) == 1);
        assertEquals("鸡翅很香", text(row(rows, 0), R.id.tv_prodcut_comment_text));
        // With no replies yet, the row's reply list stays hidden.
        assertEquals(Arrays.asList(), replies(row(rows, 0), R.id.comment_list_re2s));

        row(rows, 0).findViewById(R.id.iv_prodcut_comment_huifu).performClick();
        View box = products.getView().findViewById(R.id.comment_view_lll);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Sending with an empty box only shows a toast; the stored reply stays the empty string.
        box.findViewById(R.id.tv_product_comment_next).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("", c.reply);
        ((TextView) box.findViewById(R.id.edit_shangping_comment_info)).setText("谢谢惠顾");
        box.findViewById(R.id.tv_product_comment_next).performClick();
        // Once the backend answers, the row shows the reply with the merchant prefix, the box
        // hides and the stored reply is set.
        waitFor("the reply under the review", () -> replies(row(rows, 0), R.id.comment_list_re2s).equals(Arrays.asList("商家回复：谢谢惠顾")));
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("谢谢惠顾", c.reply);

        // With the backend stopped, the next reply fails and the screen reports it with a toast
        // instead of adding a row.
        backend.stop();
        row(rows, 0).findViewById(R.id.iv_prodcut_comment_huifu).performClick();
        ((TextView) box.findViewById(R.id.edit_shangping_comment_info)).setText("欢迎再来");
        box.findViewById(R.id.tv_product_comment_next).performClick();
        waitForToast("评论失败");
    }

    @Test
    public void orderScreensLeftBeforeTheirAnswersComeEndQuietly() throws Exception {
        seed();
        // One status 10 order, which the pending page lists.
        order("10", 1, 0);
        // Copy-on-write, so the handler can add from network threads while this thread reads.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // as on a device, where an exception on a network thread ends the app
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            HomeActivity home = business();
            click(home, R.id.rl_business_get_money);
            ShopOrderActivity orders = next(ShopOrderActivity.class);
            ListView waiting = list(page(orders, ShopOrderPendingFragment.class), R.id.fragmen_shop_order_pending_list);
            waitFor("the pending order", () -> count(waiting) == 1);
            // The details request is held before the tap, so its answer arrives only after the
            // orders screen is closed.
            CountDownLatch details = hold("/order/order/get-order-info");
            waiting.performItemClick(row(waiting, 0), 0, 0);
            close(orders);
            // Releases the held answer into a screen that has already finished.
            details.countDown();
            // Same again for the order list request: the orders screen is reopened, then the home
            // screen is closed before the list comes back.
            CountDownLatch paid = hold("/order/order/get-user-orders");
            click(home, R.id.rl_business_get_money);
            close(home);
            paid.countDown();
            // Waits until the backend reports no calls in progress, so both late answers have
            // reached their callbacks.
            waitFor("the answers", () -> callsUnderWay() == 0);
            // a callback's exception reaches the handler just after its call is counted as ended
            Thread.sleep(300);
            // Any exception thrown by a callback running against a closed screen would be
            // collected here.
            assertEquals(Arrays.asList(), crashes);
        } finally {
            // Restores the handler so that later tests see the usual behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Holds the backend's answers on the path until the returned latch opens, as a slow network does. */
    private CountDownLatch hold(String path) {
        // Reads the route already registered for path from the backend's private map, then
        // registers a wrapper that blocks each request on the latch and hands it to that route.
        // The latch starts at 1, so one countDown releases every held request and later ones pass
        // straight through.
        Backend.Route route = ReflectionHelpers.<Map<String, Backend.Route>>getField(backend, "routes").get(path);
        CountDownLatch latch = new CountDownLatch(1);
        backend.route(path, req -> {
            latch.await();
            return route.handle(req);
        });
        return latch;
    }

    @Test
    public void theDatePopUpListsThatDaysOrdersAndPendingListsPaidOrdersOfTheStore() throws Exception {
        seed();
        // Ten status 10 orders today and ten status 40 orders 3 days ago, each of 1 item, so both
        // days fill a first page of 10.
        for (int i = 0; i < 10; i++) {
            order("10", 1, 0);
            order("40", 1, 3);
        }
        // Extras that tell the days and lists apart by item count: 2 (status 40) and 4 (status 10)
        // today, 3 from 3 days ago, and 5 in another store, which must never show.
        order("40", 2, 0);
        order("40", 3, 3);
        order("10", 4, 0);
        order("10", 5, 0).storeId = "another store";
        HomeActivity home = business();
        click(home, R.id.rl_business_get_money);
        ShopOrderActivity orders = next(ShopOrderActivity.class);
        ShopOrderFragment days = page(orders, ShopOrderFragment.class);
        ListView rows = list(days, R.id.fragmen_store_order_lv);
        // This store has 10 + 1 + 1 = 12 orders today, status 10 and 40 alike, so the first page
        // stops at 10 and scrolling fetches the other 2.
        waitFor("today's first page", () -> count(rows) == 10);
        scrollToEnd(rows);
        waitFor("today's orders", () -> count(rows) == 12);
        ShopOrderPendingFragment pending = page(orders, ShopOrderPendingFragment.class);
        ListView waiting = list(pending, R.id.fragmen_shop_order_pending_list);
        waitFor("the pending orders' first page", () -> count(waiting) == 10);
        // The pending page lists status 10 orders newest first: the last one made, of 4 items,
        // heads it, and there are 10 + 1 = 11 in all.
        assertEquals("鸡翅等共4件商品", text(row(waiting, 0), R.id.tv_commodity_name_nmm));
        scrollToEnd(waiting);
        waitFor("the pending orders", () -> count(waiting) == 11);

        days.getView().findViewById(R.id.fragmen_store_order_tv2).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Three days back, the day of the status 40 orders.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        pickDay(popup, day);
        // Today's first page also has 10 rows, so the count alone could still match it; no call
        // may be under way either.
        waitFor("that day's first page", () -> count(rows) == 10 && callsUnderWay() == 0);
        // The newest order of that day is the one of 3 items; the day has 10 + 1 = 11 orders.
        assertEquals("鸡翅等共3件商品", text(row(rows, 0), R.id.tv_commodity_name_nmm));
        scrollToEnd(rows);
        waitFor("that day's orders", () -> count(rows) == 11 && callsUnderWay() == 0);
        // %tF prints the picked day as year-month-day, the format of the date label.
        assertEquals(String.format("%tF", day), text(days.getView(), R.id.fragmen_store_order_tv1));
        assertFalse(popup.isShowing());
    }

    @Test
    public void badReviewsAreTheLowScoresAndStoreRepliesAddUp() throws Exception {
        seed();
        Data.Order o = order("40", 1, 0);
        // Store reviews scored 5, 2 and 3 on three orders. All three show on the first page and
        // only the score 2 review on the low-score page, so a score of 3 does not count as low.
        review(o, null, 5, "很好吃");
        Data.Comment bad = review(order("40", 1, 0), null, 2, "太咸了");
        review(order("40", 1, 0), null, 3, "一般");
        HomeActivity home = business();
        click(home, R.id.rl_business_remark_manage);
        ShopCommentActivity comments = next(ShopCommentActivity.class);
        ShopCommentFragment all = page(comments, ShopCommentFragment.class);
        waitFor("the store reviews", () -> count(list(all, R.id.lv_shop_comment)) == 3);
        ((ViewPager) comments.findViewById(R.id.vp_shopcomment_pagers)).setCurrentItem(2);
        ShopCommentChapingFragment low = page(comments, ShopCommentChapingFragment.class);
        ListView rows = list(low, R.id.lv_shop_comment);
        waitFor("the bad review", () -> count(rows) == 1);
        assertEquals("太咸了", text(row(rows, 0), R.id.tv_comment_text));

        String[] answers = {"抱歉", "下次少放盐"};
        // Each pass opens the reply box on the same row, sends one answer and waits until it is
        // stored and the row shows one more reply.
        for (int i = 0; i < answers.length; i++) {
            final String answer = answers[i];
            final int shown = i + 1;
            row(rows, 0).findViewById(R.id.iv_shop_comment_huifu).performClick();
            ((TextView) low.getView().findViewById(R.id.et_shop_comment_reply)).setText(answer);
            low.getView().findViewById(R.id.tv_shop_comment_reply_send).performClick();
            // the screen adds a reply when its answer comes: the next one is sent once this one shows
            waitFor("the reply " + answer, () -> bad.reply.endsWith(answer)
                    && replies(row(rows, 0), R.id.comment_list_re2).size() == shown);
        }
        waitFor("both replies", () -> replies(row(rows, 0), R.id.comment_list_re2).size() == 2);
        assertEquals(Arrays.asList("商家回复：抱歉", "商家回复：下次少放盐"), replies(row(rows, 0), R.id.comment_list_re2));
        // The stored reply holds both answers joined by the separator seen here, while the row
        // lists them one per line.
        assertEquals("抱歉wtoo下次少放盐", bad.reply);
    }
}
