/*
 * Pays a typed amount to a scanned store. The first confirm submits an order, and every answer
 * from ClientOrderAPI arrives in onTaskFinished, which chains the next step by action id. A
 * successful order answer stores order_id and payment and asks for payment with the chosen way;
 * the next answer either starts the WeChat SDK or runs an Alipay PayTask on a worker thread, whose
 * result comes back through mHandler and leads to a pay-result query. The progress dialog stays
 * open across the chained calls and closes when a branch ends or fails.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.utils.MD5Utils;
import com.zenvevik.www.zenvevik.utils.PayUtils;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * 扫码付款: creates an order of the typed amount for the scanned store, then pays it like
 * PayOrderActivity (微信, 支付宝 or 零钱). Extras: input_money, store_id, store_pic.
 */
public class PayOrderByQrActivity extends BaseActivity implements View.OnClickListener, ClientCallBack {

    //支付方式 (pay_type): 1 支付宝, 2 微信, 3 零钱
    private static final int ALI_PAY = 1;
    private static final int WX_PAY = 2;
    private static final int CHANGE_PAY = 3;
    //扫码付款不用送货
    private static final String DELIVER_TYPE_IN_STORE = "1";

    private ImageView ivWcChose, ivAliChose, ivChangeChose;
    /**
     * -1 means no way has been chosen; affirmPay stops with a tip until one of the three rows is
     * tapped.
     */
    private int curPayWay = -1;

    private String inputMoney;
    private String storeId;
    /**
     * Stays null until an order answer arrives; once set, a later confirm pays this same order
     * with the way chosen at that moment.
     */
    private String orderId;
    /**
     * Taken from the order answer and passed to ShareActivity as "money" after a successful
     * payment.
     */
    private String payment;

    /**
     * Created with the activity on its thread, so the Alipay result sent from the worker thread is
     * handled there; the message tag reuses ALI_PAY.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY:
                    dealAliPay((Map<String, String>) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_by_qr);
        Intent intent = getIntent();
        // The extra keys are constants defined in PayByQRActivity.
        inputMoney = intent.getStringExtra(PayByQRActivity.INPUT_MONEY);
        storeId = intent.getStringExtra(PayByQRActivity.STORE_ID);
        initUi();
        ImageView ivStore = (ImageView) findViewById(R.id.iv_qr_pay_store);
        GlideImgManager.load(this, intent.getStringExtra(PayByQRActivity.STORE_PIC), R.drawable.icon_avatar_placeholder,
                R.drawable.icon_avatar_placeholder, ivStore, 0);
    }

    @Override
    protected void initUi() {
        initTitle("确认付款");
        TextView tvMoney = (TextView) findViewById(R.id.tv_qr_pay_money);
        tvMoney.setText("¥ " + inputMoney);
        findViewById(R.id.rl_qr_pay_wx).setOnClickListener(this);
        findViewById(R.id.rl_qr_pay_ali).setOnClickListener(this);
        findViewById(R.id.rl_qr_pay_change).setOnClickListener(this);
        ivWcChose = (ImageView) findViewById(R.id.iv_qr_pay_wx_chose);
        ivAliChose = (ImageView) findViewById(R.id.iv_qr_pay_ali_chose);
        ivChangeChose = (ImageView) findViewById(R.id.iv_qr_pay_change_chose);
        Button btnAffirm = (Button) findViewById(R.id.btn_qr_pay_affirm);
        btnAffirm.setText("确定支付¥ " + inputMoney);
        btnAffirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_qr_pay_wx:
                chosePayWay(WX_PAY);
                break;
            case R.id.rl_qr_pay_ali:
                chosePayWay(ALI_PAY);
                break;
            case R.id.rl_qr_pay_change:
                chosePayWay(CHANGE_PAY);
                break;
            case R.id.btn_qr_pay_affirm:
                affirmPay();
                break;
        }
    }

    private void chosePayWay(int payWay) {
        // Only the icons and curPayWay change here; nothing is sent until confirm is pressed.
        curPayWay = payWay;
        ivWcChose.setImageResource(payWay == WX_PAY ? R.drawable.icon_pay_selected : R.drawable.icon_pay_circle);
        ivAliChose.setImageResource(payWay == ALI_PAY ? R.drawable.icon_pay_selected : R.drawable.icon_pay_circle);
        ivChangeChose.setImageResource(payWay == CHANGE_PAY ? R.drawable.icon_pay_selected : R.drawable.icon_pay_circle);
    }

    /**
     * 先下单(只下一次), 再支付
     */
    private void affirmPay() {
        if (curPayWay == -1) {
            tips("提示：", "请选择支付方式~");
            return;
        }
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(inputMoney)) {
            tips("提示：", "订单数据有误！");
            return;
        }
        showProgress("正在加载...");
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        if (orderId == null) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setToken(getApp().getMtoken());
            orderInfo.setStoreId(storeId);
            orderInfo.setTotalMoney(Float.parseFloat(inputMoney));
            orderInfo.setDeliverType(DELIVER_TYPE_IN_STORE);
            orderInfo.setAddressId("");
            orderInfo.setRemark("扫码支付");
            // An empty product list, since the order is for a typed amount rather than for goods.
            orderInfo.setProductIdList(new ArrayList<String>());
            clientOrderAPI.submitOrder(orderInfo);
        } else {
            clientOrderAPI.payOrder(getApp().getMtoken(), curPayWay, orderId);
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        try {
            // A null body or any status other than "0" goes to the error tip, which uses the
            // server's msg when it has one.
            JSONObject jsonObject = clientResult.data == null ? null : JSON.parseObject(clientResult.data);
            if (jsonObject != null && TextUtils.equals(jsonObject.getString("status"), "0")) {
                switch (clientResult.actionId) {
                    case 1010:
                        //下单成功, 去支付
                        orderId = jsonObject.getString("order_id");
                        payment = jsonObject.getString("payment");
                        // Payment follows at once with the way chosen at confirm; return keeps the
                        // progress dialog open for the next answer.
                        new ClientOrderAPI(this).payOrder(getApp().getMtoken(), curPayWay, orderId);
                        return;
                    case 1025:
                        // The dialog closes right after the SDK request is sent.
                        startWxPay(jsonObject.getJSONObject("data"));
                        break;
                    case 1026:
                        // return keeps the dialog open while PayTask runs; dealAliPay or the later
                        // pay-result answer closes it.
                        payByAli(jsonObject.getString("data"));
                        return;
                    case 1020:
                        // dealPayResult may start other screens; the dialog is closed after it in
                        // either case.
                        dealPayResult(jsonObject.getJSONObject("data"));
                        break;
                }
                dismissProgress();
            } else {
                dismissProgress();
                String msg = jsonObject == null ? null : jsonObject.getString("msg");
                tips("提示：", TextUtils.isEmpty(msg) ? "服务器繁忙,请稍后重试！" : msg);
            }
        } catch (Exception e) {
            dismissProgress();
            tips("提示：", "服务器繁忙,请稍后重试！");
            e.printStackTrace();
        }
    }

    /**
     * 支付结果: 成功后回首页并打开分享页
     */
    private void dealPayResult(JSONObject data) {
        // Only a pay_result of "SUCCESS" counts; any other or missing value shows the not-finished
        // tip and stays on this screen, so confirm can be pressed again and reuses orderId.
        if (data != null && TextUtils.equals(data.getString("pay_result"), "SUCCESS")) {
            // Started in this order so ShareActivity opens last, above the home screen.
            startActivity(new Intent(this, HomeActivity.class));
            startActivity(new Intent(this, ShareActivity.class).putExtra("money", payment));
            finish();
        } else {
            tips("提示：", "支付未完成~");
        }
    }

    /**
     * 拉起微信支付, 结果由 WXPayEntryActivity 按 orderNo 查询
     */
    private void startWxPay(JSONObject object) {
        SharePreferenceUtils.putString(this, "orderNo", object.getString("order_no"));
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        iwxapi.registerApp("YOUR_WX_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = object.getString("appid");
        payReq.partnerId = object.getString("mch_id");
        payReq.prepayId = object.getString("prepay_id");
        // Fixed package value that the WeChat app-pay request expects.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = object.getString("nonce_str");
        // The timestamp is made locally and must be set before the sign string below is built from
        // it.
        payReq.timeStamp = String.valueOf(PayUtils.getTimeStamp());
        // The six fields are joined as key=value pairs with "&" in ascending key order, the API
        // key is appended, and the upper-case MD5 hex digest of that string becomes payReq.sign.
        String sign = "appid=" + payReq.appId + "&noncestr=" + payReq.nonceStr + "&package=" + payReq.packageValue
                + "&partnerid=" + payReq.partnerId + "&prepayid=" + payReq.prepayId + "&timestamp=" + payReq.timeStamp
                + "&key=" + "YOUR_WX_API_KEY";
        payReq.sign = MD5Utils.getMessageDigest(sign.getBytes()).toUpperCase();
        iwxapi.sendReq(payReq);
    }

    private void payByAli(final String orderInfo) {
        // An empty order string from the server ends the flow here and closes the dialog opened in
        // affirmPay.
        if (TextUtils.isEmpty(orderInfo)) {
            dismissProgress();
            tips("提示：", "订单数据有误！");
            return;
        }
        // PayTask.payV2 blocks until the user leaves the Alipay screen, so it runs off the main
        // thread, and its result map is posted back through mHandler.
        new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayOrderByQrActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALI_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 支付宝同步结果只作通知, 以服务器的支付结果为准
     */
    private void dealAliPay(Map<String, String> payResult) {
        // The "result" entry is JSON whose alipay_trade_app_pay_response object holds
        // out_trade_no; that order number is sent to getPayResult, whose answer is handled in
        // onTaskFinished.
        String result = payResult.get("result");
        if (!TextUtils.isEmpty(result)) {
            JSONObject aliPayRes = JSON.parseObject(result).getJSONObject("alipay_trade_app_pay_response");
            String orderNo = aliPayRes == null ? null : aliPayRes.getString("out_trade_no");
            if (!TextUtils.isEmpty(orderNo)) {
                new ClientOrderAPI(this).getPayResult(orderNo);
                return;
            }
        }
        // Reached when the result or the order number is missing; the dialog closes with the
        // not-finished tip.
        dismissProgress();
        tips("提示：", "支付未完成~");
    }
}
