/*
 * Runs the bank-card withdrawal screen: it shows the card from Intent extras, fetches the balance,
 * checks the entered amount and opens a pay-password popup before the withdrawal is sent.
 * WithdrawBankAndKaController does the network work and reports back through onModeChange, which
 * forwards each result as a Message to mHandler on the main thread. Action 49 requests the balance
 * and 50 returns it; a String result with action 97 carries the password check, and only "0" sends
 * action 51, whose reply arrives as 52. tipsUserToLogin chooses its buttons by exact title text,
 * so callers must pass titles that match its cases.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.WithdrawBankAndKaController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.DeletePayKeyboart;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.protocol.OnPasswordIntendedCG;
import com.zenvevik.www.zenvevik.ui.my.PaypasswdPopupWindows;
import com.zenvevik.www.zenvevik.utils.AppManager;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

public class WithdrawBankKaActivity extends BaseActivity implements IModelChangedListener, OnPasswordIntendedCG {

    private RelativeLayout mReturn;
    private RelativeLayout mComplete;
    private WithdrawBankAndKaController mController;
    private String token;
    private TextView mBankName;
    private TextView mManni;
    private EditText mQian;
    private String cart_id;
    private String true_name;
    private String mobile;private String pay_passwd;
    private String qians;
    private String balance;
    private String bank_name;
    private String card_name;
    private TokenDao tokenDao;
    private PaypasswdPopupWindows mWindow;
    /**
     * Static listener set through setOnAddressChangedListener; the confirm click hands it the
     * entered amount right after showing the popup, so it has to be registered before that click.
     */
    private static DeletePayKeyboart mListenet;

    public static void setOnAddressChangedListener(DeletePayKeyboart listener) {
        mListenet = listener;
    }
    /**
     * Created on the main thread, so setui, txcodiui and every dialog run there whichever thread
     * the controller reports from.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 50:
                    Mymani obj = (Mymani) msg.obj;
                    setui(obj);
                    break;
                case 52:
                    Reset obj1 = (Reset) msg.obj;
                    txcodiui(obj1);
                    break;
                case 97:
                    String obj2= (String) msg.obj;
                    Log.i("tiancao",obj2+"传过来的数据");
                    // Status "0" means the password passed, and the withdrawal is sent with token,
                    // card id, amount and real name; any other value shows the wrong-password
                    // dialog.
                    if (obj2.equals("0")){
                        mController.sendAsyncMessage(51, token, cart_id, qians, true_name);
                    }else {
                        logoutclickaa();
                    }

                    break;
            }
        }

        ;
    };

    private void txcodiui(Reset obj) {
        if (obj!=null){
            // Statuses other than "0" and "1" show nothing.
            switch (obj.getStatus()){
                case "0":
                    tipsUserToLogin("恭喜你提现成功!我们将会提供跟优质的服务!");

                    break;
                case "1":
                    tipsUserToLogin("亲提现失败了! 稍后重试");
                    break;
            }
        }
    }

    private void setui(Mymani obj) {
        // balance stays null until a reply with status 0 arrives, and the confirm click returns
        // early while it is null.
        if (obj.getStatus() == 0) {
            balance = obj.getData().getBalance();
            mManni.setText(balance);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_withdrawbank);
        mController = new WithdrawBankAndKaController(this);
        mController.setListener(this);
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        initUi();
        // initUi must run before these queries because it creates tokenDao; token is read before
        // initUi because the popup is built with it.
        mobile = tokenDao.querytoken("mobile");
        pay_passwd = tokenDao.querytoken("pay_passwd");
        //这儿跳到设置支付密码的页面
        if (pay_passwd.equals("")){
            tipsUserToLogin("你还没有设置支付密码呢!");
        }
        cart_id = intent.getStringExtra("cart_id");
        true_name = intent.getStringExtra("true_name");
        bank_name = (String) intent.getSerializableExtra("bank_name");
        card_name = (String) intent.getSerializableExtra("card_name");
        // For example, bank "X" and card name "6222" display as X(6222).
        mBankName.setText(bank_name + "(" + card_name + ")");
        // The popup reports its password result back through this activity's OnPasswordIntendedCG
        // callback.
        mWindow.setOnAddressChangedListener(this);
        // Requests the balance; the reply comes back as action 50 and fills mManni.
        mController.sendAsyncMessage(49, token);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Amount text is trimmed; with balance "100.00", entering 150 shows the too-much
                // dialog, 80 opens the popup, and "abc" shows the enter-amount toast.
                qians = mQian.getText().toString().trim();
                if (pay_passwd.equals("")){
                    tipsUserToLogin("你还没有设置支付密码呢!");
                    return;
                }
                if (!qians.equals("")) {

                    double amount;
                    try {
                        amount = Double.valueOf(qians);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(WithdrawBankKaActivity.this,"请输入金额!");
                        return;
                    }
                    if (balance == null) {
                        return;
                    }
                    if (amount > Double.valueOf(balance)){
                        tipsUserToLogin("你没有这么多钱提现,请重新输入金额!");
                    }else {
                        mWindow.showAtLocation((View) findViewById(R.id.tixian_popuwindws), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        Log.i("tiancao", "点击了");
                        mListenet.deletemiam(String.valueOf(qians));
                    }

                }
                // Only empty input reaches this toast; text that fails to parse already returned
                // above.
                if (qians.equals("")){
                    ToastUtil.showToast(WithdrawBankKaActivity.this,"请输入金额!");
                }
            }
        });

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawBankKaActivity.this.finish();
            }
        });
    }

    @Override
    protected void initUi() {
        // tokenDao is created here so onCreate can query it after initUi returns; the popup gets
        // the token and the stored mobile.
        tokenDao = new TokenDao(this);
        String mobiles = tokenDao.querytoken("mobile");
        //设置支付密码
        mWindow = new PaypasswdPopupWindows(this,token,mobiles);
        mReturn = (RelativeLayout) findViewById(R.id.tixian_bank_return);
        mManni = (TextView) findViewById(R.id.womani_text);
        mComplete = (RelativeLayout) findViewById(R.id.complete_tezt);
        mBankName = (TextView) findViewById(R.id.withd_bank_name);
        mQian = (EditText) findViewById(R.id.manni_ed);
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // Only values[0] is forwarded as the message object; each handler case casts it to the
        // type it expects for that action.
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];

        mHandler.sendMessage(mag);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 根据标题弹出对应的提示框
     */
    private void tipsUserToLogin(String title) {
        // The title text selects the buttons; a title matching no case gets a dialog with the
        // title only and no buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        switch (title){
            case "你没有这么多钱提现,请重新输入金额!":
                dialog.setPositiveButton("确定", null);
                dialog.setNegativeButton("取消", null);
                break;
            case "恭喜你提现成功!我们将会提供跟优质的服务!":
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success this screen and any Bank_WithdraawalsActivity tracked by
                        // AppManager are closed; exceptions from that step are caught and ignored.
                        try {
                            AppManager appManager = AppManager.getAppManager();
                            appManager.finishActivity(Bank_WithdraawalsActivity.class);
                            WithdrawBankKaActivity.this.finish();
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.setNegativeButton("取消",null);
                break;
            case "亲提现失败了! 稍后重试":
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On failure confirming reopens WithdrawalsActivity so the user can choose
                        // a method again.
                        WithdrawBankKaActivity.this.startActivity(new Intent(WithdrawBankKaActivity.this, WithdrawalsActivity.class));
                    }
                });
                dialog.setNegativeButton("取消", null);
                break;
            case "你还没有设置支付密码呢!":
                dialog.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes token and mobile to Safety_Activity, where the pay password is
                        // set.
                        WithdrawBankKaActivity.this.startActivity(new Intent(WithdrawBankKaActivity.this, Safety_Activity.class).putExtra("token", token)
                                .putExtra("mobile", mobile));
                    }
                });
                dialog.setNegativeButton("暂时不设置", null);
                break;
        }
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void onModeChange(int action, String values) {
        Message mag = new Message();
        mag.what = action;
        mag.obj = values;
        mHandler.sendMessage(mag);
    }

    private void logoutclickaa() {
        // Uses the framework AlertDialog instead of the support one in tipsUserToLogin; its single
        // OK button only dismisses it.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("您输入的密码错误!");
        dialog.setPositiveButton("确定", null);

        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
