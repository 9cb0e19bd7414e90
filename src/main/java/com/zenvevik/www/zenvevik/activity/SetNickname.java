/*
 * Sends the name typed by the user to the server as the new user name. When the server reports
 * success, it stores the name locally as nick_name and returns it to the caller. The finish button
 * starts the request on a background thread, and both the success result and the failure toast are
 * posted back to the UI thread.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class SetNickname extends BaseActivity {
	private EditText mName;
	private TextView mFinish;
	private RelativeLayout mReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nickname);
		initUi();
		final Intent intent = getIntent();
		final TokenDao tokenDao = new TokenDao(this);
		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taken as typed, with no trim and no empty check, so spaces and an empty name are
				// sent as they are. namne must be final so the thread and the runnable can read
				// it.
				final String namne = mName.getText().toString();

				new Thread(){
					@Override
					public void run() {
						HashMap<String, String> map1 = new HashMap<>();
						map1.put("token",intent.getStringExtra("token"));
						map1.put("user_name",namne);
						try {
							String s1 = NetHttpUtil.doPost("http://api.app-backend.example/user/user/update-user-info",map1);
							Reset reset = JSON.parseObject(s1, Reset.class);
							// Status "0" is the only success; other statuses keep the screen open
							// with no message.
							if (reset.getStatus().equals("0")){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										// Returned under user_name with result code 2, but saved
										// locally under the different key nick_name.
										intent.putExtra("user_name",namne);
										tokenDao.update("nick_name",namne);
										setResult(2,intent);
										finish();
									}
								});

							}
						} catch (Exception e) {
							// Reached on request failures and on replies that parse to nothing or
							// have no status.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SetNickname.this, "修改失败", Toast.LENGTH_SHORT).show();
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
		mName = (EditText) findViewById(R.id.setusername_et2);
		mFinish = (TextView) findViewById(R.id.finish);
		mReturn = (RelativeLayout) findViewById(R.id.setuserinfo_rl99);
	}
}
