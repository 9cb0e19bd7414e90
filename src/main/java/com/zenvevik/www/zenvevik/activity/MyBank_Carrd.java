/*
 * Lists the user's bank cards from a Bank_card passed in the launching intent, and opens the
 * add-card flow. The tab extra picks which extra key holds the card data. It is then forwarded
 * unchanged to AddBank_CarrdActivity. The list is built once in onCreate, and this screen sends no
 * request of its own.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.Mybank_Adapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.utils.AppManager;

//我的银行卡界面
public class MyBank_Carrd extends BaseActivity {

    private RelativeLayout mReturn;
    private RelativeLayout mTianjia;
    private String token;
    private Mybank_Adapter mAdapter;
    private ListView mlistview;
    private LinearLayout mtext_tianjia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared AppManager instance before the layout is set.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_myband_carrd);
        initUi();

        Intent intent = getIntent();
        final String tab = intent.getStringExtra("tab");
        Log.i("tiancao", tab+"添加我的银行卡专挑成功,获取银行卡信息后设置进去");
        // tab must be non-null, since a String switch on null throws NullPointerException; "1"
        // reads the card under "bank_card" and "2" under "bnd_card", and any other value leaves
        // token null and the views at their layout defaults.
        switch (tab) {
            case "1":
                token = intent.getStringExtra("token");
                Bank_card bank_card = (Bank_card) intent.getSerializableExtra("bank_card");
                // A null data field means no cards: both the card list and the LinearLayout beside
                // it are hidden instead of showing an empty list.
                if (bank_card.getData() != null) {
                    mtext_tianjia.setVisibility(View.VISIBLE);
                    mlistview.setVisibility(View.VISIBLE);
                    mAdapter = new Mybank_Adapter(MyBank_Carrd.this, bank_card);
                    mlistview.setAdapter(mAdapter);
                } else {
                    mtext_tianjia.setVisibility(View.GONE);
                    mlistview.setVisibility(View.GONE);
                }
                break;
            //输入完成后获取银行卡信息,设置内部去
            case "2":
                token = intent.getStringExtra("token");
                Bank_card bank_card1 = (Bank_card) intent.getSerializableExtra("bnd_card");
                if (bank_card1.getData() != null) {
                    mtext_tianjia.setVisibility(View.VISIBLE);
                    mlistview.setVisibility(View.VISIBLE);
                    mAdapter = new Mybank_Adapter(MyBank_Carrd.this, bank_card1);
                    mlistview.setAdapter(mAdapter);
                } else {
                    mtext_tianjia.setVisibility(View.GONE);
                    mlistview.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }

        //点击添加银行卡
        mTianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBank_Carrd.this, AddBank_CarrdActivity.class);
                // tab and token are forwarded exactly as received; request code 1 marks this
                // launch.
                intent.putExtra("tab", tab);
                intent.putExtra("token", token);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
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

    /**
     * Results from the add-card screen do nothing here; the list keeps what onCreate built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.relativeLayout2);
        mTianjia = (RelativeLayout) findViewById(R.id.dianji_tianjia);
        mlistview = (ListView) findViewById(R.id.bank_lv);
        mtext_tianjia = (LinearLayout) findViewById(R.id.yitiajia);

    }
}
