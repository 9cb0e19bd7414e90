/*
 * Lets the user start a change of the login password or the payment password by requesting a
 * verification code from the server and handing it to GetVerificationActivity. The token and
 * mobile come from the launching intent, and the local TokenDao entry pay_passwd decides the label
 * of the payment row. Each request runs on a new background thread and its result is handled back
 * on the UI thread. There this screen finishes after launching the next one.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Registered_Validation;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;

import java.util.HashMap;

public class Safety_Activity extends BaseActivity {
	private RelativeLayout mReturn,mLogin_pwa,mJifu_pwa;
	private TextView mxiugai;
	private TokenDao tokenDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety);
		initUi();

		final Intent intent = getIntent();
		final String token = intent.getStringExtra("token");
		final String mobile = intent.getStringExtra("mobile");
		tokenDao = new TokenDao(this);
		// An empty stored pay_passwd selects the set label, and anything else selects the change
		// label.
		if (tokenDao.querytoken("pay_passwd").equals("")){
			mxiugai.setText("设置支付密码");
		}else{
			mxiugai.setText("更改支付密码");
		}

		mLogin_pwa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network call runs off the main thread because Android rejects network access
				// there. The response is passed back with runOnUiThread because views and activity
				// launches belong on the UI thread.
				new Thread(){
					@Override
					public void run() {
						HashMap<String, String> map1 = new HashMap<>();
						map1.put("mobile",mobile);
						String json1 = NetHttpUtil.doPost("http://api.app-backend.example/user/user/find-passwd-code",map1);
						final Registered_Validation registered_validation = JSON.parseObject(json1, Registered_Validation.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// When the response parses to nothing or carries no data, the
								// click ends silently and the screen stays open.
								if (registered_validation == null || registered_validation.getData() == null) {
									return;
								}
								Intent intent1 = new Intent(Safety_Activity.this,GetVerificationActivity.class);
								// Tab "2" with the mobile number starts the login-password path in
								// the verification screen, and the code from the response is
								// passed as yanma.
								intent1.putExtra("tab","2");
								intent1.putExtra("mobile",mobile);
								intent1.putExtra("yanma",registered_validation.getData().getCode());
								startActivity(intent1);
								finish();
							}
						});
					}
				}.start();
			}
		});

		mJifu_pwa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						HashMap<String, String> map2 = new HashMap<>();
						map2.put("token",token);
						map2.put("mobile",mobile);
						String json2 = NetHttpUtil.doPost("http://api.app-backend.example/user/user/set-passwd-code",map2);
						final Registered_Validation registered_validation = JSON.parseObject(json2, Registered_Validation.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (registered_validation == null || registered_validation.getData() == null) {
									return;
								}
								// Stores a non-empty value, so the label check in onCreate shows
								// the change label on the next visit. This happens as soon as the
								// code request succeeds.
								tokenDao.update("pay_passwd","39df363785964c98");
								Intent intent1 = new Intent(Safety_Activity.this,GetVerificationActivity.class);

								// Tab "3" carries the token instead of the mobile number, along
								// with the same yanma code.
								intent1.putExtra("tab","3");
								intent1.putExtra("token",token);
								intent1.putExtra("yanma",registered_validation.getData().getCode());
								startActivity(intent1);
								finish();
							}
						});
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
		mReturn = (RelativeLayout) findViewById(R.id.set_return);
		mLogin_pwa = (RelativeLayout) findViewById(R.id.safety_rl);
		mJifu_pwa = (RelativeLayout) findViewById(R.id.safety_rl2);
		mxiugai = (TextView) findViewById(R.id.setusername_et2);
	}
}
