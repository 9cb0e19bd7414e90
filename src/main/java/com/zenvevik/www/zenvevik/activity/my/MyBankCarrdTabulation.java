/*
 * Shows the user's bank cards from a Bank_card passed in the "bank_card" extra and returns the
 * tapped card to the caller. Tapping a row sets result code 1 with that card's bank name, number
 * and id, then finishes. The back button finishes without setting a result.
 */
package com.zenvevik.www.zenvevik.activity.my;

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

import java.util.List;

public class MyBankCarrdTabulation extends BaseActivity {
	private RelativeLayout mReturn;
	private ListView mlistview;
	private Mybank_Adapter mAdapter;
	private LinearLayout mtext_tianjia;

	private List<Bank_card.DataEntity>data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myband_carrd_tabulation);
		// initUi must run first, because the code below uses the views it looks up.
		initUi();

		// The extra must be present; if it is missing, the getData call on the next line throws.
		Bank_card xinxi= (Bank_card) getIntent().getSerializableExtra("bank_card");
		data=xinxi.getData();

		if(xinxi.getData()!=null) {//有添加的银行卡
			mtext_tianjia.setVisibility(View.VISIBLE);
			mlistview.setVisibility(View.VISIBLE);
			mAdapter= new Mybank_Adapter(this, xinxi);
			mlistview.setAdapter(mAdapter);
		}
		else{//没有添加的银行卡
			mtext_tianjia.setVisibility(View.GONE);
			mlistview.setVisibility(View.GONE);
		}

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data, which comes from the same Bank_card the adapter
				// receives.
				String bank=data.get(position).getBank();
				String card_no=data.get(position).getCard_no();
				String pk_user_bank_card_id=data.get(position).getPk_user_bank_card_id();

				Intent intent = new Intent();
				intent.putExtra("bank_name",bank);
				intent.putExtra("card_no",card_no);
				intent.putExtra("card_id",pk_user_bank_card_id);
				setResult(1,intent);
				finish();
			}
		});
		mReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void initUi() {
		mReturn = (RelativeLayout) findViewById(R.id.myban_tabulation_return);
		mlistview = (ListView) findViewById(R.id.myban_tabulation);
		mtext_tianjia = (LinearLayout) findViewById(R.id.yitiajia);

	}
}
