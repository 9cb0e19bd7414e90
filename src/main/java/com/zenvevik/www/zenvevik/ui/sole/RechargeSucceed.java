/*
 * Activity that confirms a successful recharge: it shows the amount and bank text taken from the
 * intent. When finish is tapped, it opens the balance screen with the current balance and then
 * closes itself.
 */
package com.zenvevik.www.zenvevik.ui.sole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.MyBalanceActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Mymani;

public class RechargeSucceed extends BaseActivity {
    private TextView mMoney;
    private TextView mMoney2;
    private TextView mBankInfo;
    private TextView mFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_succeed_ui);
        initUi();
        Intent intent = getIntent();
        // This object is kept final for the click handler, which reads the balance from it. The
        // caller must therefore pass a "mymani" extra whose data is set, or the finish tap cannot
        // complete.
        final Mymani mymani = (Mymani) intent.getSerializableExtra("mymani");
        String bankinfo = intent.getStringExtra("bankinfo");
        String money = intent.getStringExtra("money");
        mMoney.setText(money);
        // The same amount appears a second time with a minus sign in front; for example, "50" is
        // shown as "-50".
        mMoney2.setText("-" + money);
        mBankInfo.setText(bankinfo);
        mFinish.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RechargeSucceed.this, MyBalanceActivity.class).putExtra("mani", mymani.getData().getBalance()));
                // Finishing right after starting the balance screen removes this screen from the
                // back stack.
                finish();
            }
        });


    }

    @Override
    protected void initUi() {
        mMoney = (TextView) findViewById(R.id.recharge_jinge_tv);
        mMoney2 = (TextView) findViewById(R.id.recharge_jinge_tv2);
        mBankInfo = (TextView) findViewById(R.id.rechanger_bank);
        mFinish = (TextView) findViewById(R.id.rechargesucceed_finish);
    }
}
