/*
 * Edits the store's wifi text. The token, store id and current wifi value come from the launching
 * intent. Tapping Finish sends the field's text through StoreInfoController as action 75. Replies
 * come back through onModeChange, which posts them to mHandler. mHandler reacts only to action 76
 * with status "0": it shows a toast, returns result code 4 with the text under "wifi", and closes
 * the screen.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.StoreInfoController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

public class SetShopWifiActivity extends BaseActivity implements
		IModelChangedListener {
	private RelativeLayout mReturn;
	private TextView mFinish;
	private EditText mWifi;
	private StoreInfoController mController;
	private String token;
	private String pk_store_id;
	/**
	 * The value as sent, captured when Finish is tapped, so the result carries what was submitted.
	 */
	private String wifi;

	/**
	 * Created on the main thread during construction, so its messages are handled on the main
	 * looper regardless of which thread calls onModeChange.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 76:
				Reset obj = (Reset) msg.obj;
				// Any other status leaves the screen open with no feedback.
				if (obj.getStatus().equals("0")) {
					ToastUtil.showToast(SetShopWifiActivity.this, "修改成功");
					Intent intent = new Intent();
					intent.putExtra("wifi", wifi);
					// Result code 4 together with the "wifi" extra is what the launching screen
					// sees in onActivityResult.
					setResult(4, intent);
					finish();

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_shopwifi);
		initUi();
		mController = new StoreInfoController(this);
		mController.setListener(this);
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		pk_store_id = intent.getStringExtra("pk_store_id");

		String wifi1 = intent.getStringExtra("wifi");

		// When there is no "wifi" extra, the field is not prefilled.
		if (wifi1 != null) {
			mWifi.setText(wifi1);
		}

		mFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wifi = mWifi.getText().toString();
				mController.sendAsyncMessage(75, token,
						pk_store_id, wifi);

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
		mReturn = (RelativeLayout) findViewById(R.id.set_shopwifi_return);
		mFinish = (TextView) findViewById(R.id.set_shopwifi_finish);
		mWifi = (EditText) findViewById(R.id.set_shopwifi_et);
	}

	@Override
	public void onModeChange(int action, Object... values) {
		Message mag = new Message();
		mag.what = action;
		// Only the first value is passed on, and handleMessage casts it to Reset.
		mag.obj = values[0];
		mHandler.sendMessage(mag);

	}

}
