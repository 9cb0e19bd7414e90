package com.zenvevik.www.zenvevik;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yancy.imageselector.ImageSelectorActivity;
import com.zenvevik.www.zenvevik.activity.GetVerificationActivity;
import com.zenvevik.www.zenvevik.activity.GuideActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.LoginActivity;
import com.zenvevik.www.zenvevik.activity.MyMore;
import com.zenvevik.www.zenvevik.activity.NewsRemindActivity;
import com.zenvevik.www.zenvevik.activity.ResetPawActivity;
import com.zenvevik.www.zenvevik.activity.RetrieveActivity;
import com.zenvevik.www.zenvevik.activity.Safety_Activity;
import com.zenvevik.www.zenvevik.activity.SetGender;
import com.zenvevik.www.zenvevik.activity.SetNickname;
import com.zenvevik.www.zenvevik.activity.SetPawActivity;
import com.zenvevik.www.zenvevik.activity.SetUserInfo;
import com.zenvevik.www.zenvevik.activity.Store_jieshao_Activity;
import com.zenvevik.www.zenvevik.activity.WedViewActivity;
import com.zenvevik.www.zenvevik.activity.my.MyQRcodeActivity;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.db.UserDao;
import com.zenvevik.www.zenvevik.fragment.me.NoBusinessFragment;
import com.zenvevik.www.zenvevik.ui.my.PaypasswdPopupWindows;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Puts an account into the backend's users under a fresh id; the test then signs in with
     * exactly this mobile and password.
     */
    private Data.User user(String mobile, String password) {
        Data.User u = new Data.User();
        u.id = backend.data.nextId();
        u.mobile = mobile;
        u.password = password;
        backend.data.users.put(u.id, u);
        return u;
    }

    /** From the app's start through the guide and the login screen to home. */
    private HomeActivity signIn(Data.User u) throws Exception {
        signInClicked(u);
        return next(HomeActivity.class);
    }

    /**
     * Stops after the login button is pressed and returns the login screen, so a test can act in
     * the gap before the home screen is built.
     */
    private LoginActivity signInClicked(Data.User u) throws Exception {
        // Each test starts the app from launch, which lands on the guide screen first.
        launch();
        click(next(GuideActivity.class), R.id.tv_guide_skip);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_login_user, u.mobile);
        type(login, R.id.et_login_paw, u.password);
        click(login, R.id.tv_login);
        return login;
    }

    /** The "me" tab's settings screen. */
    private SetUserInfo settings(HomeActivity home) throws Exception {
        // click idles the main looper after each press, so the me tab's views exist before its
        // settings icon is pressed.
        click(home, R.id.rl_tab_me);
        click(home, R.id.myfragment_set_ivqq);
        return next(SetUserInfo.class);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    private void result(Activity from, Activity to) throws Exception {
        // Screens call finish after setting their result, so waiting for isFinishing makes sure
        // the result code and intent are final. receiveResult matches the request by the intent
        // the app started from with, which next passed to the screen unchanged.
        waitFor(from.getClass().getSimpleName() + " to finish", from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String text(View v, int id) {
        // Throws if the id is missing or belongs to a view that is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void forgottenPasswordIsResetFromTheLoginScreen() throws Exception {
        Data.User u = user("13800000001", "secret1");
        SetUserInfo info = settings(signIn(u));
        // The third settings row signs out; its dialog's positive button confirms, and the app
        // returns to the login screen.
        click(info, R.id.setuserinfo_rl3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        // Signing out must clear the token from both the token table and shared preferences.
        assertNull(new TokenDao(login).querytoken("token"));
        assertNull(SharePreferenceUtils.getString(login, "token"));

        click(login, R.id.tv_login_forget);
        RetrieveActivity retrieve = next(RetrieveActivity.class);
        // A wrong code keeps the screen open and only shows a toast; the real one is read from the
        // backend's codes, keyed by mobile number.
        type(retrieve, R.id.Verification_ed, "000000");
        click(retrieve, R.id.verification_tv2);
        waitForToast("验证码不对,赶紧从新输入!");
        type(retrieve, R.id.Verification_ed, backend.data.codes.get(u.mobile));
        click(retrieve, R.id.verification_tv2);
        ResetPawActivity reset = next(ResetPawActivity.class);
        type(reset, R.id.setpaw_et1, "newpass1");
        type(reset, R.id.setpaw_et2, "newpass2");
        click(reset, R.id.setpaw_rl5);
        waitForToast("亲,输入的密码不一致");
        // Besides mismatched fields, two empty fields must also be refused before a matching pair
        // is accepted.
        emptyPasswordsRefused(reset);
        type(reset, R.id.setpaw_et1, "newpass1");
        type(reset, R.id.setpaw_et2, "newpass1");
        click(reset, R.id.setpaw_rl5);
        waitForToast("重置密码成功");
        // The backend's user object itself holds the new password, and the app saved it as the
        // last user in its local table.
        assertEquals("newpass1", u.password);
        assertEquals("newpass1", new UserDao(reset).querylastSaveUser().getPassword());

        login = next(LoginActivity.class);
        // The login screen opens prefilled with the new password; the old one is then refused with
        // a dialog, not a toast.
        assertEquals("newpass1", text(login, R.id.et_login_paw));
        type(login, R.id.et_login_paw, "secret1");
        click(login, R.id.tv_login);
        waitFor("the old password refused", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        type(login, R.id.et_login_paw, "newpass1");
        click(login, R.id.tv_login);
        HomeActivity home = next(HomeActivity.class);
        assertEquals(u.token, new TokenDao(home).querytoken("token"));
    }

    @Test
    public void profileIsEditedFromTheMeTabSettings() throws Exception {
        Data.User u = user("13800000003", "secret1");
        HomeActivity home = signIn(u);
        // A 4096-byte file in the cache dir makes the cache size shown non-zero, so clearing it
        // later can be checked to empty the shown size and remove the file.
        File cached = new File(app().getCacheDir(), "old.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SetUserInfo info = settings(home);

        click(info, R.id.username);
        SetNickname nick = next(SetNickname.class);
        type(nick, R.id.setusername_et2, "小兔");
        click(nick, R.id.finish);
        // Each edit screen returns its value as an activity result; only after it is handed back
        // does the settings screen show it.
        result(nick, info);
        assertEquals("小兔", text(info, R.id.username_set_text));
        assertEquals("小兔", u.nickName);

        click(info, R.id.xinbei);
        SetGender gender = next(SetGender.class);
        ((RadioGroup) gender.findViewById(R.id.radiogroup)).check(R.id.radioButton1);
        click(gender, R.id.set_gender_tv2);
        result(gender, info);
        assertEquals("男", text(info, R.id.user_xinbie));
        assertEquals("1", u.sex);

        click(info, R.id.qianming_text);
        Store_jieshao_Activity sign = next(Store_jieshao_Activity.class);
        type(sign, R.id.add_content, "今天也要开心");
        click(sign, R.id.wancheng);
        result(sign, info);
        assertEquals("今天也要开心", text(info, R.id.qingming_test));
        assertEquals("今天也要开心", u.signature);

        click(info, R.id.myerweima);
        // The QR code encodes "mobile" followed by the mobile number.
        assertEquals("mobile13800000003", qrCode(next(MyQRcodeActivity.class)));

        // The photo is written and the storage permission granted before the selector opens, so
        // the selector can list the photo.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(info, R.id.usertouxiang);
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        GridView grid = (GridView) find(selector.getWindow().getDecorView(), v -> v instanceof GridView);
        // Clicks the grid's last cell, where the test's photo is expected.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        result(selector, info);
        waitForToast("上传成功");
        // Exactly one upload is expected: its path, after the image host prefix, must be both the
        // backend's avatar and the value stored locally under head_img.
        String url = "http://img.shop.example" + backend.data.uploads.keySet().iterator().next();
        assertEquals(url, u.headImg);
        assertEquals(url, new TokenDao(info).querytoken("head_img"));
        ImageView avatar = (ImageView) home.findViewById(R.id.iv_myCode_avatar);
        // The me tab's avatar view on the still-open home screen only holds a TransitionDrawable
        // once the new picture has been set.
        waitFor("the new avatar on the me tab", () -> avatar.getDrawable() instanceof TransitionDrawable);
        click(info, R.id.myerweima);
        // Changing the avatar leaves the QR code's text unchanged.
        assertEquals("mobile13800000003", qrCode(next(MyQRcodeActivity.class)));

        assertTrue(text(info, R.id.mqingli_text).endsWith("KB"));
        click(info, R.id.qingli);
        assertEquals("0K", text(info, R.id.mqingli_text));
        assertFalse(cached.exists());

        click(info, R.id.more);
        MyMore more = next(MyMore.class);
        assertEquals("V1.0.5", text(more, R.id.tv_more_version));
        click(more, R.id.rl_more_check_update);
        // The update check answers with a dialog rather than a toast.
        assertEquals("已是最新版本~", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void sessionTakenOverElsewhereOffersAPasswordChange() throws Exception {
        Data.User u = user("13800000002", "secret1");
        HomeActivity home = signIn(u);
        Map<String, String> form = new HashMap<>();
        form.put("mobile", u.mobile);
        form.put("password", u.password);
        // A second login with the same account, posted by the test itself, makes the backend issue
        // a new token, so the app's token stops being valid.
        NetHttpUtil.doPost("http://api.shopapp.example/user/user/login", form);
        android.support.v7.app.AlertDialog dialog = sessionDialog();
        // By the time the dialog shows, the app has dropped its token from both the token table
        // and the application object.
        assertNull(new TokenDao(home).querytoken("token"));
        assertNull(app().getMtoken());
        assertEquals("重新登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The negative button opens the password retrieval screen with tab "2", and that screen
        // hands the mobile number on to the reset screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RetrieveActivity retrieve = next(RetrieveActivity.class);
        assertEquals("2", retrieve.getIntent().getStringExtra("tab"));
        type(retrieve, R.id.Verification_ed, backend.data.codes.get(u.mobile));
        click(retrieve, R.id.verification_tv2);
        assertEquals(u.mobile, next(ResetPawActivity.class).getIntent().getStringExtra("user"));
    }

    @Test
    public void sessionTakenOverBeforeHomeOpensSignsInAgain() throws Exception {
        Data.User u = user("13800000004", "secret1");
        LoginActivity login = signInClicked(u);
        // The token is replaced after the login screen has finished but before the home screen is
        // built, so the home screen starts with a token already outdated.
        waitFor("sign-in", login::isFinishing);
        backend.data.newToken(u);
        HomeActivity home = next(HomeActivity.class);
        // The positive button signs in again: the login screen opens and the home screen finishes.
        sessionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    /** Waits for the dialog for up to two waits, as the next check may come 10 s after. */
    private android.support.v7.app.AlertDialog sessionDialog() throws Exception {
        // On the first pass a timeout is caught and the wait starts over; on the second it is
        // rethrown, so the dialog has up to twice waitFor's 15 s to appear.
        for (int i = 0; ; i++) {
            try {
                return waitFor("the signed-in-elsewhere dialog", () -> ShadowDialog.getLatestDialog() instanceof
                        android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                        ? (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog() : null);
            } catch (AssertionError e) {
                if (i > 0) throw e;
            }
        }
    }

    @Test
    public void securityCentreChangesTheLoginPasswordAndSetsThePayPassword() throws Exception {
        Data.User u = user("13800000005", "secret1");
        SetUserInfo info = settings(signIn(u));
        click(info, R.id.anquan);
        Safety_Activity safety = next(Safety_Activity.class);
        // With no pay password set, the security centre offers to set one.
        assertEquals("设置支付密码", text(safety, R.id.setusername_et2));
        click(safety, R.id.safety_rl);
        // Tab "2" is the login password flow and tab "3" the pay password flow; each ends back on
        // the settings screen.
        passwordScreens("2", u.mobile, "secret2");
        assertEquals("secret2", u.password);

        click(next(SetUserInfo.class), R.id.anquan);
        click(next(Safety_Activity.class), R.id.safety_rl2);
        passwordScreens("3", u.mobile, "123456");
        assertEquals("123456", u.payPasswd);
        info = next(SetUserInfo.class);

        final List<String> answers = new ArrayList<>();
        // The listener is static, so it is set before the popup is built; it records each check's
        // status in order.
        PaypasswdPopupWindows.setOnAddressChangedListener((action, status) -> answers.add(status));
        PaypasswdPopupWindows pop = new PaypasswdPopupWindows(info, u.token, u.mobile);
        // A wrong password goes first, then the right one; each is keyed in digit by digit on the
        // popup's own keypad.
        for (String password : new String[]{"654321", "123456"}) {
            int before = answers.size();
            // split("") yields one string per character, for example "654321" gives six one-digit
            // keys, each found by its shown text.
            for (String key : password.split("")) {
                find(pop.getContentView(), v -> v instanceof TextView && ((TextView) v).getText().equals(key)).performClick();
            }
            // The next password is typed only after the previous check has answered, so answers
            // line up with the passwords.
            waitFor("the pay password check", () -> answers.size() > before);
        }
        // Status "1" answers the wrong password and "0" the right one.
        assertEquals(Arrays.asList("1", "0"), answers);
    }

    /** The code screen (after the code was asked for), then the password screen, typed right. */
    private void passwordScreens(String tab, String mobile, String password) throws Exception {
        GetVerificationActivity code = next(GetVerificationActivity.class);
        assertEquals(tab, code.getIntent().getStringExtra("tab"));
        type(code, R.id.Verification_ed, backend.data.codes.get(mobile));
        click(code, R.id.verification_tv2);
        SetPawActivity paw = next(SetPawActivity.class);
        // Empty fields are tried first, then the matching pair is typed.
        emptyPasswordsRefused(paw);
        type(paw, R.id.setpaw_et1, password);
        type(paw, R.id.setpaw_et2, password);
        // Clears the toasts, because this helper runs twice in one test and the first run's
        // success toast would otherwise satisfy the second run's wait at once.
        ShadowToast.reset();
        click(paw, R.id.setpaw_rl5);
        waitForToast("修改成功");
    }

    @Test
    public void unreadMessagesShowOnTheBadgeAndInTheList() throws Exception {
        Data.User u = user("13800000006", "secret1");
        // The message is stored before sign-in, so the me tab counts it as unread the first time
        // it loads.
        backend.data.message(u, "订单已支付", "你的订单 1001 已支付 25.00 元");
        HomeActivity home = signIn(u);
        click(home, R.id.rl_tab_me);
        View badge = home.findViewById(R.id.myfragment_xiaoshi);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.myfragment_xiaoshi_text));

        click(home, R.id.myfragment_tixin_ivqq);
        NewsRemindActivity news = next(NewsRemindActivity.class);
        View row = row(news);
        assertEquals("订单已支付", text(row, R.id.news_remind_title));
        assertEquals("你的订单 1001 已支付 25.00 元", text(row, R.id.news_remind_content));
        // The backend stores the time in seconds; the row shows it formatted from milliseconds,
        // hence the factor of 1000.
        assertEquals(TimeUtils.getTime(backend.data.mms.get(u.id).get(0).time * 1000), text(row, R.id.news_remind_time));
        news.finish();
        // Handing the closed list's result back to home is what hides the badge.
        result(news, home);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        click(home, R.id.myfragment_tixin_ivqq);
        // A second visit, with nothing unread, shows a toast yet the list still shows the read
        // message.
        waitForToast("你没有未读消息!!");
        assertEquals("订单已支付", text(row(next(NewsRemindActivity.class)), R.id.news_remind_title));
    }

    private View row(NewsRemindActivity news) throws Exception {
        ListView list = (ListView) news.findViewById(R.id.lv_news_remind);
        // Waits until the adapter holds exactly one row, then builds that row without a view to
        // recycle.
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void webPagesReachTheAppThroughItsJavaScriptInterface() throws Exception {
        Data.User u = user("13800000007", "secret1");
        HomeActivity home = signIn(u);
        click(home, R.id.rl_tab_me);
        click(home, R.id.customfragment_daoh_iv);
        WedViewActivity web = next(WedViewActivity.class);
        WebView view = (WebView) web.findViewById(R.id.webView2);
        assertEquals("http://www.app.example/app/join_friend.html", shadowOf(view).getLastLoadedUrl());

        // The page reaches the app through the interface registered under the name "zenvevik".
        WedViewActivity.JSHook hook = (WedViewActivity.JSHook) shadowOf(view).getJavascriptInterface("zenvevik");
        hook.showAndroid();
        // showAndroid makes the screen call the page's show function with the user's id through a
        // javascript: URL.
        waitFor("show(userId)", () -> ("javascript:show('" + u.id + "')").equals(shadowOf(view).getLastLoadedUrl()));
        hook.showEnter();
        assertTrue(web.isFinishing());
        Intent enter = waitFor("home", () -> shadowOf(app()).getNextStartedActivity());
        assertEquals(HomeActivity.GO_TO_BUSINESS_FRAGMENT, enter.getStringExtra(HomeActivity.STATUS));
        // showEnter finishes the web screen and starts home with the business status; the intent
        // goes to the existing home's onNewIntent, since next would build a second home.
        new Instrumentation().callActivityOnNewIntent(home, enter);
        Fragment my = home.getSupportFragmentManager().findFragmentByTag("my");
        // A user without a store should see the no-business panel shown inside the me fragment.
        waitFor("the business panel", () -> {
            for (Fragment f : my.getChildFragmentManager().getFragments()) {
                if (f instanceof NoBusinessFragment && !f.isHidden()) return true;
            }
            return false;
        });
    }

    /** The text of the QR code the screen shows, once it is drawn. */
    private String qrCode(MyQRcodeActivity a) throws Exception {
        ImageView code = (ImageView) a.findViewById(R.id.iv_my_qr_code);
        // Waits until the view holds a bitmap, then feeds its ARGB pixels to the QR reader; an
        // unreadable picture makes decode throw.
        Bitmap bm = waitFor("the QR code", () -> code.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) code.getDrawable()).getBitmap() : null);
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null when nothing in the tree matches.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
