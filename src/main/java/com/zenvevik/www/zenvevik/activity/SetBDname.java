/*
 * Collects a name from a text field and returns it to the activity that started this one for a
 * result.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class SetBDname extends BaseActivity {
	private EditText mName;
	private TextView mFinish;
	private RelativeLayout mReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_dbname);
		initUi();

		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so surrounding spaces are dropped; an empty field returns an empty
				// string.
				String bdname = mName.getText().toString().trim();
				Intent intent = new Intent();
				// setClass only labels the result intent; nothing is launched from it.
				intent.setClass(SetBDname.this,SetMerchantsActivity.class);
				intent.putExtra("bdname",bdname);
				// The caller receives result code 8 with the bdname extra in onActivityResult.
				setResult(8,intent);
				finish();
			}
		});
		
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without calling setResult, which leaves the default cancelled result
				// for the caller.
				finish();
			}
		});
	}

	@Override
	protected void initUi() {
		mName = (EditText) findViewById(R.id.set_bd_name_et);
		mFinish = (TextView) findViewById(R.id.finish_bd);
		mReturn = (RelativeLayout) findViewById(R.id.return_db);
	}
}
