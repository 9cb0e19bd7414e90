/*
 * Lets the user choose a withdrawal method and reports the current balance back to the caller on
 * return. The bank option asks WithdrawalsController for action 35; its reply comes through
 * onModeChange and is posted to mHandler, where action 36 opens Bank_WithdraawalsActivity with the
 * returned bank card. The return button fetches the balance over HTTP and sets result code 2 with
 * the balance under money before finishing, and on a network failure it finishes without a result.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.controller.WithdrawalsController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 提现的店面
 */
public class WithdrawalsActivity extends BaseActivity implements IModelChangedListener  {

    private RelativeLayout mReturn;
    private RelativeLayout mF_withdrawals;
    private RelativeLayout mY_withdrawals;
    private WithdrawalsController mController;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initUi();
        // token comes from the Intent and is used by both the controller request and the balance
        // query.
        token = getIntent().getStringExtra("token");
        mController = new WithdrawalsController(this);
        mController.setListener(this);
        //添加附近提现的点击事件
        mF_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 添加银行提现的点击事件
        mY_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.sendAsyncMessage(35, token);
            }
        });
        // 添加返回的点击事件
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String balanceUrl = "https://api.shop.example/user/user/user-balance";
                // The token is added as a query parameter; the OkHttp callback runs off the main
                // thread, and setResult and finish are called from there.
                String attachHttpGetParam = OkHttpUtil.attachHttpGetParam(balanceUrl, "token", token);
                Log.i("tiancao",balanceUrl);
                OkHttpUtil.doGet(attachHttpGetParam, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("tiancao", "请求失败");
                        WithdrawalsActivity.this.finish();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String s = response.body().string();
                        Log.i("tiancao", s.toString());
                        // A failed status or a body without data leaves the result unset, so the
                        // caller gets the default cancelled code; with data, code 2 carries the
                        // balance under money.
                        Mymani mymani = response.isSuccessful() ? (Mymani) JSON.parseObject(s, Mymani.class) : null;
                        if (mymani != null && mymani.getData() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("money",mymani.getData().getBalance());
                            setResult(2,intent);
                        }
                        WithdrawalsActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.returnss);
        mF_withdrawals = (RelativeLayout) findViewById(R.id.fujingtixian);
        mY_withdrawals = (RelativeLayout) findViewById(R.id.yinghangtixian);
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is treated as no network: a toast is shown and nothing is posted.
        if (values==null){
            ToastUtil.showToast(this,"亲,你没有开网络呢");
            return;
        }
        final Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }

    /**
     * Created on the main thread, so tianjiaui runs there; actions other than 36 are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 36:
                    Bank_card bank_card = (Bank_card) msg.obj;
                    tianjiaui(bank_card);
                    break;
            }
        }
    };

    private void tianjiaui(Bank_card bank_card) {
        // Shows the server message, then opens the bank withdrawal screen with tab "1", the token
        // and the Bank_card object, which putExtra accepts only as Serializable or Parcelable.
        ToastUtil.showToast(this, bank_card.getMsg());
        Intent intent = new Intent(this, Bank_WithdraawalsActivity.class);
        intent.putExtra("tab", "1");
        intent.putExtra("token", token);
        intent.putExtra("bank_card", bank_card);
        startActivity(intent);
    }
}
