/*
 * Drives the address and friend screens end to end against an in-process backend. It checks both
 * what the screens show and what `backend.data` holds afterwards. Each test seeds users or
 * relations straight into `backend.data` through `user` and `tie`, then signs in through the real
 * login screen with `signIn`. From there it taps and types through the screens. Any check that
 * depends on a backend reply goes through a `waitFor` helper instead of asserting at once. Results
 * of finished screens are handed back by hand with `returnResult`, and dialogs are read and
 * confirmed through `ShadowDialog.getLatestDialog()`.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.activity.AddressActivity;
import com.zenvevik.www.zenvevik.activity.GuideActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.Invite_haoyou;
import com.zenvevik.www.zenvevik.activity.LoginActivity;
import com.zenvevik.www.zenvevik.activity.MyAddress;
import com.zenvevik.www.zenvevik.activity.SetUserInfo;
import com.zenvevik.www.zenvevik.activity.my.AddFriendActivity;
import com.zenvevik.www.zenvevik.activity.my.ApplyFriendActivity;
import com.zenvevik.www.zenvevik.activity.my.FriendDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.InviteFriendActivity;
import com.zenvevik.www.zenvevik.activity.my.MyFriendsActivity;
import com.zenvevik.www.zenvevik.activity.my.SearchUserActivity;
import com.zenvevik.www.zenvevik.bean.Get_sheng;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.bean.my.Friend;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.ui.QuickIndexBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Data;
import server.FriendApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test seeds its own users, with mobile numbers that no other test in this class uses.
 */
public class FriendsTest extends AppTest {

    @Test
    public void addressIsAddedEditedAndDeletedFromTheSettings() throws Exception {
        // Opens the address list through the profile screen of a freshly seeded, signed-in user.
        MyAddress list = addresses(user("13800000011", "Ann"));
        click(list, R.id.add_xindiz);
        AddressActivity add = next(AddressActivity.class);
        // Saving the empty form is refused on the user name first, before any other field is
        // looked at.
        click(add, R.id.address_next_tv);
        waitForToast("用户名不能为空!");
        type(add, R.id.address_add_usernaem, "Ann Lee");
        type(add, R.id.address_add_pendst, "13800000011");
        type(add, R.id.address_xd_et, "1 Lake Road");
        // Fills all three region columns; the stored record keeps province, city, district and
        // street apart, and the assertion below joins them in that order.
        pickRegion(add, "浙江省", "杭州市", "西湖区");
        click(add, R.id.address_next_tv);
        // The list screen only learns of the save when the add screen's result is delivered to it.
        returnResult(list, add);
        // `a` is kept and read again after the edit, so the later assertion proves the edit
        // changed this same backend record instead of adding a second one.
        Data.Address a = backend.data.addresses.values().iterator().next();
        assertEquals("浙江省杭州市西湖区1 Lake Road", a.province + a.city + a.district + a.street);
        final ListView rows = (ListView) list.findViewById(R.id.diz_lv);
        assertEquals(1, rows.getAdapter().getCount());

        // Tapping row 0 opens the same form prefilled with that address, which is checked through
        // its street field.
        rows.performItemClick(null, 0, 0);
        AddressActivity edit = next(AddressActivity.class);
        assertEquals("1 Lake Road", ((TextView) edit.findViewById(R.id.address_xd_et)).getText().toString());
        type(edit, R.id.address_xd_et, "8 Sea Road");
        pickRegion(edit, "广东省", "深圳市", "南山区");
        click(edit, R.id.address_next_tv);
        returnResult(list, edit);
        assertEquals("广东省深圳市南山区8 Sea Road", a.province + a.city + a.district + a.street);
        // Both the backend record and the adapter's row must show the new street.
        assertEquals("8 Sea Road", ((MyDiZhi.DataEntity) rows.getAdapter().getItem(0)).getStreet());

        // A long press asks for confirmation; `confirm` taps the dialog's positive button, after
        // which both the record and the row are gone.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        confirm();
        waitForToast("删除成功!");
        assertTrue(backend.data.addresses.isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void addressFormRefusesMissingFieldsAndAnIncompleteRegion() throws Exception {
        // The form's checks run one field at a time. With only the user name filled, the phone
        // number is reported missing. With the phone also filled, the detail address is reported.
        // With all three filled, the missing region raises a dialog instead of a toast.
        MyAddress list = addresses(user("13800000012", "Ann"));
        click(list, R.id.add_xindiz);
        AddressActivity add = next(AddressActivity.class);
        type(add, R.id.address_add_usernaem, "Ann Lee");
        click(add, R.id.address_next_tv);
        waitForToast("电话号码不能为空!");
        type(add, R.id.address_add_pendst, "13800000012");
        click(add, R.id.address_next_tv);
        waitForToast("详细地址不能为空!");
        type(add, R.id.address_xd_et, "1 Lake Road");
        click(add, R.id.address_next_tv);
        waitForDialog("请从新选择地区");
        // Choosing only the first column is refused with a toast, leaves the province field empty
        // and sends nothing to the backend.
        pickRegion(add, "北京市");
        waitForToast("请选择完整的省市区");
        assertEquals("", ((TextView) add.findViewById(R.id.address_proviver)).getText().toString());
        assertTrue(backend.data.addresses.isEmpty());
    }

    @Test
    public void twoUsersBecomeFriendsThenCloseFriends() throws Exception {
        Data.User ann = user("13800000021", "Ann");
        Data.User bob = user("13800000022", "Bob");
        // `ties` is the backend's relation table. The test reads a pair's relation through
        // `between` and follows its `status`: "1" after a request, "2" once accepted, "3" after a
        // close-friend request, "4" once that is accepted.
        FriendApi.State ties = backend.data.state(FriendApi.State.class);

        HomeActivity home = signIn(ann);
        // Ann reaches her friend list through the "me" tile and then the apply screen.
        click(home, R.id.myfragment_add1_rl);
        click(next(ApplyFriendActivity.class), R.id.rl_apply_store_shenheno);
        MyFriendsActivity friends = next(MyFriendsActivity.class);
        click(friends, R.id.iv_add_friend);
        Activity search = next(SearchUserActivity.class);
        // Searching by nick name lists exactly one match, Bob, and his details page offers the
        // request button.
        type(search, R.id.et_search_friend, "Bob");
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_search_result);
        waitFor("search result", () -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        FriendDetailsActivity page = next(FriendDetailsActivity.class);
        click(page, R.id.btn_add_friend);
        waitForDialog("申请成功，请等待对方验证！");
        assertEquals("1", ties.between(ann.id, bob.id).status);
        // Cid is seeded with a pending request (status "1") to Bob, so Bob holds two pending
        // applications and his badge must read 2.
        Data.User cid = user("13800000023", "Cid");
        tie(cid, bob).status = "1";

        friends = openFriends(signIn(bob));
        waitForBadge(friends, R.id.friend_tv, "2");
        click(friends, R.id.ll_new_friend);
        // `accept` taps both rows; both relations must then reach status "2".
        accept(next(AddFriendActivity.class), 2);
        assertEquals("2 2", ties.between(ann.id, bob.id).status + " " + ties.between(cid.id, bob.id).status);

        friends = openFriends(signIn(ann));
        // In Ann's list Bob sits at position 1; tapping him and requesting again now sends a
        // close-friend request, moving the status to "3".
        assertEquals("Bob", friendAt(friends, 1).getNick_name());
        ((ListView) friends.findViewById(R.id.lv_friends)).performItemClick(null, 1, 1);
        page = next(FriendDetailsActivity.class);
        click(page, R.id.btn_add_friend);
        waitForDialog("申请成功，请等待对方验证！");
        assertEquals("3", ties.between(ann.id, bob.id).status);

        HomeActivity bobHome = signIn(bob);
        friends = openFriends(bobHome);
        // The second badge, friend_tv1, counts the one pending close-friend request.
        waitForBadge(friends, R.id.friend_tv1, "1");
        click(friends, R.id.ll_qinmi_friend);
        accept(next(AddFriendActivity.class), 1);
        assertEquals("4", ties.between(ann.id, bob.id).status);

        // After acceptance, Bob's reopened list shows Ann with status "4".
        friends = openFriends(bobHome);
        Friend a = friendAt(friends, 1);
        assertEquals("Ann 4", a.getNick_name() + " " + a.getStatus());
        ((ListView) friends.findViewById(R.id.lv_friends)).performItemClick(null, 1, 1);
        page = next(FriendDetailsActivity.class);
        final TextView button = (TextView) page.findViewById(R.id.btn_add_friend);
        // For a close friend the button offers to end it. Confirming drops the relation back to
        // "2", and the button goes back to offering a close-friend request.
        assertEquals("解除亲密好友", button.getText().toString());
        button.performClick();
        confirm();
        waitFor("removal", () -> "申请成为亲密好友".equals(button.getText().toString()));
        assertEquals("2", ties.between(ann.id, bob.id).status);
        // Bob's first message in `mms` must carry the title 好友申请.
        assertEquals("好友申请", backend.data.mms.get(bob.id).get(0).title);
    }

    @Test
    public void inviteScreensRunFromTheirOwnStartAndSharingStaysClosed() throws Exception {
        // The share tile only shows a dialog, so the invite screen is started directly with an
        // Intent.
        HomeActivity home = signIn(user("13800000031", "Ann"));
        click(home, R.id.myfragment_share_rl);
        waitForDialog("该功能暂未开放!");
        InviteFriendActivity invite = start(new Intent(app(), InviteFriendActivity.class));
        // Confirming finishes the invite screen and opens Invite_haoyou, which in turn finishes
        // when its own tile is tapped.
        click(invite, R.id.rl_invitefriend_quedin);
        assertTrue(invite.isFinishing());
        Invite_haoyou haoyou = next(Invite_haoyou.class);
        click(haoyou, R.id.invite_rl99);
        assertTrue(haoyou.isFinishing());
    }

    @Test
    public void friendListIsSortedByLetterAndNeitherSelfNorAFriendCanBeAskedAgain() throws Exception {
        // The friends mix upper case, lower case and Chinese nick names; the assertion below
        // expects the order bob, Zed, 张三 at positions 1 to 3.
        Data.User ann = user("13800000041", "ann");
        tie(ann, user("13800000042", "Zed"));
        tie(ann, user("13800000043", "张三"));
        tie(ann, user("13800000044", "bob"));
        HomeActivity home = signIn(ann);
        click(home, R.id.myfragment_add1_rl);
        click(next(ApplyFriendActivity.class), R.id.rl_apply_store_shenheno);
        MyFriendsActivity friends = next(MyFriendsActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.lv_friends);
        assertEquals("bob Zed 张三", friendAt(friends, 1).getNick_name() + " " + friendAt(friends, 2).getNick_name()
                + " " + friendAt(friends, 3).getNick_name());
        QuickIndexBar bar = (QuickIndexBar) friends.findViewById(R.id.qib_friends);
        // A touch at 26.5/28 of the index bar's height is expected to move the list's selection to
        // position 2, Zed's row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 26.5f / 28, 0));
        assertEquals(2, list.getSelectedItemPosition());

        click(friends, R.id.iv_add_friend);
        Activity search = next(SearchUserActivity.class);
        // Searching for one's own nick name finds Ann herself, and her details page hides the
        // request button.
        type(search, R.id.et_search_friend, "ann");
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_search_result);
        waitFor("search result", () -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, next(FriendDetailsActivity.class).findViewById(R.id.btn_add_friend).getVisibility());
        // The search field is retyped on the same screen, so the wait also checks that the single
        // row now reads Zed rather than the earlier result.
        type(search, R.id.et_search_friend, "Zed");
        waitFor("search result", () -> found.getChildCount() == 1
                && "Zed".equals(((TextView) found.getChildAt(0).findViewById(R.id.tv_search_nickname)).getText().toString()));
        found.getChildAt(0).performClick();
        // Zed is already a friend through `tie`, so the request is refused with a failure dialog.
        click(next(FriendDetailsActivity.class), R.id.btn_add_friend);
        waitForDialog("申请失败!");
    }

    /**
     * Seeds an accepted relation (status "2") from `a` to `b` directly in the backend. The
     * returned object lets a caller change its status, as the friend test does for Cid's pending
     * request.
     */
    private FriendApi.Relation tie(Data.User a, Data.User b) {
        FriendApi.Relation r = new FriendApi.Relation();
        r.id = backend.data.nextId();
        r.from = a.id;
        r.to = b.id;
        r.status = "2";
        backend.data.state(FriendApi.State.class).relations.put(r.id, r);
        return r;
    }

    /**
     * Seeds a user with the given mobile and nick name and the fixed password secret1, which
     * `signIn` later types.
     */
    private Data.User user(String mobile, String nickName) {
        Data.User u = new Data.User();
        u.id = backend.data.nextId();
        u.mobile = mobile;
        u.password = "secret1";
        u.nickName = nickName;
        backend.data.users.put(u.id, u);
        return u;
    }

    /** Signs in through the login screen; a later account first leaves the stored one, as signing out does. */
    private HomeActivity signIn(Data.User u) throws Exception {
        // The isfirst preference, true when unset, decides whether a guide screen must be skipped.
        // It is read before `launch` so that it reflects the state from before this launch.
        boolean first = app().getSharedPreferences("zenvevik", 0).getBoolean("isfirst", true);
        new TokenDao(app()).deleteToken();
        launch();
        if (first) {
            click(next(GuideActivity.class), R.id.tv_guide_skip);
        }
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_login_user, u.mobile);
        type(login, R.id.et_login_paw, u.password);
        click(login, R.id.tv_login);
        return next(HomeActivity.class);
    }

    private MyAddress addresses(Data.User u) throws Exception {
        // The avatar opens the profile screen, and its address entry leads to the address list.
        click(signIn(u), R.id.iv_myCode_avatar);
        click(next(SetUserInfo.class), R.id.address);
        return next(MyAddress.class);
    }

    /** Taps a friend tile until it opens the list (it does once the first poll has answered). */
    private MyFriendsActivity openFriends(final HomeActivity home) throws Exception {
        // Each attempt clicks again and looks for a recorded activity start, returning null until
        // there is one. The Intent found is then started by hand with `start`.
        Intent list = waitFor("friend list", () -> {
            click(home, R.id.myfragment_add1_rl);
            return shadowOf(app()).getNextStartedActivity();
        });
        return start(list);
    }

    private void waitForBadge(final Activity a, final int id, final String count) throws Exception {
        // The badge only counts when it exists, is visible and shows exactly `count`; a hidden
        // badge with the right text does not pass.
        waitFor("badge", () -> {
            TextView badge = (TextView) a.findViewById(id);
            return badge != null && badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
        });
    }

    private Friend friendAt(Activity friends, final int position) throws Exception {
        final ListView list = (ListView) friends.findViewById(R.id.lv_friends);
        // Yields null while the list has no row at `position`, so the wait lasts until the adapter
        // has filled that far; callers here ask for positions from 1 up.
        return waitFor("friend row", () -> list.getCount() > position ? (Friend) list.getItemAtPosition(position) : null);
    }

    /** Taps accept on every row before any answer arrives. */
    private void accept(AddFriendActivity a, final int rows) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.addfriend_lv);
        // Waits for exactly `rows` laid-out rows, so every accept button exists before the first
        // tap. The screen counts as done when its adapter count falls to zero.
        waitFor("application rows", () -> list.getChildCount() == rows);
        for (int i = 0; i < rows; i++) {
            list.getChildAt(i).findViewById(R.id.accept_friend).performClick();
        }
        waitFor("accepted", () -> list.getCount() == 0);
    }

    private void waitForDialog(final String text) throws Exception {
        waitFor("dialog " + text, () -> {
            // Passes only when the latest dialog is showing and its standard message view holds
            // exactly `text`; a dialog without that view never matches.
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : (TextView) d.findViewById(android.R.id.message);
            return message != null && d.isShowing() && text.equals(message.getText().toString());
        });
    }

    private void confirm() {
        // Taps the positive button of the most recent dialog, so a dialog must already have been
        // shown.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Picks province, city and district in the region pop-up, each column filled after the one before. */
    private void pickRegion(Activity a, String... names) throws Exception {
        // The popup that was shown before the tap is remembered, so an earlier picker is not
        // mistaken for the new one.
        final PopupWindow before = shadowOf(app()).getLatestPopupWindow();
        click(a, R.id.xuanzhe);
        PopupWindow pop = waitFor("region picker", () -> {
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != before && p.isShowing() ? p : null;
        });
        // The picker's views are reached by position. The first child of the content view holds a
        // top row (child 0) and the columns (child 1), one ListView per column. After the loop,
        // the top row's third child is tapped to submit, even when fewer than three names were
        // given.
        ViewGroup content = (ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(0);
        ViewGroup columns = (ViewGroup) content.getChildAt(1);
        for (int c = 0; c < names.length; c++) {
            final ListView column = (ListView) columns.getChildAt(c);
            final String name = names[c];
            // Each later column is filled only after the previous one is clicked, so the wait
            // looks for the index of the wanted name and yields null while it is not listed yet.
            int row = this.<Integer>waitFor(name, () -> {
                for (int i = 0; i < column.getCount(); i++) {
                    if (name.equals(((Get_sheng.DataEntity) column.getItemAtPosition(i)).getName())) {
                        return i;
                    }
                }
                return null;
            });
            column.performItemClick(null, row, row);
        }
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    private void returnResult(Activity caller, final Activity done) throws Exception {
        // The result code and Intent are only final once the screen finishes, so delivery waits
        // for `isFinishing` first.
        waitFor("finish of " + done.getClass().getSimpleName(), done::isFinishing);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
}
