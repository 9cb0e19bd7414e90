/*
 * Walks the wallet screens as a signed-in user against the backend's wallet state: binding cards
 * in three steps, recharging from a picked card, and withdrawing with the pay-password keypad. It
 * also reads the balance and the month-grouped bill, and checks the refusals of bad input. Helpers
 * find views by exact text through a depth-first search, read bill rows from the adapter behind
 * the list's wrapper, and type the pay password on the pop-up keypad. toWithdraw() saves the card
 * chooser in a field so a test can later check that it closed.
 */
package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.activity.AddBank_CarrdActivity;
import com.zenvevik.www.zenvevik.activity.AddBank_GetVerificagionActivity;
import com.zenvevik.www.zenvevik.activity.Bank_WithdraawalsActivity;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.MyBalanceActivity;
import com.zenvevik.www.zenvevik.activity.MyBank_Carrd;
import com.zenvevik.www.zenvevik.activity.MyBank_tianxue_Activity;
import com.zenvevik.www.zenvevik.activity.RechargeActivity;
import com.zenvevik.www.zenvevik.activity.WithdrawBankKaActivity;
import com.zenvevik.www.zenvevik.activity.WithdrawalsActivity;
import com.zenvevik.www.zenvevik.activity.my.MyBankCarrdTabulation;
import com.zenvevik.www.zenvevik.activity.my.MyBillActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.my.TransactionRecord;
import com.zenvevik.www.zenvevik.ui.sole.RechargeFailure;
import com.zenvevik.www.zenvevik.ui.sole.RechargeSucceed;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Data;
import server.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    /**
     * ID has 18 characters and CARD 19 digits; the refusal test shortens them to 17 and 14 to
     * reach the length checks.
     */
    static final String NAME = "李雷", ID = "11010519491231002X", CARD = "6222020200112345678", CARD2 = "6217001234567890123", PHONE = "13900000009";

    @Test
    public void newUserBindsACardRechargesWithdrawsAndSeesTheBill() throws Exception {
        Data.User u = account("13800000009", "secret1");
        // The pay password the keypad entry must match when withdrawing.
        u.payPasswd = "123456";
        HomeActivity home = signIn(u.mobile, "secret1");
        click(home, R.id.rl_tab_me);

        // bind a card: the card list, the three steps, a wrong code refused, the new card listed
        click(home, R.id.myfragment_daishouhuo_rl);
        // The tile opens the card list, which stays open beneath the add steps.
        MyBank_Carrd oldList = next(MyBank_Carrd.class);
        click(oldList, R.id.dianji_tianjia);
        AddBank_CarrdActivity add = next(AddBank_CarrdActivity.class);
        type(add, R.id.add_user, NAME);
        type(add, R.id.add_shenfzh, ID);
        // The ID is checked as it is typed, before any button is pressed.
        waitForToast("证件可用");
        type(add, R.id.add_kahao, CARD);
        click(add, R.id.next_tv);
        MyBank_tianxue_Activity bankPhone = next(MyBank_tianxue_Activity.class);
        // The second step names the bank looked up from the card number.
        assertEquals("工商银行", text(bankPhone, R.id.add_user));
        type(bankPhone, R.id.add_shenfzh, PHONE);
        click(bankPhone, R.id.next_tv);
        AddBank_GetVerificagionActivity code = next(AddBank_GetVerificagionActivity.class);
        // A wrong code keeps the user on this step; the right one is the code the backend stored
        // for PHONE.
        type(code, R.id.Verification_ed, "000000");
        click(code, R.id.verification_tv2);
        waitForToast("验证码不对,赶紧从新输入!");
        type(code, R.id.Verification_ed, backend.data.codes.get(PHONE));
        click(code, R.id.verification_tv2);
        MyBank_Carrd cards = next(MyBank_Carrd.class);
        // Binding ends on a new card list and finishes the old one.
        assertTrue(oldList.isFinishing());
        // Row 0 of the new list contains the bound card's number.
        assertNotNull(find(((ListView) cards.findViewById(R.id.bank_lv)).getAdapter().getView(0, null, null), CARD));
        // Each field the three steps collected reaches the stored card, checked as one joined
        // string.
        WalletApi.Card card = backend.data.state(WalletApi.State.class).cards.get(0);
        assertEquals(NAME + ID + PHONE + "借记卡 http://apis.juhe.example/banklogo/icbc.gif",
                card.trueName + card.idCardNo + card.mobile + card.cardType + " " + card.bankImg);

        // a second card from the card list, then both are listed
        click(cards, R.id.dianji_tianjia);
        AddBank_CarrdActivity add2 = next(AddBank_CarrdActivity.class);
        type(add2, R.id.add_user, NAME);
        type(add2, R.id.add_shenfzh, ID);
        type(add2, R.id.add_kahao, CARD2);
        click(add2, R.id.next_tv);
        MyBank_tianxue_Activity bankPhone2 = next(MyBank_tianxue_Activity.class);
        type(bankPhone2, R.id.add_shenfzh, PHONE);
        click(bankPhone2, R.id.next_tv);
        AddBank_GetVerificagionActivity code2 = next(AddBank_GetVerificagionActivity.class);
        type(code2, R.id.Verification_ed, backend.data.codes.get(PHONE));
        click(code2, R.id.verification_tv2);
        // This time binding ends on the withdrawal card chooser, whose intent carries both cards;
        // they are reused to start the recharge.
        Bank_card bankCard = (Bank_card) next(Bank_WithdraawalsActivity.class).getIntent().getSerializableExtra("bnd_card3");
        assertEquals(2, bankCard.getData().size());

        // recharge 100 from the second: RechargeActivity with the cards as the balance screen would hand them
        RechargeActivity recharge = start(new Intent(app(), RechargeActivity.class).putExtra("token", u.token)
                .putExtra("bank_card", bankCard));
        click(recharge, R.id.recharge_xuan_bank);
        MyBankCarrdTabulation picker = next(MyBankCarrdTabulation.class);
        shadowOf((ListView) picker.findViewById(R.id.myban_tabulation)).clickFirstItemContainingText(CARD2);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the recharge screen.
        shadowOf(recharge).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(recharge, R.id.recharge_je, "100");
        // Set just before the tap so the backend accepts this recharge.
        backend.data.state(WalletApi.State.class).acceptNextRecharge = true;
        click(recharge, R.id.recharge_next);
        RechargeSucceed succeed = next(RechargeSucceed.class);
        // The success screen shows the amount and the bank of the second card, the one picked.
        assertEquals("100建设银行", text(succeed, R.id.recharge_jinge_tv) + text(succeed, R.id.rechanger_bank));
        click(succeed, R.id.rechargesucceed_finish);
        assertEquals("¥ 100.00", text(next(MyBalanceActivity.class), R.id.my_balance_mani));

        // withdraw 30 to it with the pay password
        final WithdrawBankKaActivity withdraw = toWithdraw(home);
        type(withdraw, R.id.manni_ed, "30");
        click(withdraw, R.id.complete_tezt);
        enterPayPassword("123456");
        waitFor("withdrawal done", () -> find(dialog(), "恭喜你提现成功!我们将会提供跟优质的服务!"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes both the amount screen and the card chooser saved by
        // toWithdraw.
        waitFor("back on the withdrawal screen", () -> withdraw.isFinishing() && chooser.isFinishing());

        // the balance tile shows 70, the bill three rows: the month, the withdrawal, the recharge
        click(home, R.id.myfragment_dingdan_rl);
        MyBalanceActivity balance = next(MyBalanceActivity.class);
        // 100 recharged minus 30 withdrawn.
        assertEquals("¥ 70.00", text(balance, R.id.my_balance_mani));
        click(balance, R.id.my_balance_zhangdan);
        // Newest first under one month header: row 0 is the header, 1 the withdrawal and 2 the
        // recharge.
        ListAdapter bill = billOf(next(MyBillActivity.class), 3);
        assertEquals("提现-工商银行 -30.00 充值-建设银行 +100.00", row(bill, 1) + " " + row(bill, 2));
        // The header row has no creation time, which sets it apart from a transaction.
        assertEquals(null, ((TransactionRecord.DataEntity) bill.getItem(0)).getCreate_time());
    }

    @Test
    public void cardChecksRefuseBadInput() throws Exception {
        Data.User u = account("13800000009", "secret1");
        HomeActivity home = signIn(u.mobile, "secret1");
        click(home, R.id.myfragment_daishouhuo_rl);
        // With no card bound, the tile shows a toast and the list stays hidden.
        waitForToast("还没有绑定银行卡");
        MyBank_Carrd list = next(MyBank_Carrd.class);
        assertEquals(View.GONE, list.findViewById(R.id.bank_lv).getVisibility());
        click(list, R.id.dianji_tianjia);
        AddBank_CarrdActivity add = next(AddBank_CarrdActivity.class);
        // Each bad entry is fixed in turn so the next check is reached: all fields empty, a
        // 17-character ID, a 14-digit card, then a 16-digit number that is still refused.
        click(add, R.id.next_tv);
        waitForToast("姓名或身份证号或银行卡号不能为空");
        type(add, R.id.add_user, NAME);
        type(add, R.id.add_kahao, CARD);
        type(add, R.id.add_shenfzh, ID.substring(1));
        click(add, R.id.next_tv);
        waitForToast("请准确填写身份证号");
        type(add, R.id.add_shenfzh, ID);
        waitForToast("证件可用");
        type(add, R.id.add_kahao, CARD.substring(0, 14));
        click(add, R.id.next_tv);
        waitForToast("请准确填写银行卡号");
        type(add, R.id.add_kahao, "1234567890123456");
        click(add, R.id.next_tv);
        waitForToast("输入的银行账号不对");
        // No refusal moves on to the next step.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void withdrawalAndRechargeRefusals() throws Exception {
        Data.User u = account("13800000009", "secret1");
        u.payPasswd = "123456";
        // A refund of 50 gives a balance to withdraw from, and one bill entry.
        backend.data.move(u, "退款", 50);
        WalletApi.Card c = new WalletApi.Card();
        c.id = "c1";
        c.userId = u.id;
        c.cardNo = CARD;
        c.bank = "工商银行";
        c.trueName = NAME;
        // The card goes straight into the wallet state, skipping the binding screens.
        backend.data.state(WalletApi.State.class).cards.add(c);
        HomeActivity home = signIn(u.mobile, "secret1");

        WithdrawBankKaActivity withdraw = toWithdraw(home);
        click(withdraw, R.id.complete_tezt);
        waitForToast("请输入金额!");
        type(withdraw, R.id.manni_ed, "80");
        click(withdraw, R.id.complete_tezt);
        // 80 exceeds the balance of 50 and is refused with a dialog, not a toast.
        assertNotNull(find(dialog(), "你没有这么多钱提现,请重新输入金额!"));
        // A lone dot counts as no amount.
        type(withdraw, R.id.manni_ed, ".");
        click(withdraw, R.id.complete_tezt);
        waitForToast("请输入金额!");
        type(withdraw, R.id.manni_ed, "30");
        click(withdraw, R.id.complete_tezt);
        enterPayPassword("654321");
        waitFor("password refused", () -> "您输入的密码错误!".equals(dialogMessage()));
        // A wrong password leaves the balance at 50.
        assertEquals(50, u.balance, 0);

        // The cards as JSON would carry them, parsed with fastjson, which accepts the single
        // quotes.
        Bank_card bankCard = com.alibaba.fastjson.JSON.parseObject("{'status':0,'data':[{'pk_user_bank_card_id':'c1',"
                + "'bank':'工商银行','card_no':'" + CARD + "'}]}", Bank_card.class);
        RechargeActivity recharge = start(new Intent(app(), RechargeActivity.class).putExtra("token", u.token)
                .putExtra("bank_card", bankCard));
        type(recharge, R.id.recharge_je, "0");
        click(recharge, R.id.recharge_next);
        assertEquals("请输入正确的充值金额", text(next(RechargeFailure.class), R.id.recharge_jinge_tv));
        // Only the refund is recorded: neither the refused withdrawal nor the zero recharge adds
        // an entry.
        assertEquals(1, backend.data.txns.size());
    }

    @Test
    public void billGroupsByMonthAndPages() throws Exception {
        Data.User u = account("13800000009", "secret1");
        // Four refunds of +5 are moved 40 days back, always into another month since no month has
        // 40 days; eight payments of -1 stay at the present time.
        for (int i = 0; i < 12; i++) {
            backend.data.move(u, i < 4 ? "退款" + i : "付款" + i, i < 4 ? 5 : -1);
            if (i < 4) {
                backend.data.txns.get(i).time -= 40 * 86400;
            }
        }
        HomeActivity home = signIn(u.mobile, "secret1");
        click(home, R.id.myfragment_dingdan_rl);
        click(next(MyBalanceActivity.class), R.id.my_balance_zhangdan);
        MyBillActivity bill = next(MyBillActivity.class);
        // page 1: the 8 payments of this month, then 2 refunds of an earlier month, each month under its header
        ListAdapter rows = billOf(bill, 12);
        // Newest first: the last payment made, number 11, follows the first header.
        assertEquals("付款11 -1.00", row(rows, 1));
        // Row 9 is the earlier month's header.
        assertEquals(null, ((TransactionRecord.DataEntity) rows.getItem(9)).getCreate_time());
        assertEquals("退款3 +5.00", row(rows, 10));
        // The next page adds the last 2 refunds under the existing header, giving 14 rows;
        // refreshing goes back to the first page's 12.
        bill.onLoad();
        billOf(bill, 14);
        assertEquals("退款0 +5.00", row(rows, 13));
        bill.onRefresh();
        billOf(bill, 12);
    }

    /**
     * Set by toWithdraw() so a test can later check that the chooser closed.
     */
    private Bank_WithdraawalsActivity chooser;

    /** From the home screen's withdrawal tile to the amount screen of the first card. */
    private WithdrawBankKaActivity toWithdraw(HomeActivity home) throws Exception {
        // The tile opens the withdrawal menu, whose bank option lists the cards; the row with CARD
        // leads to the amount screen.
        click(home, R.id.myfragment_daifukuan_rl);
        click(next(WithdrawalsActivity.class), R.id.yinghangtixian);
        chooser = next(Bank_WithdraawalsActivity.class);
        shadowOf((ListView) chooser.findViewById(R.id.bank_lv)).clickFirstItemContainingText(CARD);
        final WithdrawBankKaActivity withdraw = next(WithdrawBankKaActivity.class);
        // The balance arrives by request, so the screen is ready only once the label is filled.
        waitFor("balance", () -> !text(withdraw, R.id.womani_text).isEmpty());
        return withdraw;
    }

    private void enterPayPassword(String password) {
        // Each digit is found on the keypad by its exact text and tapped in order.
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char k : password.toCharArray()) {
            find(keys, String.valueOf(k)).performClick();
        }
    }

    private ListAdapter billOf(final MyBillActivity bill, final int count) throws Exception {
        final ListView list = (ListView) bill.findViewById(R.id.psl_bill_list);
        return waitFor(count + " bill rows", () -> {
            // The list wraps its adapter for header and footer views; the wrapped one holds the
            // rows and is returned only when it has count items, so waitFor keeps polling until
            // then.
            ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            return a.getCount() == count ? a : null;
        });
    }

    private static String row(ListAdapter bill, int i) {
        TransactionRecord.DataEntity e = (TransactionRecord.DataEntity) bill.getItem(i);
        // Title and signed amount, as the bill shows them.
        return e.getTitle() + " " + e.getMoney();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text view under root that shows exactly the given text, or null. */
    private static TextView find(View root, String text) {
        // Searches depth-first in child order and returns the first exact text match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
