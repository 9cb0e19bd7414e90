/*
 * Pays an existing order whose ID, amount, store name and picture arrive as intent extras. The
 * user picks one of three methods in onClick, pay maps the choice to a server pay type, and
 * affirmPay sends payOrder; each server reply returns to onTaskFinished and is routed by actionId.
 * An Alipay order string (1026) is paid with PayTask on a worker thread, whose result comes back
 * through mHandler and triggers getPayResult, answered by 1020, which opens HomeActivity on
 * success. WeChat data arrives either as JSON (1025) or as XML (1013); both paths call regToWx,
 * fill payReq, sign it with genAppSign and send it through iwxapi.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.PayType;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 支付订单
 */

public class PayOrderActivity extends BaseActivity implements View.OnClickListener, ClientCallBack {

    private static final String TAG = "PayOrderActivity";

    //支付方式
    private static final int WX_PAY = 0;
    /**
     * These are the local choice codes held in curPayWay, not the server pay types sent by pay;
     * ALI_PAY also serves as msg.what for the Alipay result message.
     */
    private static final int ALI_PAY = 1;
    private static final int CHANGE_PAY = 2;

    //传递过来的数据
    public static final String STORE_PIC = "store_pic";
    public static final String STORE_NAME = "store_name";
    public static final String PAYMENT = "payment";
    public static final String ORDER_ID = "order_id";
    //微信支付参数
    private IWXAPI iwxapi;
    private PayReq payReq;
    /**
     * Filled by getDataFromXml from the XML reply and checked together in isGetPrePayId; each
     * keeps its earlier value when a later reply lacks the element.
     */
    private String prePayId = null;
    private String returnCode = null;
    private String resultCode = null;
    //支付方式选择 0：微信支付 1：支付宝支付 2：零钱支付
    private int curPayWay = -1;
    //view 对象
    private ImageView ivWcChose, ivAliChose, ivChangeChose;
    private Button btnAffirmPay;
    private TextView tvSumMoney,
            mShop_name;
    private ImageView mShopTx;

    /**
     * Both come from intent extras in onCreate; an empty order ID blocks affirmPay.
     */
    private String mTotalMoney;
    private String mOrderId;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the activity,
     * so the Alipay result posted from the worker thread in payByAli is handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                case ALI_PAY:
                    //支付宝
                    Log.d(TAG, "handleMessage: alipay=" + msg.obj);
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.get("resultStatus");
                    Log.d(TAG, "handleMessage: alipay=" + resultStatus);
                    // Only the result string is acted on; resultStatus is just logged. An empty
                    // result sends no request and leaves the screen as it is.
                    String result = payResult.get("result");
                    //解析result  得到out_trade_no   再去请求服务器
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        JSONObject aliPayRes = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                        // The out_trade_no inside alipay_trade_app_pay_response is sent to
                        // getPayResult, whose reply arrives as actionId 1020 in onTaskFinished.
                        String orderNo = aliPayRes.getString("out_trade_no");
                        if (!TextUtils.isEmpty(orderNo)) {
                            //到服务其端获取数据
                            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(PayOrderActivity.this);
                            clientOrderAPI.getPayResult(orderNo);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        Intent intent = getIntent();
        String store_pic = intent.getStringExtra(STORE_PIC);
        String store_name = intent.getStringExtra(STORE_NAME);
        // The extras are read before initUi because initUi reads mTotalMoney to set the total and
        // button texts.
        mTotalMoney = intent.getStringExtra(PAYMENT);
        mOrderId = intent.getStringExtra(ORDER_ID);
        initUi();
        // initUi must run first, since it assigns mShopTx and mShop_name used here.
        GlideImgManager.load(this, store_pic, R.drawable.icon_avatar_placeholder
                , R.drawable.icon_avatar_placeholder, mShopTx, 0);
        mShop_name.setText(store_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取总价格
     */
    private void loadTotalMoney() {
        ClientOrderAPI orderAPI = new ClientOrderAPI(this);
        // Sends the value of getApp().getMtoken() with the order ID saved in shared preferences
        // under orderId.
        orderAPI.getPayType(getApp().getMtoken(),
                SharePreferenceUtils.getString(this, "orderId"));
    }

    @Override
    protected void initUi() {
        initTitle("订单支付");
        RelativeLayout layoutWcPay = (RelativeLayout) findViewById(R.id.rl_wc_pay);
        layoutWcPay.setOnClickListener(this);
        RelativeLayout layoutAliPay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        layoutAliPay.setOnClickListener(this);
        RelativeLayout layoutChangePay = (RelativeLayout) findViewById(R.id.rl_change_pay);
        layoutChangePay.setOnClickListener(this);
        ivWcChose = (ImageView) findViewById(R.id.iv_wc_pay_chose);
        ivAliChose = (ImageView) findViewById(R.id.iv_ali_pay_chose);
        ivChangeChose = (ImageView) findViewById(R.id.iv_change_pay_chose);

        btnAffirmPay = (Button) findViewById(R.id.btn_affirm_pay);
        btnAffirmPay.setOnClickListener(this);

        tvSumMoney = (TextView) findViewById(R.id.tv_pay_total);
        // Without an amount extra both texts keep their layout defaults.
        if (!TextUtils.isEmpty(mTotalMoney)) {
            tvSumMoney.setText("¥ " + mTotalMoney);
            btnAffirmPay.setText("确定支付¥ " + mTotalMoney);
        }
        mShopTx = (ImageView) findViewById(R.id.payorder_iv_shoptx);
        mShop_name = (TextView) findViewById(R.id.payorder_tv_shop_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wc_pay:
                ivWcChose.setImageResource(R.drawable.icon_pay_selected);
                ivAliChose.setImageResource(R.drawable.icon_pay_circle);
                ivChangeChose.setImageResource(R.drawable.icon_pay_circle);
                // Each row highlights its own mark, resets the other two and records the choice;
                // only the confirm button starts a request.
                curPayWay = WX_PAY;
                break;
            case R.id.rl_ali_pay:
                ivAliChose.setImageResource(R.drawable.icon_pay_selected);
                ivWcChose.setImageResource(R.drawable.icon_pay_circle);
                ivChangeChose.setImageResource(R.drawable.icon_pay_circle);
                curPayWay = ALI_PAY;
                break;
            case R.id.rl_change_pay:
                ivChangeChose.setImageResource(R.drawable.icon_pay_selected);
                ivWcChose.setImageResource(R.drawable.icon_pay_circle);
                ivAliChose.setImageResource(R.drawable.icon_pay_circle);
                curPayWay = CHANGE_PAY;
                break;
            case R.id.btn_affirm_pay:
                pay();
                break;
        }
    }

    /**
     * 支付
     */
    private void pay() {
        // Maps the local choice to the server pay type: WeChat 2, Alipay 1, change 3. With nothing
        // chosen curPayWay is still -1, payType stays -1, and affirmPay shows the choose-method
        // tip.
        int payType = -1;
        switch (curPayWay) {
            case WX_PAY:
                //微信支付
                payType = 2;
                break;
            case ALI_PAY:
                payType = 1;
                break;
            case CHANGE_PAY:
                //零钱支付
                payType = 3;
                break;
        }
        affirmPay(payType);
    }

    /**
     * 发起微信支付
     */
    private void startWxPay() {
        // Runs after getDataFromXml; the progress dialog is dismissed on both branches, and on
        // failure the busy tip is shown instead of sending a request.
        if (isGetPrePayId()) {
            //向微信平台发送支付请求
            regToWx();
            //填充参数
            prePayReqParams();
            iwxapi.sendReq(payReq);
            dismissProgress();
        } else {
            Log.d("wx", "get prepayid fail!");
            dismissProgress();
            tips("提示：", "服务器繁忙,请稍后重试！");
        }
    }

    /**
     * 是否成功获取到预支付id
     */
    private boolean isGetPrePayId() {
        // True only when return_code and result_code are both SUCCESS and a prepay_id was read.
        return !TextUtils.isEmpty(returnCode) && "SUCCESS".equals(returnCode)
                && !TextUtils.isEmpty(resultCode) && "SUCCESS".equals(resultCode)
                && !TextUtils.isEmpty(prePayId);
    }

    /**
     * 填充参数
     */
    private void prePayReqParams() {
        payReq = new PayReq();
        // Every field genAppSign reads must be set before it is called, so the sign assignment
        // comes last; the nonce and timestamp come from PayUtils on each call.
        payReq.appId = "YOUR_WX_APP_ID";
        payReq.partnerId = "YOUR_WX_PARTNER_ID";
        payReq.prepayId = prePayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = PayUtils.getNonceStr();
        Log.d("wx", "nonceStr: " + payReq.nonceStr);
        payReq.timeStamp = String.valueOf(PayUtils.getTimeStamp());
        Log.d("wx", "timeStamp: " + payReq.timeStamp);
        payReq.sign = genAppSign();
        Log.d("wx", "sign: " + payReq.sign);
    }

    /**
     * 把微信支付相关参数注册到微信
     */
    private void regToWx() {
        // Creates iwxapi, which is null until this runs, and registers the app ID; both send paths
        // call it before sendReq.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 签名加密
     *
     * @return 字符串的MD5加密
     */
    private String genAppSign() {
        // Joins the request fields as key=value pairs in ascending key order (appid, noncestr,
        // package, partnerid, prepayid, timestamp) and then key, hashes the bytes with MD5Utils
        // and upper-cases the result. A null field is appended as the text null, so payReq must be
        // filled first.
        StringBuilder sb = new StringBuilder();

        sb.append("appid=").append(payReq.appId).append("&");
        sb.append("noncestr=").append(payReq.nonceStr).append("&");
        sb.append("package=").append(payReq.packageValue).append("&");
        sb.append("partnerid=").append(payReq.partnerId).append("&");
        sb.append("prepayid=").append(payReq.prepayId).append("&");
        sb.append("timestamp=").append(payReq.timeStamp).append("&");
        sb.append("key=").append("YOUR_WX_API_KEY");

        return MD5Utils.getMessageDigest(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * 支付流程走起
     */
    private void affirmPay(int payType) {
        // An empty order ID shows the same choose-method tip as a missing choice. Otherwise the
        // progress dialog stays up until a reply handler dismisses it.
        if (payType == -1 || TextUtils.isEmpty(mOrderId)) {
            tips("提示：", "请选择支付方式~");
        } else {
            showProgress("正在加载...");
            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
            clientOrderAPI.payOrder(getApp().getMtoken(), payType, mOrderId);
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Null data, a status other than 0, and any exception thrown while parsing or inside a
        // handler each dismiss the progress and show the busy tip. The handlers below run inside
        // this try, so a missing JSON field there ends up in the catch.
        if (clientResult.data != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(clientResult.data);
                if (TextUtils.equals(jsonObject.getString("status"), "0")) {
                    // Routes by actionId: 1013 goes to the XML WeChat handler, 1025 to the JSON
                    // WeChat handler, 1026 to the Alipay order handler and 1020 to the
                    // getPayResult handler.
                    switch (clientResult.actionId) {
                        case 1013:
                            //微信支付流水号
                            dealWxResult(clientResult);
                            break;
                        case 1020:
                            //支付结果
                            dealAliPayResult(clientResult.data);
                            break;
                        case 1025:
                            dealWCResult(clientResult.data);
                            break;
                        case 1026:
                            //阿里支付流水号
                            dealAliResult(clientResult.data);
                            break;
                    }
                } else {
                    dismissProgress();
                    tips("提示：", "服务器繁忙,请稍后重试！");
                }
            } catch (Exception e) {
                dismissProgress();
                tips("提示：", "服务器繁忙,请稍后重试！");
                e.printStackTrace();
            }
        } else {
            dismissProgress();
            tips("提示：", "服务器繁忙,请稍后重试！");
        }
    }

    /**
     * 处理支付结果
     */
    private void dealAliPayResult(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            // If the data object is absent this throws and onTaskFinished catches it; any
            // pay_result other than SUCCESS leaves the user on this screen.
            String dataJson = jsonObject.getJSONObject("data").getString("pay_result");
            if (TextUtils.equals(dataJson, "SUCCESS")) {
                //支付成功
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
    }

    /**
     * 处理获取支付宝支付流水号
     */
    private void dealAliResult(String data) {
        if (data != null) {
            Log.d(TAG, "dealAliResult: " + data);
            JSONObject jsonObject = JSON.parseObject(data);
            // The whole data value is taken as a string and passed unchanged to the Alipay SDK.
            String orderInfo = jsonObject.getString("data");
            if (!TextUtils.isEmpty(orderInfo)) {
                payByAli(orderInfo);
            } else {
                dismissProgress();
                tips("提示：", "订单数据有误！");
            }
        }
    }

    /**
     * 调用支付宝支付
     *
     * @param orderInfo 服务端返回的字符串
     */
    private void payByAli(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its
                // result map is handed to mHandler instead of being handled here.
                PayTask alipay = new PayTask(PayOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = ALI_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理服务端返回的微信支付参数并拉起微信支付
     */
    private void dealWCResult(String data) {
        // Unlike the XML path, this takes appid, mch_id, prepay_id and nonce_str from the server
        // and only the timestamp locally; the order number is saved under orderNo in shared
        // preferences before the request is sent.
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject != null) {
            JSONObject object = jsonObject.getJSONObject("data");
            String orderNo = object.getString("order_no");
            SharePreferenceUtils.putString(this, "orderNo", orderNo);
            //拉起微信平台
            regToWx();
            payReq = new PayReq();
            payReq.appId = object.getString("appid");
            payReq.partnerId = object.getString("mch_id");
            payReq.prepayId = object.getString("prepay_id");
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = object.getString("nonce_str");
            Log.d("wx", "nonceStr: " + payReq.nonceStr);
            payReq.timeStamp = String.valueOf(PayUtils.getTimeStamp());
            Log.d("wx", "timeStamp: " + payReq.timeStamp);
            // genAppSign reads the fields set just above, so this order of assignments must be
            // kept.
            payReq.sign = genAppSign();
            Log.d("wx", "sign: " + payReq.sign);
            iwxapi.sendReq(payReq);
            dismissProgress();
        }
    }

    /**
     * 解析微信预支付数据并发起微信支付
     */
    private void dealWxResult(ClientResult clientResult) {
        String data = clientResult.data;
        Log.d("wx", "dealWxResult: " + data);
        // getBytes uses the platform default charset; the parse fills the prepay fields that
        // startWxPay then checks.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes());
        getDataFromXml(inputStream);
        startWxPay();
    }

    private void updateTotalMoney(ClientResult clientResult) {
        try {
            // Only status 0 with data updates the texts; the float total is shown via
            // String.valueOf, so 12.5f appears as ¥ 12.5. Parse errors are printed and leave the
            // texts unchanged.
            PayType payType = JSON.parseObject(clientResult.data, PayType.class);
            if (payType != null) {
                int status = payType.getStatus();
                switch (status) {
                    case 0:
                        PayType.DataEntity payTypeData = payType.getData();
                        if (payTypeData != null) {
                            float totalMoney = payTypeData.getTotal();
                            String stotalMoney = String.valueOf(totalMoney);
                            tvSumMoney.setText("¥ " + stotalMoney);
                            btnAffirmPay.setText("确定支付¥ " + stotalMoney);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析微信支付流水号数据
     */
    public void getDataFromXml(InputStream is) {
        // Reads return_code, result_code and prepay_id from the direct children of every xml
        // element; for example, a return_code child holding SUCCESS sets returnCode to SUCCESS. A
        // malformed document is caught and printed, leaving the fields as they were.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE 与外部实体，解析器不支持时忽略
        try {
            // If the parser does not recognise this feature the exception is swallowed, and
            // parsing goes on with only entity expansion turned off.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        dbf.setExpandEntityReferences(false);

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(is);

            // Each match is cast to Element, which holds because getElementsByTagName returns only
            // elements.
            NodeList wordList = document.getElementsByTagName("xml");
            Log.d("wx", "共有" + wordList.getLength() + "个xml节点");


            for (int i = 0; i < wordList.getLength(); i++) {
                Node aWord = wordList.item(i);
                Element elem = (Element) aWord;

                for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling()) {
                    // Skips text nodes and empty elements; the value taken is the first child's,
                    // which covers a plain text or CDATA body.
                    if (node.getNodeType() == Node.ELEMENT_NODE && node.getFirstChild() != null) {
                        String name = node.getNodeName();
                        switch (name) {
                            case "prepay_id":
                                prePayId = node.getFirstChild().getNodeValue();
                                Log.d("wx", "prepay_id=" + prePayId);
                                break;
                            case "return_code":
                                returnCode = node.getFirstChild().getNodeValue();
                                Log.d("wx", "prepay_id=" + returnCode);
                                break;
                            case "result_code":
                                resultCode = node.getFirstChild().getNodeValue();
                                Log.d("wx", "prepay_id=" + resultCode);
                                break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
