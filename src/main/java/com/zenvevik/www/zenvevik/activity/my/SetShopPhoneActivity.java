/*
 * Edits the store's phone number. The token, store id and current phone come from the launching
 * intent. Tapping Finish sends the new number through StoreInfoController as action 76. Controller
 * replies reach onModeChange, which posts them to mHandler. On an action-76 reply with status "0",
 * mHandler shows a toast, returns result code 5 with the number under "phone", and closes the
 * screen.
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

public class SetShopPhoneActivity extends BaseActivity implements
		IModelChangedListener {
	private RelativeLayout mReturn;
	private TextView mFinish;
	private EditText mPhone;
	private StoreInfoController mController;
	private String token;
	private String pk_store_id;
	/**
	 * The number as sent, captured when Finish is tapped, so the returned result matches the
	 * request even if the field is edited afterwards.
	 */
	private String phone1;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * whichever thread calls onModeChange, handleMessage runs on the main looper and can show
	 * toasts and finish.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 76:
				Reset obj = (Reset) msg.obj;
				// Any other status leaves the screen open and shows nothing.
				if (obj.getStatus().equals("0")) {
					ToastUtil.showToast(SetShopPhoneActivity.this, "修改成功");
					Intent intent = new Intent();
					intent.putExtra("phone", phone1);
					setResult(5, intent);
					finish();

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_shopphone);
		initUi();
		mController = new StoreInfoController(this);
		mController.setListener(this);
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		pk_store_id = intent.getStringExtra("pk_store_id");
	
		String phone = intent.getStringExtra("phone");
		// When there is no "phone" extra, the field is not prefilled.
		if(phone!=null){
			mPhone.setText(phone);
		}

		mFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone1 = mPhone.getText().toString();
				mController.sendAsyncMessage(76, token,
						pk_store_id, phone1);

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
		mReturn = (RelativeLayout) findViewById(R.id.set_shopphone_return);
		mFinish = (TextView) findViewById(R.id.set_shopphone_finish);
		mPhone = (EditText) findViewById(R.id.set_shopphone_et);
	}

	@Override
	public void onModeChange(int action, Object... values) {
		Message mag = new Message();
		mag.what = action;
		// Only the first value is forwarded, and handleMessage casts it to Reset.
		mag.obj = values[0];
		mHandler.sendMessage(mag);

	}

}
