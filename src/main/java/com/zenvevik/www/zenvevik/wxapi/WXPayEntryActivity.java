/*
 * Shows the outcome of a WeChat payment: when the WeChat SDK delivers a response, the activity
 * logs its error code and asks the server for the result of the order number saved in shared
 * preferences. The server's answer reaches onTaskFinished, which hands action 1020 data to
 * dealWXPayResult to set the status text; on success that opens the home and share screens and
 * closes this one.
 */
package com.zenvevik.www.zenvevik.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.activity.order.ShareActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener,ClientCallBack {
	private static final int PAY_CANCEL=-2; //取消
	private static final int PAY_FAIL=-1; //错误
	private static final int PAY_SUCCESS=0; //成功
	private TextView tvPayStatus;
	/**
	 * Amount read from the order API right after the result query is sent, then passed as the
	 * "money" extra to the share screen.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_entry);
		initUi();
		// handleIntent parses the intent WeChat launched this activity with and calls back onReq
		// or onResp on this handler.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void initUi() {
		initTitle("支付结果");
		tvPayStatus = (TextView) findViewById(R.id.tv_pay_result_status);
		Button btnFinish = (Button) findViewById(R.id.btn_pay_finish);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	private void getPayResult(){
		showProgress("正在获取支付结果...");
		ClientOrderAPI api = new ClientOrderAPI(this);
		String orderNo = SharePreferenceUtils.getString(this, "orderNo");
		// With an empty or missing order number no query is sent and a tip is shown instead.
		if(!TextUtils.isEmpty(orderNo)){
			api.getPayResult(orderNo);
			money = api.getmMoney();
		}else{
			tips("提示：","订单号出错!");
		}
	}
	@Override
	public void onResp(BaseResp resp) {
		// The server is queried whatever errCode says, so cancel and fail responses are confirmed
		// the same way; errCode is only logged.
		getPayResult();
		int errCode = resp.errCode;
		Log.d("WX", "onResp: "+errCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_pay_finish:
				finish();
				break;
		}
	}

	@Override
	public void onTaskFinished(ClientResult result) {
		dismissProgress();
		if(result.data!=null){
			switch (result.actionId){
				// pay result query
				case 1020:
					dealWXPayResult(result.data);
					break;
				default:
					break;
			}
		}
	}

	private void dealWXPayResult(String data) {
		JSONObject object = JSON.parseObject(data);
		// Any status other than "0", including a missing one, shows as unpaid.
		if(TextUtils.equals(object.getString("status"),"0")) {
			JSONObject obj = object.getJSONObject("data");
			String payResult = obj.getString("pay_result");
			switch (payResult) {
				case "FAIL":
					tvPayStatus.setText("支付状态:支付失败~");
					break;
				case "SUCCESS":
					tvPayStatus.setText("支付状态:支付成功~");
					// Home is started before share, so leaving the share screen returns home,
					// since this activity finishes.
					startActivity(new Intent(this, HomeActivity.class));
					startActivity(new Intent(this, ShareActivity.class).putExtra("money", money));
					finish();
					break;
				default:
					tvPayStatus.setText("请查看微信支付通知确认支付结果!");
					break;
			}
		}else{
			tvPayStatus.setText("支付状态:未支付~");
		}
	}

}
