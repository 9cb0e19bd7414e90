/*
 * Drives the store owner's goods and promotion screens, plus one customer screen, end to end. It
 * checks the screens' messages and what `backend.data` holds afterwards. Owner tests start from
 * `storeManage`, which seeds an approved store into the `store` field, signs in and walks the me
 * tab into store management; later assertions compare backend records with that `store`. Forms are
 * filled through shared helpers: `pick` sets time pickers, `writePictures` and `choosePictures`
 * supply images, and `row` forces a layout so list rows exist. `comeBack` pauses and resumes a
 * screen so its resume work runs again after the screen above it is finished by hand.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.swipe.SwipeLayout;
import com.yancy.imageselector.ImageSelectorActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.home.SearchStoreActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.AddLimitSaleProductActivity;
import com.zenvevik.www.zenvevik.activity.my.AddProductActivity;
import com.zenvevik.www.zenvevik.activity.my.ChoseCategoryActivity;
import com.zenvevik.www.zenvevik.activity.my.DiscountActivity;
import com.zenvevik.www.zenvevik.activity.my.FullSubActivity;
import com.zenvevik.www.zenvevik.activity.my.SetStoreDiscountActivity;
import com.zenvevik.www.zenvevik.activity.my.ShowFavorableActivity;
import com.zenvevik.www.zenvevik.activity.my.ProductCategoryActivity;
import com.zenvevik.www.zenvevik.activity.my.ProductInfoActivity;
import com.zenvevik.www.zenvevik.activity.my.LimitProductShowActivity;
import com.zenvevik.www.zenvevik.activity.my.StoreManageActivity;
import com.zenvevik.www.zenvevik.fragment.HomeFragment;
import com.zenvevik.www.zenvevik.fragment.MyFragment;
import com.zenvevik.www.zenvevik.fragment.home.HomeMapFragment;
import com.zenvevik.www.zenvevik.fragment.me.BusinessFragment;
import com.zenvevik.www.zenvevik.fragment.me.CategoryFragment;
import com.zenvevik.www.zenvevik.fragment.me.FlashSaleFragment;
import com.zenvevik.www.zenvevik.fragment.me.FullSubFragment;
import com.zenvevik.www.zenvevik.ui.SlideSwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import server.Data;
import server.GoodsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTest {

    /**
     * Set by `openStore` and read by assertions on store ids; it stays null until a test calls
     * `openStore`.
     */
    private Data.Store store;

    /** An approved store, in the backend's own state. */
    private Data.User openStore() {
        // The store name 小面馆 contains 面馆, which is the text the customer test searches for.
        Data.User u = account("13800000009", "secret9");
        store = store(u, "小面馆", "2");
        return u;
    }

    private Data.Product limitedProduct() {
        // Seeds 牛肉面 at 19.9 with a market price of 30, flagged limited, with its sale ending 86400
        // seconds (one day) after now in epoch seconds.
        Data.Product p = product(store, "牛肉面", 19.9);
        p.limited = true;
        p.marketPrice = 30;
        p.saleEnd = System.currentTimeMillis() / 1000 + 86400;
        return p;
    }

    /** The "me" tab, its switch to the business panel, and the panel's store management. */
    private StoreManageActivity storeManage() throws Exception {
        // Seeds the owner and store, signs in and opens the me tab.
        Data.User owner = openStore();
        HomeActivity home = signIn(owner.mobile, owner.password);
        click(home, R.id.rl_tab_me);
        MyFragment me = fragment(home, MyFragment.class);
        SlideSwitchView actor = (SlideSwitchView) me.getView().findViewById(R.id.ll_me_chang_actor);
        // ACTION_UP events are sent to the switch until it reports unchecked; the loop does not
        // end while the switch stays checked.
        do {
            actor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } while (actor.isChecked());
        // The business panel is taken as the me tab's second child fragment, and it must be
        // visible before its shop-manage tile is tapped.
        final BusinessFragment business = (BusinessFragment) me.getChildFragmentManager().getFragments().get(1);
        waitFor("the business panel", business::isVisible);
        business.getView().findViewById(R.id.rl_business_shop_manage).performClick();
        return next(StoreManageActivity.class);
    }

    private void waitForDialog(final String text) throws Exception {
        // Compares against `dialogMessage()`, so a dialog with any other text keeps the wait
        // going.
        waitFor("dialog " + text, () -> text.equals(dialogMessage()));
    }

    /** Taps a time field, sets its picker to this day moved by the given years, at 10:00, then "确定". */
    private void pick(View field, int yearsAhead) throws Exception {
        // Waits for an AlertDialog that holds at least one NumberPicker, so a dialog without
        // wheels is not taken for the picker.
        field.performClick();
        final Dialog picker = waitFor("time picker", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !findAll(dialog.getWindow().getDecorView(), NumberPicker.class).isEmpty() ? dialog : null;
        });
        List<NumberPicker> wheels = findAll(picker.getWindow().getDecorView(), NumberPicker.class);
        // With three or more wheels, the first is set to this year plus `yearsAhead`, so -1 gives
        // last year. With any count other than three, the last two are set to 10 and 0. A
        // three-wheel picker therefore gets only the year, a two-wheel one only 10:00, and a
        // five-wheel one both.
        if (wheels.size() >= 3) {
            wheels.get(0).setValue(Calendar.getInstance().get(Calendar.YEAR) + yearsAhead);
        }
        if (wheels.size() != 3) {
            wheels.get(wheels.size() - 2).setValue(10);
            wheels.get(wheels.size() - 1).setValue(0);
        }
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the picker has closed, so the next lookup of the latest dialog does not find
        // it again.
        waitFor("picker closed", () -> !picker.isShowing());
    }

    /** Writes small JPEG pictures where the picker finds them. */
    private void writePictures(int n) throws Exception {
        // Pictures go to the app's external Pictures folder, which is created if it is missing.
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            // The widths 40, 60 and so on, with the first picture red and the rest blue, make each
            // file differ, so two uploads can be told apart by their bytes.
            BufferedImage image = new BufferedImage(40 + 20 * i, 30, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(i == 0 ? Color.RED : Color.BLUE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ImageIO.write(image, "jpg", new File(dir, "photo" + i + ".jpg"));
        }
    }

    /** Taps the grid's add cell, ticks the first n pictures in the picker and hands the result back. */
    private void choosePictures(Activity a, int n) throws Exception {
        GridView grid = (GridView) a.findViewById(R.id.gv_add_product_images);
        // The add cell is the grid's last item, so its index is the count minus one.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        GridView pictures = findAll(selector.getWindow().getDecorView(), GridView.class).get(0);
        for (int i = 0; i < n; i++) {
            pictures.performItemClick(null, i, i);
        }
        // Taps every button labelled 完成 in the selector.
        for (Button b : findAll(selector.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("完成")) {
                b.performClick();
            }
        }
        // The selector's result is delivered to `a` against the Intent that `a` started for a
        // result.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /**
     * Collects every view of type `cls` in the tree under `v`, `v` included, depth first in child
     * order; the list is empty when nothing matches.
     */
    private static <T extends View> List<T> findAll(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(v)) {
            found.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) v).getChildAt(i), cls));
            }
        }
        return found;
    }

    private byte[] uploaded(String url) {
        // Uploads are keyed by the path from /uploads/ on, so a URL ending in /uploads/a.jpg gives
        // /uploads/a.jpg. If a URL lacks /uploads/, `indexOf` returns -1 and `substring` throws.
        return backend.data.uploads.get(url.substring(url.indexOf("/uploads/")));
    }

    /** Comes back to an activity as Android does after the one above it finished. */
    private void comeBack(Activity a) {
        // Pausing and then resuming runs the screen's resume work again; the tests rely on this to
        // see new rows after a form was finished by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    @Test
    public void limitedSaleProductWithTwoPicturesIsListedAndSwipedAway() throws Exception {
        StoreManageActivity manage = storeManage();
        click(manage, R.id.iv_store_manage_limit_buy);
        LimitProductShowActivity list = next(LimitProductShowActivity.class);
        click(list, R.id.rl_add_good);
        AddLimitSaleProductActivity add = next(AddLimitSaleProductActivity.class);
        type(add, R.id.et_limit_product_name, "牛肉面");
        type(add, R.id.et_product_price, "30");
        // The malformed price 19..9 is only refused, with 添加失败!, once every other field, both
        // times and two pictures are set; retyping it as 19.9 then succeeds.
        type(add, R.id.et_limit_product_price, "19..9");
        type(add, R.id.et_product_num, "20");
        type(add, R.id.et_limit_product_desc, "每天限量");
        pick(add.findViewById(R.id.tv_set_start_time), 0);
        pick(add.findViewById(R.id.tv_set_end_time), 1);
        // Ticking scb1 and scb3 is stored as the rules "1,3".
        click(add, R.id.scb1);
        click(add, R.id.scb3);
        writePictures(2);
        choosePictures(add, 2);
        click(add, R.id.tv_add_product_finish);
        waitForDialog("添加失败!");
        type(add, R.id.et_limit_product_price, "19.9");
        click(add, R.id.tv_add_product_finish);
        waitForDialog("添加成功！");
        assertTrue(add.isFinishing());

        Data.Product p = backend.data.products.values().iterator().next();
        assertTrue(p.limited && p.storeId.equals(store.id) && p.name.equals("牛肉面") && p.storage == 20);
        assertEquals(19.9, p.price, 0.001);
        assertEquals(30, p.marketPrice, 0.001);
        assertEquals("1,3", p.rules);
        assertEquals(2, p.images.size());
        // The two uploads hold different bytes, so each picture went up as its own file.
        assertFalse(java.util.Arrays.equals(uploaded(p.images.get(0)), uploaded(p.images.get(1))));

        // The list screen shows the new product only after it is resumed.
        comeBack(list);
        final ListView rows = (ListView) list.findViewById(R.id.lv_limit_good);
        waitFor("the product listed", () -> rows.getAdapter().getCount() == 1);
        // The row is built straight from the adapter. Opening its swipe layout exposes delete, and
        // deleting flags the backend product as deleted while the adapter count drops to 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("牛肉面", ((TextView) row.findViewById(R.id.tv_good_name)).getText().toString());
        ((SwipeLayout) row.findViewById(R.id.sl_swipe)).open();
        row.findViewById(R.id.tv_bottom_delete).performClick();
        waitFor("the product deleted", () -> rows.getAdapter().getCount() == 0);
        assertTrue(p.deleted);
    }

    @Test
    public void categoryAndProductAreAddedOnTheGoodsScreens() throws Exception {
        StoreManageActivity manage = storeManage();
        click(manage, R.id.iv_store_manage_good_info);
        // The goods tile only shows a dialog, so ProductInfoActivity is started directly from the
        // manage screen.
        waitForDialog("改功能暂未开放!");
        ProductInfoActivity goods = start(new Intent(manage, ProductInfoActivity.class));
        final TabLayout tabs = (TabLayout) goods.findViewById(R.id.tl_category_bar);
        // Before any category exists, the tab bar holds a single tab.
        waitFor("the all tab", () -> tabs.getTabCount() == 1);

        click(goods, R.id.tv_to_category);
        ProductCategoryActivity categories = next(ProductCategoryActivity.class);
        // An empty name is refused with a toast. A real name is stored for this store, after which
        // the category list must show two rows.
        addCategory(categories, "");
        waitForToast("请输入分类名称~");
        addCategory(categories, "汤面");
        waitForToast("添加成功~");
        final ListView categoryRows = (ListView) categories.findViewById(R.id.lv_product_category);
        waitFor("the category listed", () -> categoryRows.getAdapter().getCount() == 2);
        GoodsApi.Category category = backend.data.state(GoodsApi.State.class).categories.values().iterator().next();
        assertEquals(store.id, category.storeId);
        assertEquals("汤面", category.name);
        // Finishing the category screen by hand and resuming the goods screen must add a second
        // tab named after the new category.
        categories.finish();
        comeBack(goods);
        waitFor("the category tab", () -> tabs.getTabCount() == 2 && "汤面".equals(tabs.getTabAt(1).getText()));

        click(goods, R.id.rl_good_info_add_good);
        AddProductActivity add = next(AddProductActivity.class);
        // The form's checks run in order: the name first, then the category. The bad price 2..8
        // only fails at saving, once a category and pictures are set.
        click(add, R.id.tv_add_product_finish);
        waitForDialog("请输入商品名称!");
        type(add, R.id.et_add_product_name, "红烧牛肉面");
        type(add, R.id.et_add_product_description, "大碗");
        type(add, R.id.et_add_product_price, "2..8");
        type(add, R.id.et_add_product_storage, "50");
        click(add, R.id.tv_add_product_finish);
        waitForDialog("请选择商品分类!");
        click(add, R.id.rl_add_product_category);
        ChoseCategoryActivity chose = next(ChoseCategoryActivity.class);
        final ListView choseRows = (ListView) chose.findViewById(R.id.lv_chose_product_category);
        waitFor("the categories to choose", () -> choseRows.getAdapter().getCount() == 1);
        choseRows.performItemClick(null, 0, 0);
        click(chose, R.id.tv_chose_category_finish);
        // The chosen category comes back by delivering the chooser's result to the add screen
        // against the Intent it started.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
        writePictures(2);
        choosePictures(add, 2);
        click(add, R.id.tv_add_product_finish);
        waitForDialog("添加失败!");
        type(add, R.id.et_add_product_price, "28");
        click(add, R.id.tv_add_product_finish);
        waitForDialog("添加成功！");
        Data.Product p = backend.data.products.values().iterator().next();
        assertTrue(p.categoryId.equals(category.id) && p.name.equals("红烧牛肉面") && p.storage == 50 && p.images.size() == 2);
        assertEquals(28, p.price, 0.001);
        assertFalse(java.util.Arrays.equals(uploaded(p.images.get(0)), uploaded(p.images.get(1))));

        add.finish();
        comeBack(goods);
        // Once the goods screen resumes, the new product must appear in the CategoryFragment's
        // on-sale list.
        final ListView all = (ListView) fragment(goods, CategoryFragment.class).getView().findViewById(R.id.lv_on_sale_good_list);
        waitFor("the product under all", () -> all.getAdapter().getCount() == 1);
    }

    private void addCategory(Activity a, String name) throws Exception {
        // Types `name`, which may be empty, into the first EditText of the newly shown dialog and
        // presses its positive button.
        click(a, R.id.rl_add_category);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        findAll(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void spendAndSavePromotionIsSetEditedAndDeletedWithALongPress() throws Exception {
        StoreManageActivity manage = storeManage();
        click(manage, R.id.iv_store_favorable);
        ShowFavorableActivity shown = next(ShowFavorableActivity.class);
        click(shown, R.id.rl_add_activity);
        SetStoreDiscountActivity set = next(SetStoreDiscountActivity.class);
        // The spend-and-save form is the set screen's FullSubFragment, and its checks are driven
        // one by one below.
        View form = fragment(set, FullSubFragment.class).getView();
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("请设置活动时间！");
        // A start one year back is refused as past. A start two years ahead with the end one year
        // ahead is refused as ending first. Moving the end three years ahead passes the time
        // checks and leaves only the missing spend-and-save values.
        pick(form.findViewById(R.id.tv_set_start_time), -1);
        pick(form.findViewById(R.id.tv_set_end_time), 1);
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("开始时间不能选择已过去的时间点！");
        pick(form.findViewById(R.id.tv_set_start_time), 2);
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("活动结束时间必须要在开始时间之后！");
        pick(form.findViewById(R.id.tv_set_end_time), 3);
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("请输入正确满减信息");
        // Row 0 of the value list gets spend 100 and save 10, stored as type "1" with content
        // "100-10".
        View row = row((ListView) form.findViewById(R.id.lvfs_sub_value), 0);
        ((TextView) row.findViewById(R.id.et_price)).setText("100");
        ((TextView) row.findViewById(R.id.et_sub)).setText("10");
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("保存成功~");
        Data.Promotion p = backend.data.promotions.values().iterator().next();
        assertEquals(store.id, p.storeId);
        assertEquals("1", p.type);
        assertEquals("100-10", p.content);

        set.finish();
        comeBack(shown);
        final RecyclerView rows = (RecyclerView) shown.findViewById(R.id.rv_activity_list);
        waitFor("the promotion listed", () -> rows.getAdapter().getItemCount() == 1);
        // With one promotion listed, adding another is refused.
        click(shown, R.id.rl_add_activity);
        waitForDialog("目前只能设置一个活动哦~");
        row(rows, 0).performClick();
        FullSubActivity edit = next(FullSubActivity.class);
        pick(edit.findViewById(R.id.tv_set_start_time), 1);
        pick(edit.findViewById(R.id.tv_set_end_time), 2);
        // tv_add adds a second value row. With 200 and 30 the content becomes "100-10,200-30", and
        // the stored end must equal the end text shown on the form.
        click(edit, R.id.tv_add);
        View second = row((ListView) edit.findViewById(R.id.lvfs_sub_value), 1);
        ((TextView) second.findViewById(R.id.et_price)).setText("200");
        ((TextView) second.findViewById(R.id.et_sub)).setText("30");
        click(edit, R.id.tv_update);
        waitForDialog("修改成功~");
        assertEquals("100-10,200-30", p.content);
        assertEquals(((TextView) edit.findViewById(R.id.tv_set_end_time)).getText().toString(), p.end);

        edit.finish();
        // A long press asks for confirmation; the positive button removes the promotion from both
        // the backend and the list.
        row(rows, 0).performLongClick();
        waitForDialog("删除该活动？");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the promotion deleted", () -> rows.getAdapter().getItemCount() == 0);
        assertTrue(backend.data.promotions.isEmpty());
    }

    /** A row of a list as it is laid out on the screen. */
    private static View row(ViewGroup list, int i) {
        // Lists create child views only in a layout pass, so the list is measured at exactly 1080
        // wide and at most 1920 high, then laid out. A row that does not fit may not exist as a
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    @Test
    public void customerSeesTheLimitedProductAndThePromotionOnTheStorePage() throws Exception {
        // Seeds the store, a limited product and a two-tier spend-and-save promotion, then a
        // separate customer account to sign in with.
        openStore();
        limitedProduct();
        Data.Promotion promotion = new Data.Promotion();
        promotion.id = backend.data.nextId();
        promotion.storeId = store.id;
        promotion.type = "1";
        promotion.content = "100-10,200-30";
        backend.data.promotions.put(promotion.id, promotion);
        account("13800000001", "secret1");

        HomeActivity home = signIn("13800000001", "secret1");
        final HomeFragment homeTab = fragment(home, HomeFragment.class);
        // The map fragment is a child of the home tab; the wait returns it once it exists and has
        // a view.
        HomeMapFragment map = waitFor("the map", () -> {
            for (android.support.v4.app.Fragment f : homeTab.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeMapFragment && f.getView() != null) return (HomeMapFragment) f;
            }
            return null;
        });
        map.getView().findViewById(R.id.ll_search_store).performClick();
        SearchStoreActivity search = next(SearchStoreActivity.class);
        // Searching 面馆 matches the store name 小面馆.
        type(search, R.id.et_search_store, "面馆");
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_search_store);
        waitFor("the store found", () -> found.getAdapter().getItemCount() == 1);
        row(found, 0).performClick();
        StoreDetailsActivity page = next(StoreDetailsActivity.class);
        // Each tier such as 100-10 is shown as 满100减10 followed by a space, trailing space
        // included.
        assertEquals("满100减10 满200减30 ", ((TextView) page.findViewById(R.id.tv_sub)).getText().toString());
        final ListView limitedRows = (ListView) page.findViewById(R.id.lvfs_limit_good);
        waitFor("the limited product", () -> limitedRows.getAdapter().getCount() == 1);
        assertEquals("牛肉面", ((TextView) row(limitedRows, 0).findViewById(R.id.tv_good_name)).getText().toString());
    }

    @Test
    public void limitedSaleChecksRunInTheirOrder() throws Exception {
        click(storeManage(), R.id.iv_store_manage_limit_buy);
        click(next(LimitProductShowActivity.class), R.id.rl_add_good);
        AddLimitSaleProductActivity add = next(AddLimitSaleProductActivity.class);
        // Each step is {field, value, expected dialog}. The dialog is checked by pressing finish
        // before the field is filled. A String value is typed, a number is the years ahead for
        // `pick`, and field 0 fills nothing.
        Object[][] steps = {{R.id.et_limit_product_name, "牛肉面", "请输入商品名称~"},
                {R.id.et_product_price, "30", "请输入商品门市价~"}, {R.id.et_limit_product_price, "19.9", "请输入商品抢购价~"},
                {R.id.et_product_num, "20", "请输入抢购数量~"}, {R.id.et_limit_product_desc, "每天限量", "请输入商品描述~"},
                {R.id.tv_set_start_time, 2, "请输入有效期开始时间~"}, {R.id.tv_set_end_time, 1, "请输入有效期结束时间~"},
                {R.id.tv_set_end_time, 2, "有效期的结束时间要在开始时间之后~"},
                {R.id.tv_open_store_start_time, 0, null}, {R.id.tv_open_store_end_time, 0, "请选择商品图片~"},
                {0, 0, "营业结束时间不能和开始时间相同~"}};
        // Trace: a start two years ahead with an end one year ahead gives the end-after-start
        // message, so the end is moved to two years. The open-store start is then picked without a
        // check. While the open end is unset, the picture message shows. Once both open times are
        // picked with 0, the equal-times message comes instead, even though pictures are still
        // missing.
        for (Object[] step : steps) {
            if (step[2] != null) {
                click(add, R.id.tv_add_product_finish);
                waitForDialog((String) step[2]);
            }
            if (step[1] instanceof String) {
                type(add, (Integer) step[0], (String) step[1]);
            } else if ((Integer) step[0] != 0) {
                pick(add.findViewById((Integer) step[0]), (Integer) step[1]);
            }
        }
        // None of the refused attempts uploaded a file or stored a product.
        assertTrue(backend.data.uploads.isEmpty() && backend.data.products.isEmpty());
    }

    @Test
    public void flashSaleIsSavedOnceAndEditedWithANewEnd() throws Exception {
        StoreManageActivity manage = storeManage();
        click(manage, R.id.iv_store_favorable);
        ShowFavorableActivity shown = next(ShowFavorableActivity.class);
        click(shown, R.id.rl_add_activity);
        SetStoreDiscountActivity set = next(SetStoreDiscountActivity.class);
        // The flash-sale form is the same set screen's FlashSaleFragment.
        View form = fragment(set, FlashSaleFragment.class).getView();
        pick(form.findViewById(R.id.tv_set_start_time), 1);
        pick(form.findViewById(R.id.tv_set_end_time), 2);
        form.findViewById(R.id.tv_update).performClick();
        // Without a discount the save is refused. With 8.5 it is saved as type "2", content "8.5".
        // Saving again fails and still leaves exactly one promotion.
        waitForDialog("请输入正确的折扣信息！");
        ((TextView) form.findViewById(R.id.et_discount)).setText("8.5");
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("保存成功~");
        form.findViewById(R.id.tv_update).performClick();
        waitForDialog("保存失败~");
        assertEquals(1, backend.data.promotions.size());
        Data.Promotion p = backend.data.promotions.values().iterator().next();
        assertEquals("2", p.type);
        assertEquals("8.5", p.content);
        // The start is kept so that the edits below can be shown not to change it.
        String start = p.start;

        set.finish();
        comeBack(shown);
        final RecyclerView rows = (RecyclerView) shown.findViewById(R.id.rv_activity_list);
        waitFor("the promotion listed", () -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        DiscountActivity edit = next(DiscountActivity.class);
        // The edit screen refuses to save until the end time changes. After the end moves three
        // years ahead, the save succeeds with the discount still 8.5. A later discount of 9 is
        // stored while the start stays the same.
        click(edit, R.id.tv_update);
        waitForDialog("请修改活动结束时间！");
        pick(edit.findViewById(R.id.tv_set_end_time), 3);
        click(edit, R.id.tv_update);
        waitForDialog("修改成功~");
        assertEquals("8.5", p.content);
        type(edit, R.id.et_discount, "9");
        click(edit, R.id.tv_update);
        waitFor("the new discount stored", () -> "9".equals(p.content));
        assertEquals(start, p.start);
        assertEquals(((TextView) edit.findViewById(R.id.tv_set_end_time)).getText().toString(), p.end);
    }
}
