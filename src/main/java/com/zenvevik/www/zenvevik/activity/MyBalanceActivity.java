/*
 * Shows the balance passed in by the launching screen and links to the bill list and to recharge.
 * Controller results come back through onModeChange, which posts them to mHandler. Action 60
 * carries a Bank_card and opens RechargeActivity with it and the token. The next button only shows
 * a notice dialog.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.controller.MyBalanceController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

//我的余额界面
public class MyBalanceActivity extends BaseActivity implements IModelChangedListener {
    private RelativeLayout mReturn;
    private TextView mBill;
    private TextView mAni;
    private TextView mNext;
    private String token;
    private MyBalanceController mController;
    /**
     * Built as an activity field, so messages are handled on the main thread that owns the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60: //银行卡信息
                    setbankc((Bank_card) msg.obj);
                    break;
            }
        }
    };
//接收银行卡信息
    private void setbankc(Bank_card bank_card) {
        // Status 0 and any other status both open RechargeActivity with the same extras, so the
        // recharge screen receives the Bank_card whatever its status and has to check it itself.
        if (bank_card.getStatus() == 0) {
            Intent intent = new Intent(MyBalanceActivity.this, com.zenvevik.www.zenvevik.activity.RechargeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("bank_card", bank_card);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
        } else {
            Intent intent = new Intent(MyBalanceActivity.this, RechargeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("bank_card", bank_card);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance);
        initUi();
        mController = new MyBalanceController(MyBalanceActivity.this);
        mController.setListener(MyBalanceActivity.this);
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        String mani = intent.getStringExtra("mani");
        // The amount is shown as received; if the "mani" extra is missing, string concatenation
        // shows "¥ null".
        mAni.setText("¥ " + mani);
//点击账单
        mBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bill screen with no extras and no transition animation, unlike the
                // other screens opened here.
                startActivity(new Intent(MyBalanceActivity.this, com.zenvevik.www.zenvevik.activity.my.MyBillActivity.class));
            }
        });
//点击下一步
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutclick3();
            }
        });
//关闭界面
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
//初始化控件
    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.my_balance_return);
        mBill = (TextView) findViewById(R.id.my_balance_zhangdan);
        mAni = (TextView) findViewById(R.id.my_balance_mani);
        mNext = (TextView) findViewById(R.id.my_balance_next);
    }
//传来的值
    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is treated as a network failure: a toast is shown and nothing is
        // posted.
        if (values == null) {
            ToastUtil.showToast(MyBalanceActivity.this, "亲,你没有开网络呢");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        // Only the first value is forwarded to the handler.
        mag.obj = values[0];
        mHandler.sendMessage(mag);

    }

//弹框提示功能开发中
    private void logoutclick3() {
        // The dialog has no buttons, so it closes only by being cancelled, as with the back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("程序猿正在疯狂的开发中...敬请期待");

        //创建AlertDialog对象
        AlertDialog dialog = builder.create();
        //显示对话框
        dialog.show();
    }
}
