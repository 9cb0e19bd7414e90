/*
 * Lets the user pick one of two radio options and saves the choice to the server, the local
 * TokenDao and the caller's result. onCheckedChanged stores a label in on and a numeric code in
 * to. The finish handler refuses while to is still 0. Otherwise it posts the token and the code on
 * a background thread. On status "0" it records sex locally, returns the label and closes.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class SetGender extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mgroup;
	private RelativeLayout mReturn;
	private TextView mFinish;
	private String on;
	/**
	 * on holds the label returned to the caller and to holds the value sent as sex; to stays 0
	 * until a radio button is checked.
	 */
	private int to;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_gender);
		initUi();
		mgroup.setOnCheckedChangeListener(this);
		final Intent intent = getIntent();
		final TokenDao tokenDao = new TokenDao(this);
		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 is the unset default of to, so pressing finish before choosing only shows a
				// toast.
				if (to == 0) {
					Toast.makeText(SetGender.this, "请选择性别", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread() {
					@Override
					public void run() {
						HashMap<String, String> map1 = new HashMap<>();
						map1.put("token", intent.getStringExtra("token"));
						map1.put("sex", String.valueOf(to));
						try {
							String s1 = NetHttpUtil.doPost("http://api.app-backend.example/user/user/update-user-info", map1);
							Reset reset = JSON.parseObject(s1, Reset.class);
							// Only status "0" counts as success; any other status leaves the
							// screen open with no message.
							if (reset.getStatus().equals("0")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										// The caller gets the label, not the number, under
										// user_xinbei with result code 2. For example, choosing
										// radioButton2 returns 女 while 2 is sent and stored.
										intent.putExtra("user_xinbei", on);
										tokenDao.update("sex", String.valueOf(to));
										setResult(2, intent);
										finish();
									}
								});

							}
							// Logged after every reply that parsed, whatever its status.
							Log.i("AppLog", s1 + "名字上传");
						} catch (Exception e) {
							// Reached on a request failure or on a reply that parsed to nothing or
							// has no status, and ends in a failure toast posted to the UI thread.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SetGender.this, "修改失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();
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
		mReturn = (RelativeLayout) findViewById(R.id.set_gender_tv1);
		mFinish = (TextView) findViewById(R.id.set_gender_tv2);
		mgroup = (RadioGroup) findViewById(R.id.radiogroup);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two known ids change state; any other id keeps the previous values.
		if (checkedId == R.id.radioButton1) {
			on = "男";
			to = 1;
		} else if (checkedId == R.id.radioButton2) {
			on = "女";
			to = 2;
		}
	}
}
