/*
 * Edits the store's introduction text. The token and store id come from the launching intent.
 * Tapping the complete button sends the text through StoreInfoController as action 71. Replies
 * come back through onModeChange, which posts them to mHandler. mHandler reacts only to action 72
 * with status "0": it shows a toast, returns result code 2 with the text under "introduce", and
 * closes the screen.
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

public class SetShopjieshsoActivity extends BaseActivity implements
		IModelChangedListener {
	private RelativeLayout mReturn;
	private TextView mComplete;
	private EditText mText;
	private StoreInfoController mController;
	private String token;
	private String pk_store_id;
	/**
	 * The text as sent, captured when the complete button is tapped, so the result carries what
	 * was submitted.
	 */
	private String text;

	/**
	 * Created on the main thread during construction, so handleMessage runs on the main looper and
	 * may touch the UI.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 72:
				Reset obj = (Reset) msg.obj;
				// Any other status leaves the screen open and shows nothing.
				if (obj.getStatus().equals("0")) {
					ToastUtil.showToast(SetShopjieshsoActivity.this, "修改成功");
					Intent intent = new Intent();
					intent.putExtra("introduce",text);
					// Result code 2 is also what SetShopUsernameActivity returns, so the launching
					// screen must tell the two apart by the extra key.
					setResult(2, intent);
					finish();

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_shopjiaosheo);
		initUi();
		mController = new StoreInfoController(this);
		mController.setListener(this);
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		// No current text is read from the intent, so the field is not prefilled.
		pk_store_id = intent.getStringExtra("pk_store_id");

		mComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				text = mText.getText().toString();
				mController.sendAsyncMessage(71, token,
						pk_store_id, text);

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
		mComplete = (TextView) findViewById(R.id.wancheng_set_shopjiaoshao);
		mReturn = (RelativeLayout) findViewById(R.id.return_set_shopjiaoshao);
		mText = (EditText) findViewById(R.id.add_set_shopjiaoshao);
	}

	@Override
	public void onModeChange(int action, Object... values) {
		Message mag = new Message();
		mag.what = action;
		// Only values[0] is forwarded; handleMessage casts it to Reset.
		mag.obj = values[0];
		mHandler.sendMessage(mag);

	}

}
