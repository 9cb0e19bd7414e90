/*
 * Lets the user top up an amount from a chosen bank card, driving a two-step server exchange
 * through RechargeController. The card list arrives in the intent; its first entry is shown by
 * default, and MyBankCarrdTabulation can replace it through onActivityResult. Tapping Next sends
 * action 83 with token, card id, amount and bank. Replies come back through onModeChange, are
 * posted to mHandler and dispatched by action code: 84 leads to serui, which on status 0 sends
 * action 85, and 86 leads to tiui, which opens the success screen. With no cards, a dialog offers
 * to add one instead.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.my.MyBankCarrdTabulation;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.Recharge;
import com.zenvevik.www.zenvevik.controller.RechargeController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.ui.sole.RechargeFailure;
import com.zenvevik.www.zenvevik.ui.sole.RechargeSucceed;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.List;

public class RechargeActivity extends BaseActivity implements IModelChangedListener {
    private RelativeLayout mReturn;
    private RelativeLayout mSelectBank;
    private ImageView mYh;
    private TextView mYh_name;
    private TextView mYh_zh;
    private TextView mNext;
    private EditText mJe;
    private RechargeController mController;
    private Bank_card bank_card;

    //接收传来的数据
    private String card_id;
    /**
     * token goes with both requests (83 and 85). card_id stays null until onCreate loads a default
     * card or the picker returns one, and Next checks it before sending. money is reassigned on
     * every Next tap, so tiui forwards the amount that was actually submitted.
     */
    private String token;
    private String bank;
    private String money;

    /**
     * Built in a field initializer while the activity is constructed, so the no-argument Handler
     * binds to that thread's looper. onModeChange posts here so that serui and tiui touch views
     * and start activities on that thread. Any action code other than 84 and 86 is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 84:
                    serui((Recharge) msg.obj);
                    break;
                case 86:
                    tiui((Mymani) msg.obj);
                    break;
            }
        }
    };

    /**
     *充值最后接口
     */

    private void tiui(Mymani obj) {
        // A non-zero final status shows nothing. The success screen gets the money captured at the
        // click and the bank of the selected card.
        if (obj.getStatus() == 0){
            startActivity(new Intent(RechargeActivity.this,RechargeSucceed.class)
                    .putExtra("mymani",obj).putExtra("money",money).putExtra("bankinfo",bank));
            finish();
        }
    }

    /**
     * 充值第二个接口
     */

    private void serui(Recharge obj) {
        // The first reply decides the path. Status 0 sends the second request (action 85), which
        // carries only the token. Any other status opens RechargeFailure with the server message
        // under "tab" and leaves this screen open behind it.
        if (obj.getStatus() == 0){
            mController.sendAsyncMessage(85,token);
        }else {
            startActivity(new Intent(RechargeActivity.this,RechargeFailure.class).putExtra("tab",obj.getMsg()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initUi();
        mController = new RechargeController(this);
        mController.setListener(this);
        //接收传来的数据
        Intent intent = getIntent();
        //主页传来的token
        token = intent.getStringExtra("token");
        //银行卡信息
        bank_card = (Bank_card) intent.getSerializableExtra("bank_card");
        List<Bank_card.DataEntity> data = bank_card.getData();
        // A null list means the user has no cards. The picker row is hidden and the add-card
        // dialog appears, and card_id stays null, so a later Next tap shows the dialog again.
        if (data == null){
            mSelectBank.setVisibility(View.GONE);
            tipsUserToLogin();
        }
        if (data != null){
            //先读出默认的银行卡数据
            switch (data.get(0).getBank()){
                case "农业银行":
                    mYh.setImageResource(R.drawable.agriculture);
                    break;
                case "工商银行":
                    mYh.setImageResource(R.drawable.industry);
                    break;
                case "邮政储蓄银行":
                    mYh.setImageResource(R.drawable.postal);
                    break;
                case "建设银行":
                    mYh.setImageResource(R.drawable.build);
                    break;
                case "中国银行":
                    mYh.setImageResource(R.drawable.china);
                    break;
                default:
                    mYh.setImageResource(R.drawable.unionpay);
            }
            // Only the first entry becomes the default card. Its id and bank are what Next sends
            // until the picker returns another card.
            Bank_card.DataEntity dataEntity = data.get(0);
            card_id = dataEntity.getPk_user_bank_card_id();
            bank = dataEntity.getBank();
            mYh_name.setText(bank);
            mYh_zh.setText(dataEntity.getCard_no());
        }
        // The button starts grey. The TextWatcher below switches its colour as the amount field
        // gains or loses text.
        mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
        mNext.setClickable(false);//不可以点击
        mJe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit enables the button. An empty field switches it back to grey and
                // unclickable.
                mNext.setBackgroundColor(mNext.getResources().getColor(R.color.zuti));
                mNext.setClickable(true);
                if(mJe.getText().length() == 0) {
                    mNext.setBackgroundColor(mNext.getResources().getColor(R.color.shenhui));
                    mNext.setClickable(false);
                }
            }
        });
        //点击选择银行卡
        mSelectBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this, MyBankCarrdTabulation.class);
                intent.putExtra("bank_card",bank_card);
                // Request code 1 is the one that onActivityResult handles. The full card list is
                // passed along so the picker can show it.
                startActivityForResult(intent,1);
            }
        });
        //点击下一步
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is kept in the money field, so the success screen receives
                // exactly the string sent with action 83.
                money = mJe.getText().toString().trim();
                // A null card_id means no card is loaded or picked. The add-card dialog is shown
                // instead of a request.
                if (card_id == null) {
                    tipsUserToLogin();
                    return;
                }
                // Argument order here is token, card id, amount, bank name.
                mController.sendAsyncMessage(83,token,card_id,money,bank);
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish, this overrides the exit animation used for this screen.
                overridePendingTransition(R.anim.anim_notification_no_anim, R.anim.anim_nofitication_activity_exit);

            }
        });
    }

    /**
     * 选择银行卡回调
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case 1:
                // A null result, such as when the picker is left without a choice, keeps the
                // current card and icon.
                if (data != null) {
                    card_id = data.getStringExtra("card_id");
                    String bank_name = data.getStringExtra("bank_name");
                    bank = bank_name;
                    String card_no = data.getStringExtra("card_no");
                    mYh_name.setText(bank_name);
                    mYh_zh.setText(card_no);
                    // Same icon mapping as in onCreate, except that "邮政银行" is also accepted here
                    // as a second name for the postal bank.
                    switch (bank_name){
                        case "农业银行":
                            mYh.setImageResource(R.drawable.agriculture);
                            break;
                        case "工商银行":
                            mYh.setImageResource(R.drawable.industry);
                            break;
                        case "邮政储蓄银行":
                        case "邮政银行":
                            mYh.setImageResource(R.drawable.postal);
                            break;
                        case "建设银行":
                            mYh.setImageResource(R.drawable.build);
                            break;
                        case "中国银行":
                            mYh.setImageResource(R.drawable.china);
                            break;
                        default:
                            mYh.setImageResource(R.drawable.unionpay);
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.recharge_rerurn);
        mSelectBank = (RelativeLayout) findViewById(R.id.recharge_xuan_bank);
        mYh = (ImageView) findViewById(R.id.recharge_yinhang);
        mYh_name = (TextView) findViewById(R.id.recharge_yinhang_name);
        mYh_zh = (TextView) findViewById(R.id.recharge_yinhang_zh);
        mNext = (TextView) findViewById(R.id.recharge_next);
        mJe = (EditText) findViewById(R.id.recharge_je);
    }

    /**
     * 没有银行卡弹窗显示
     */
    private void tipsUserToLogin() {
        // The positive button opens AddBank_CarrdActivity and closes this screen. The negative
        // button only dismisses the dialog, so the user stays here with no card.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("亲! 你还没有添加有银行卡呢!");
        builder.setPositiveButton("立马添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(RechargeActivity.this, AddBank_CarrdActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        // Showing a dialog on an activity that is already finishing can fail because its window is
        // going away, so the dialog is skipped in that case.
        if (!isFinishing()) {
            dialog.show();
        }
    }



    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is treated as no network: a toast is shown and nothing reaches the
        // handler.
        if (values == null){
            ToastUtil.showToast(this,"你还没有开网络");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        // Only the first value is forwarded, so each reply must carry its bean (Recharge or
        // Mymani) in position 0 for the casts in handleMessage.
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }
}
