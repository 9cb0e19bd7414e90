/*
 * Drives the merchant side of the app end to end under Robolectric against an in-process backend:
 * applying for a shop and its review, the business panel's figures, applying for an online store,
 * editing a store and scanning its QR code, and the order in which the shop form checks its
 * fields. Each test seeds users and stores through inherited helpers, then moves from screen to
 * screen by clicking views and waiting for the next activity. Because results are not passed back
 * on their own here, the back and pick helpers hand each finished screen's answer to its caller by
 * hand. Assertions check both the text on screen and the Data records the backend holds.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yancy.imageselector.ImageSelectorActivity;
import com.zenvevik.www.zenvevik.activity.ChosePicActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.MerchantsActivity;
import com.zenvevik.www.zenvevik.activity.SetBDname;
import com.zenvevik.www.zenvevik.activity.SetMerchantsActivity;
import com.zenvevik.www.zenvevik.activity.StoreWifiActivity;
import com.zenvevik.www.zenvevik.activity.Store_jieshao_Activity;
import com.zenvevik.www.zenvevik.activity.TinchengActivty;
import com.zenvevik.www.zenvevik.activity.jingyingActivity;
import com.zenvevik.www.zenvevik.activity.my.SetShopPhoneActivity;
import com.zenvevik.www.zenvevik.activity.my.StoreInfoActivity;
import com.zenvevik.www.zenvevik.activity.my.StoreManageActivity;
import com.zenvevik.www.zenvevik.fragment.MyFragment;
import com.zenvevik.www.zenvevik.fragment.me.BusinessFragment;
import com.zenvevik.www.zenvevik.fragment.me.NoBusinessFragment;
import com.zenvevik.www.zenvevik.fragment.me.StoreDataSubmitFragment;
import com.zenvevik.www.zenvevik.activity.SetOnlineStoreActivity;
import com.zenvevik.www.zenvevik.activity.WedViewActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.MyStoreQRcodeActivity;
import com.zenvevik.www.zenvevik.activity.my.SetShopUsernameActivity;
import com.zenvevik.www.zenvevik.activity.my.SetShopWifiActivity;
import com.zenvevik.www.zenvevik.activity.my.SetShopjieshsoActivity;
import com.zenvevik.www.zenvevik.activity.order.PayByQRActivity;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.fragment.me.StoreAuditNoTGFragment;
import com.zenvevik.www.zenvevik.qrcode.CaptureActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.Data;
import server.StoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantTest extends AppTest {

    /**
     * Goes through the whole in-store application with every optional field, approves the store
     * through StoreApi.audit, then changes its phone number and checks that the new number reaches
     * the screen, the backend record and a freshly opened info screen.
     */
    @Test
    public void aNewUserAppliesForAShopIsApprovedAndChangesItsPhone() throws Exception {
        Data.User u = account("13800000021", "secret1");
        HomeActivity home = signIn("13800000021", "secret1");
        MyFragment my = businessSide(home);
        // With no store yet, the business side must show the no-store panel before the application
        // row is clicked.
        waitFor("no-store panel", () -> shown(my) instanceof NoBusinessFragment);
        // Home is paused and stopped here so that after the form is submitted, restart, start, new
        // intent and resume can be replayed on it in the order Android uses when coming back to a
        // stopped activity.
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        lifecycle.callActivityOnPause(home);
        lifecycle.callActivityOnStop(home);
        click(home, R.id.rl_apply_store);
        click(next(MerchantsActivity.class), R.id.iv_merchants_store_info);
        SetMerchantsActivity form = next(SetMerchantsActivity.class);
        type(form, R.id.shop_name, "Lotus Tea House");
        type(form, R.id.shop_phone, "13912345678");
        type(form, R.id.chengshi, "Guangdong Guangzhou Tianhe");
        type(form, R.id.jiedao, "1 Tiyu West Road");
        type(form, R.id.set_name_ed, "Li Lei");
        // The introduction typed here is what the store details page later shows after its prefix.
        enter(form, R.id.store_jieshao, Store_jieshao_Activity.class, R.id.add_content, "Tea and cakes", R.id.wancheng);
        click(form, R.id.tinchechang);
        TinchengActivty park = next(TinchengActivty.class);
        click(park, R.id.radioButton1);
        click(park, R.id.tv_jignying_finish_chose);
        // Parking and category screens finish with a result, which only reaches the form when it
        // is handed over by back.
        back(form, park);
        click(form, R.id.leimu);
        jingyingActivity category = next(jingyingActivity.class);
        // Position 1 of the category list is what the backend record later holds as categoryId 2
        // with its name, as the assertion further down checks.
        pickItem(category, R.id.lv_jingying_category, 1);
        click(category, R.id.tv_jignying_finish_chose);
        back(form, category);
        enter(form, R.id.wifi, StoreWifiActivity.class, R.id.wifi_content1, "LotusGuest", R.id.wancheng);
        click(form, R.id.menu);
        ChosePicActivity menu = next(ChosePicActivity.class);
        // Clicking the first grid cell opens the image picker, which pick then answers with two
        // local JPEGs.
        pickItem(menu, R.id.gv_show_chosed_pic, 0);
        pick(menu, jpeg("menu1"), jpeg("menu2"));
        // Done is only clicked after both uploads have come back, so that serverImgUrlList holds
        // two server URLs, one per picked file, when the screen returns its result.
        waitFor("menu uploads", () -> ((List<?>) ReflectionHelpers.getField(menu, "serverImgUrlList")).size() == 2);
        click(menu, R.id.wancheng);
        back(form, menu);
        enter(form, R.id.bd_rl, SetBDname.class, R.id.set_bd_name_et, "Wang", R.id.finish_bd);
        // Each of the four photo rows opens the picker and uploads one JPEG, named after the row's
        // id so the files differ.
        for (int id : new int[]{R.id.shangdian_touxiantg, R.id.yinye_zhiyao, R.id.zhengmian, R.id.fanmian}) {
            // The toast count is taken before the click, so the wait below needs a new toast
            // rather than the success toast of the previous row.
            int toasts = ShadowToast.shownToastCount();
            click(form, id);
            pick(form, jpeg("photo" + id));
            waitFor("upload", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        }
        click(form, R.id.set_merchants_rl15);
        waitForToast("申请已提交,请等待审核");
        // started consumes the request to open home that submitting makes; home is then brought
        // back by the replayed lifecycle calls rather than by a new activity.
        Intent back = started(HomeActivity.class);
        lifecycle.callActivityOnRestart(home);
        lifecycle.callActivityOnStart(home);
        lifecycle.callActivityOnNewIntent(home, back);
        lifecycle.callActivityOnResume(home);
        waitFor("under-review panel", () -> shown(my) instanceof StoreDataSubmitFragment);

        // The record is looked up through the store id on the user, and its check and type values
        // are compared as the strings the backend stores.
        Data.Store st = backend.data.stores.get(u.storeId);
        assertEquals("1", st.check);
        assertEquals("1", st.type);
        // The park value 1 comes from the first radio button chosen on the parking screen, and the
        // wifi value from the wifi screen.
        assertEquals("Lotus Tea House|13912345678|Li Lei|1 Tiyu West Road|2|生鲜水果|LotusGuest|1",
                String.join("|", st.name, st.tel, st.manager, st.street, st.categoryId, st.categoryName, st.wifi, st.park));
        assertEquals("Wang", st.extra.get("bd"));
        assertTrue(st.pic.startsWith("http://") && !st.extra.get("image2").isEmpty());

        // Two flips leave the switch on the business side again, and the wait after them expects
        // the panel to reflect the approval.
        StoreApi.audit(backend, st.id, true);
        flip(my);
        flip(my);
        waitFor("business panel", () -> shown(my) instanceof BusinessFragment);
        assertEquals("Lotus Tea House", text(home, R.id.tv_business_name));
        click(home, R.id.rl_business_shop_manage);
        StoreManageActivity manage = next(StoreManageActivity.class);
        click(manage, R.id.iv_store_manage_store_info);
        StoreInfoActivity info = next(StoreInfoActivity.class);
        assertEquals("13912345678", text(info, R.id.store_pengst));
        enter(info, R.id.set_store_phoen, SetShopPhoneActivity.class, R.id.set_shopphone_et, "13987654321",
                R.id.set_shopphone_finish);
        assertEquals("13987654321", text(info, R.id.store_pengst));
        // st is the very object held in backend.data.stores, so this reads what the edit wrote to
        // the backend.
        assertEquals("13987654321", st.tel);
        // Clicking again opens a new StoreInfoActivity, which must show the new number too.
        click(manage, R.id.iv_store_manage_store_info);
        assertEquals("13987654321", text(next(StoreInfoActivity.class), R.id.store_pengst));
        click(home, R.id.ll_store_info);
        assertEquals("商品简介:Tea and cakes", text(next(StoreDetailsActivity.class), R.id.tv_store_desc));
    }

    /**
     * Seeds a refused store with three orders from buyers a, b and a; once approved, the panel
     * must count 2 distinct members and 3 sales.
     */
    @Test
    public void theSwitchShowsTheStoresStateAndTheBusinessPanelItsFigures() throws Exception {
        Data.User u = account("13800000022", "secret1");
        Data.Store st = store(u, "3");
        // Orders are written straight into the backend map under fresh ids; buyer a appears twice,
        // so members are 2 while sales are 3.
        for (String buyer : new String[]{"a", "b", "a"}) {
            Data.Order o = new Data.Order();
            o.id = backend.data.nextId();
            o.userId = buyer;
            o.storeId = st.id;
            backend.data.orders.put(o.id, o);
        }
        HomeActivity home = signIn("13800000022", "secret1");
        MyFragment my = businessSide(home);
        // A store in check state 3 shows the refused panel, whose row asks to open the application
        // form again.
        waitFor("refused panel", () -> shown(my) instanceof StoreAuditNoTGFragment);
        click(home, R.id.rl_apply_store_shenheno);
        started(SetMerchantsActivity.class);

        StoreApi.audit(backend, st.id, true);
        flip(my);
        flip(my);
        waitFor("business panel", () -> shown(my) instanceof BusinessFragment);
        assertEquals("Lotus Tea House", text(home, R.id.tv_business_name));
        // The figures load after the panel appears, hence the wait on the member count before the
        // sales text is read directly.
        waitFor("figures", () -> text(home, R.id.tv_business_vips).equals("会员用户：2"));
        assertEquals("我的销量：3", text(home, R.id.tv_business_sales));
        click(home, R.id.rl_business_see_bill);
        assertEquals("http://www.shop.example/app/bill.html", started(WedViewActivity.class).getStringExtra("url"));
        click(home, R.id.ll_store_info);
        // The details page receives the store as a serialized HomeStore.DataEntity, and its id and
        // name must match the seeded record.
        HomeStore.DataEntity page = (HomeStore.DataEntity) started(StoreDetailsActivity.class).getSerializableExtra("storeInfo");
        assertEquals(st.id + " Lotus Tea House", page.getPk_store_id() + " " + page.getStore_name());
    }

    /**
     * An online-store application is rejected first for a missing category, then for a name
     * another user's store already holds, and finally accepted under a new name.
     */
    @Test
    public void aUserOpensAnOnlineStore() throws Exception {
        // Another user's store in check state 2 takes the name Lotus Online, which the form is
        // about to reuse.
        Data.Store taken = store(account("13800000023", "secret1"), "2");
        taken.name = "Lotus Online";
        Data.User u = account("13800000024", "secret1");
        HomeActivity home = signIn("13800000024", "secret1");
        businessSide(home);
        click(home, R.id.rl_apply_store);
        click(next(MerchantsActivity.class), R.id.iv_merchants_good_info);
        SetOnlineStoreActivity form = next(SetOnlineStoreActivity.class);
        type(form, R.id.online_name, "Lotus Online");
        type(form, R.id.online_phone, "13912345678");
        type(form, R.id.online_chengshi, "Guangdong Guangzhou");
        type(form, R.id.online_jiedao, "2 Tiyu East Road");
        type(form, R.id.set_user_online_name1, "Li Lei");
        // Submitting before a category is chosen must raise the toast checked on the next line,
        // while the name is still a duplicate.
        click(form, R.id.online_ruzhu);
        assertEquals("填写的信息有误,请从新填写", ShadowToast.getTextOfLatestToast());
        click(form, R.id.online_leimu);
        jingyingActivity category = next(jingyingActivity.class);
        // Position 9 of the category list ends up as categoryId 10 with its name in the record
        // asserted below.
        pickItem(category, R.id.lv_jingying_category, 9);
        click(category, R.id.tv_jignying_finish_chose);
        back(form, category);
        click(form, R.id.online_ruzhu);
        // The duplicate name is refused in a dialog, not a toast, so the wait reads the latest
        // dialog's message.
        waitFor("refusal", () -> "该店名已被申请建议打公司客服电话400-555-0100 询问".equals(dialogMessage()));
        type(form, R.id.online_name, "Lotus Tea Online");
        click(form, R.id.online_ruzhu);
        started(HomeActivity.class);
        Data.Store st = backend.data.stores.get(u.storeId);
        // An online store is saved with type 2 and check 1, while the in-store application in the
        // first test is saved with type 1.
        assertEquals("Lotus Tea Online 2 1 10 生活服务", String.join(" ", st.name, st.type, st.check, st.categoryId, st.categoryName));
        // The app also keeps the store type locally under the types key, read here through
        // TokenDao.
        assertEquals("2", new TokenDao(form).querytoken("types"));
    }

    /**
     * The owner of an approved store changes its logo, manager, introduction and wifi, then its QR
     * code, read back by the scanner, must lead to paying that store.
     */
    @Test
    public void theOwnerEditsTheStoreAndItsCodeScansToTheStore() throws Exception {
        Data.User u = account("13800000025", "secret1");
        Data.Store st = store(u, "2");
        HomeActivity home = signIn("13800000025", "secret1");
        businessSide(home);
        waitFor("business panel", () -> text(home, R.id.tv_business_name).equals("Lotus Tea House"));
        click(home, R.id.rl_business_shop_manage);
        click(next(StoreManageActivity.class), R.id.iv_store_manage_store_info);
        StoreInfoActivity info = next(StoreInfoActivity.class);
        click(info, R.id.store_set_logo);
        pick(info, jpeg("logo"));
        waitForToast("上传成功");
        // The logo counts as saved once the record's pic points under the image host's uploads
        // path.
        waitFor("logo saved", () -> st.pic.startsWith("http://img.shop.example/uploads/"));
        assertTrue(backend.data.uploads.containsKey(st.pic.substring("http://img.shop.example".length())));

        enter(info, R.id.store_set_name, SetShopUsernameActivity.class, R.id.set_shousernaem_et, "Han Meimei",
                R.id.set_shousernaem_finish);
        enter(info, R.id.store_set_introduce, SetShopjieshsoActivity.class, R.id.add_set_shopjiaoshao,
                "Tea, cakes and a garden", R.id.wancheng_set_shopjiaoshao);
        enter(info, R.id.set_store_wifi, SetShopWifiActivity.class, R.id.set_shopwifi_et, "LotusGarden",
                R.id.set_shopwifi_finish);
        assertEquals("Han Meimei|Tea, cakes and a garden|LotusGarden",
                String.join("|", text(info, R.id.store_name), text(info, R.id.store_introduce), text(info, R.id.store_wifi)));
        assertEquals("Han Meimei|Tea, cakes and a garden|LotusGarden", String.join("|", st.manager, st.desc, st.wifi));

        click(info, R.id.store_mycoud);
        // The QR activity gets the code's image URL in the myconde extra; it is downloaded as a
        // PNG into the app's files.
        String code = started(MyStoreQRcodeActivity.class).getStringExtra("myconde");
        File png = new File(app().getFilesDir(), "code.png");
        try (InputStream in = new URL(code).openStream()) {
            Files.copy(in, png.toPath());
        }
        // The scanner is given the saved file's path, so the test decodes the real image, and it
        // must open PayByQRActivity with the store's id.
        start(new Intent(app(), CaptureActivity.class).putExtra(CaptureActivity.EXTRA_IMAGE_PATH, png.getPath()));
        assertEquals(st.id, started(PayByQRActivity.class).getStringExtra(PayByQRActivity.STORE_ID));
    }

    /**
     * The shop form is expected to report missing fields in a fixed order: phone, category,
     * address, then head picture; each round fills in what the previous message asked for and
     * submits again.
     */
    @Test
    public void theShopFormChecksItsFieldsInOrder() throws Exception {
        account("13800000026", "secret1");
        HomeActivity home = signIn("13800000026", "secret1");
        SetMerchantsActivity form = start(new Intent(home, SetMerchantsActivity.class));
        type(form, R.id.shop_name, "Lotus Tea House");
        String[] messages = {"您的电话格式不对哦,检查一下!", "您的经营类目还没有选呢,这个是必选的哦!",
                "地区地质不能为空...地图权限开了没有呢? 亲", "商店头图上传失败,请重新上传!"};
        // In round 0 only the name is filled, so the phone message comes first; rounds 1 to 3 each
        // add one field before submitting.
        for (int step = 0; step < messages.length; step++) {
            if (step == 1) {
                type(form, R.id.shop_phone, "13912345678");
            } else if (step == 2) {
                click(form, R.id.leimu);
                jingyingActivity category = next(jingyingActivity.class);
                pickItem(category, R.id.lv_jingying_category, 0);
                click(category, R.id.tv_jignying_finish_chose);
                back(form, category);
            } else if (step == 3) {
                type(form, R.id.chengshi, "Guangdong Guangzhou");
                type(form, R.id.jiedao, "1 Tiyu West Road");
            }
            click(form, R.id.set_merchants_rl15);
            assertEquals(messages[step], dialogMessage());
        }
        // No round may get past the checks, so the backend holds no store afterwards.
        assertTrue(backend.data.stores.isEmpty());
    }

    /** A store of the user's in the given audit state. */
    private Data.Store store(Data.User u, String check) {
        // Builds on the inherited three-argument store helper and fills the phone, manager, street
        // and category that the tests read back.
        Data.Store st = store(u, "Lotus Tea House", check);
        st.tel = "13912345678";
        st.manager = "Li Lei";
        st.street = "1 Tiyu West Road";
        st.categoryId = "1";
        st.categoryName = "餐饮";
        return st;
    }

    /** The "me" tab with the switch flipped to the business side. */
    private MyFragment businessSide(HomeActivity home) {
        // The fragment is looked up before the tab click so the same MyFragment object can be
        // flipped and inspected later.
        MyFragment my = fragment(home, MyFragment.class);
        click(home, R.id.rl_tab_me);
        flip(my);
        return my;
    }

    /** Flips MyFragment's switch as a finger does. */
    private void flip(MyFragment my) {
        // Only an ACTION_UP at time and position zero is sent, without a preceding ACTION_DOWN,
        // straight to the switch view's onTouchEvent.
        my.getView().findViewById(R.id.ll_me_chang_actor)
                .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The panel MyFragment shows. */
    private Fragment shown(MyFragment my) {
        // Child fragments are shown and hidden rather than replaced, so the visible one is the
        // single child that is not hidden; the assertion fails if two are visible, and null is
        // returned while all are hidden.
        Fragment visible = null;
        for (Fragment f : my.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertTrue(visible == null);
                visible = f;
            }
        }
        return visible;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void pickItem(Activity a, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // The row view is built through the adapter with no view to reuse, so it exists even if
        // the list has not been laid out; the position is passed as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens a screen from a row, types the value into its field, and hands its answer back when it closes. */
    private void enter(Activity from, int row, Class<? extends Activity> cls, int field, String value, int done)
            throws Exception {
        click(from, row);
        Activity screen = next(cls);
        type(screen, field, value);
        click(screen, done);
        // The screen must have finished before its result is read, since back asserts that it is
        // finishing.
        waitFor(cls.getSimpleName() + " closing", screen::isFinishing);
        back(from, screen);
    }

    /** Hands an activity's result back to the activity that asked for it. */
    private void back(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        // The finished screen's own intent stands for the request, and its result code and data
        // are delivered to the caller as its result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Waits for the app to ask for an activity of the class, without starting it. */
    private Intent started(final Class<?> cls) throws Exception {
        return waitFor("start of " + cls.getSimpleName(), () -> {
            Intent i;
            // Every started activity up to the match is taken off the queue and dropped, so a
            // later call for another class cannot see them; null keeps waitFor polling.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** The user picks the given pictures in the image picker the activity opened. */
    private void pick(Activity a, String... paths) throws Exception {
        Intent picker = started(ImageSelectorActivity.class);
        // The picker's answer is a RESULT_OK intent with the paths under EXTRA_RESULT, as an
        // ArrayList as putStringArrayListExtra requires.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths))));
    }

    /** A small real JPEG in the app's files. */
    private String jpeg(String name) throws Exception {
        // A 64 by 48 RGB gradient: red grows by 4 per column up to 252, green by 5 per row up to
        // 235, and blue is 20 per character of the name, e.g. 100 for menu1.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | name.length() * 20);
            }
        }
        File file = new File(app().getFilesDir(), name + ".jpg");
        // ImageIO writes a real JPEG, so the app reads and uploads an actual image file.
        ImageIO.write(image, "jpg", file);
        return file.getPath();
    }
}
