/*
 * Shows the page after a payment. onCreate reads the paid amount from the Intent into money, then
 * initUi writes it into the amount label and routes both buttons to onClick. onClick either opens
 * the system share chooser with a fixed text or closes the page. money is read once, before
 * initUi, so the label keeps the value the Intent carried at creation.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

/**
 * 支付成功后的分享页. Extra "money": the amount paid.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // getStringExtra gives null when the caller put no "money" extra; initUi then leaves the
        // label with its layout text.
        money = getIntent().getStringExtra("money");
        initUi();
    }

    @Override
    protected void initUi() {
        initTitle("支付成功");
        TextView tvMoney = (TextView) findViewById(R.id.tv_share_money);
        if (!TextUtils.isEmpty(money)) {
            // Example: money "12.50" shows as "¥ 12.50"; the string is shown as given, with no
            // number formatting.
            tvMoney.setText("¥ " + money);
        }
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_share_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "我刚在好店完成了一笔支付,快来一起逛逛附近的好店吧!");
                // The chooser lists apps that accept ACTION_SEND with text/plain; the shared text
                // is fixed and does not include the amount.
                startActivity(Intent.createChooser(intent, "分享给好友"));
                break;
            case R.id.btn_share_finish:
                finish();
                break;
        }
    }
}
