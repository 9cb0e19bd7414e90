/*
 * Shows the user's bank cards so one can be picked for a withdrawal. onCreate reads a Bank_card
 * from the intent, using the extra key chosen by "tab", and shows its list through Mybank_Adapter.
 * It also keeps that list in mdata, so the row-click handler can read the tapped card's fields by
 * position and pass them to WithdrawBankKaActivity. The mTianjia area opens AddBank_CarrdActivity
 * instead.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.Mybank_Adapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.utils.AppManager;

import java.util.List;

/**
 *提现时选择银行卡的页面
 *
 */

public class Bank_WithdraawalsActivity extends BaseActivity {
    private RelativeLayout mReturn,mTianjia;
    private ListView mlistview;
    private Mybank_Adapter mAdapter;
    /**
     * Taken from the same Bank_card object the adapter receives; row click positions are used
     * directly as indexes into this list.
     */
    private List<Bank_card.DataEntity> mdata;
    /**
     * Set only on the tab "1" path; on tab "2" it stays null and is forwarded as null to both
     * follow-on screens.
     */
    private String token;
    private LinearLayout mtext_tianjia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in AppManager's activity list before the layout is built.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_bank_tixian);
        initUi();
        Intent intent = getIntent();
        String tab = intent.getStringExtra("tab");
        // The tab extra picks the source: "1" reads the "bank_card" extra plus a token, "2" reads
        // "bnd_card3" and no token; any other value attaches no adapter.
        switch (tab){
            case "1":
                //tab为1时从传入的bank_card中取银行卡列表并显示
                token = intent.getStringExtra("token");
                Bank_card bank_card = (Bank_card) intent.getSerializableExtra("bank_card");
                mdata = bank_card.getData();
                // A null card list hides both the list and the mtext_tianjia block instead of
                // attaching an adapter.
                if (bank_card.getData() != null) {
                    mtext_tianjia.setVisibility(View.VISIBLE);
                    mlistview.setVisibility(View.VISIBLE);
                    mAdapter = new Mybank_Adapter(Bank_WithdraawalsActivity.this, bank_card);
                    mlistview.setAdapter(mAdapter);
                }else{
                    mtext_tianjia.setVisibility(View.GONE);
                    mlistview.setVisibility(View.GONE);
                }
                break;
            case "2":
                //tab为2时从传入的bnd_card3中取银行卡列表并显示
                Bank_card bnd_card3 = (Bank_card) intent.getSerializableExtra("bnd_card3");
                mdata = bnd_card3.getData();
                if (bnd_card3.getData() != null) {
                    mtext_tianjia.setVisibility(View.VISIBLE);
                    mlistview.setVisibility(View.VISIBLE);
                    mAdapter = new Mybank_Adapter(Bank_WithdraawalsActivity.this, bnd_card3);
                    mlistview.setAdapter(mAdapter);
                }else{
                    mtext_tianjia.setVisibility(View.GONE);
                    mlistview.setVisibility(View.GONE);
                }
                break;
        }
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //带上选中的银行卡信息跳转到WithdrawBankKaActivity页面
                Intent bankIntent = new Intent(Bank_WithdraawalsActivity.this,WithdrawBankKaActivity.class);
                bankIntent.putExtra("token",token);
                // The position indexes mdata directly; e.g. tapping the third row sends
                // mdata.get(2)'s id, bank, card number and holder name. The card number travels
                // under the key "card_name", which the receiving screen must read by that key.
                String pk_user_bank_card_id = mdata.get(position).getPk_user_bank_card_id();
                bankIntent.putExtra("cart_id",pk_user_bank_card_id);
                String bank = mdata.get(position).getBank();
                bankIntent.putExtra("bank_name",bank);
                String card_no = mdata.get(position).getCard_no();
                bankIntent.putExtra("card_name",card_no);
                String true_name = mdata.get(position).getTrue_name();
                bankIntent.putExtra("true_name",true_name);
                startActivity(bankIntent);
            }
        });
        mTianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent1 = new Intent(Bank_WithdraawalsActivity.this,AddBank_CarrdActivity.class);
                // The add-card screen is told tab "2" and started for result with request code 1;
                // the custom enter animation replaces the default transition.
                intent1.putExtra("tab","2");
                intent1.putExtra("token",token);
                startActivityForResult(intent1,1);
                overridePendingTransition(R.anim.anim_nofitication_activity_enter,R.anim.anim_notification_no_anim);
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.relativeLayout2);
        mTianjia = (RelativeLayout) findViewById(R.id.dianji_tianjia);
        mlistview = (ListView) findViewById(R.id.bank_lv);
        mtext_tianjia = (LinearLayout) findViewById(R.id.yitiajia);
    }

}
