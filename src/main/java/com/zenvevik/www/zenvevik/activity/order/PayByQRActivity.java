/*
 * Lets a user enter an amount to pay a store named by an intent extra, then forwards the amount,
 * store ID and store picture to PayOrderByQrActivity. onCreate builds the views and, when a store
 * ID is present, requests store info through ClientOrderAPI. The reply comes back in
 * onTaskFinished, which fills the avatar, the tip text and storePic. Meanwhile afterTextChanged
 * trims edits and mirrors the field into inputMoney. The confirm button checks that value in
 * isParamsOk before goToPayPage starts the next screen.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.utils.StringUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;

public class PayByQRActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ClientCallBack {

    /**
     * Intent extra keys: STORE_ID is read in getData, and all three are reused as keys for the
     * extras put on the PayOrderByQrActivity intent.
     */
    public final static String STORE_ID = "store_id";
    public final static String STORE_PIC = "store_pic";
    public final static String INPUT_MONEY = "input_money";
    //view
    private ImageView ivAvatar;
    private EditText etInputMoney;
    private TextView tvPayTips;
    //data
    private String inputMoney;
    private String storeId;
    /**
     * Set only by updateUI, so it is null until the store-info request succeeds, and a confirm
     * before then forwards a null picture.
     */
    private String storePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_qr);
        initUi();
        getData();
    }

    /**
     * 获取数据，加载数据
     */
    private void getData() {
        storeId = getIntent().getStringExtra(STORE_ID);
        // Without a store ID no request is made and no progress dialog is shown; isParamsOk later
        // rejects every confirm because storeId is empty.
        if (!TextUtils.isEmpty(storeId)) {
            showProgress("正在加载...");
            // This activity is the callback, so the reply arrives in onTaskFinished, which
            // dismisses the progress shown above.
            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
            clientOrderAPI.getScanStoreInfo(storeId);
        }
    }

    @Override
    protected void initUi() {
        initTitle("支付");
        ivAvatar = (ImageView) findViewById(R.id.iv_store_avatar);
        tvPayTips = (TextView) findViewById(R.id.tv_pay_tips);
        etInputMoney = (EditText) findViewById(R.id.et_input_money);
        // The watcher is the only writer of inputMoney, so validation sees the last edited text.
        etInputMoney.addTextChangedListener(this);
        Button btnAffirm = (Button) findViewById(R.id.btn_affirm);
        btnAffirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_affirm:
                //输入合法验证
                isParamsOk();
                break;
        }
    }

    /**
     * 验证输入参数是否合法, 验证输入钱
     */
    private void isParamsOk() {
        // Checks run in order: missing amount or store, then StringUtils.isMoney, then a textual
        // zero test; only input passing all three reaches goToPayPage.
        if (TextUtils.isEmpty(inputMoney) || TextUtils.isEmpty(storeId)) {
            tips("提示：", "请输入付款金额!");
        } else {
            if (!StringUtils.isMoney(inputMoney)) {
                tips("提示：", "请输入正确付款金额!");
            } else {
                // The zero test compares strings, so only the exact texts 0, 0.0 and 0.00 are
                // rejected here; other spellings of zero depend on isMoney.
                if (TextUtils.equals("" + inputMoney,"0") ||TextUtils.equals(""+inputMoney,"0.0")
                        || TextUtils.equals(""+inputMoney,"0.00")){
                    tips("提示：", "请输入正确付款金额!");
                } else {
                    goToPayPage();
                }
            }
        }
    }

    /**
     * 跳转到支付界面
     */
    private void goToPayPage() {
        Intent intent = new Intent(this, PayOrderByQrActivity.class);
        intent.putExtra(PayByQRActivity.INPUT_MONEY, inputMoney);
        intent.putExtra(PayByQRActivity.STORE_ID, storeId);
        intent.putExtra(PayByQRActivity.STORE_PIC, storePic);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both branches copy the text into inputMoney first; the else branch may then rewrite the
        // field. Each setText call re-enters this method with the new text, and that text takes a
        // branch that does not set text again, so the re-entry stops after one pass.
        if (StringUtils.isMoney(s.toString())) {
            inputMoney = s.toString();
        } else {
            inputMoney = s.toString();
            if (s.toString().contains(".")) {
                int indexOf = s.toString().indexOf(".");
                if (indexOf == 0) {
                    // A leading point such as .5 clears the field; the re-entered empty text
                    // leaves inputMoney empty.
                    etInputMoney.setText("");
                } else {
                    // 最多保留两位小数
                    if (s.toString().length() - 1 > indexOf + 2) {
                        // Keeps two digits after the point: for 12.345 the point is at index 2 and
                        // 5 > 4, so the text becomes substring(0, 5) = 12.34 and the cursor moves
                        // to the end.
                        inputMoney = s.toString().substring(0, indexOf + 3);
                        etInputMoney.setText(inputMoney);
                        etInputMoney.setSelection(inputMoney.length());
                    } else {
                        inputMoney = s.toString();
                    }
                }
            } else {
                // A leading zero followed by another zero collapses to 0, for example 00 becomes
                // 0, while 05 is left as typed.
                if (s.toString().indexOf("0") == 0 && s.toString().length() > 1) {
                    if (TextUtils.equals(s.toString().substring(1, 2), "0")) {
                        inputMoney = "0";
                        etInputMoney.setText(inputMoney);
                        etInputMoney.setSelection(inputMoney.length());
                    }
                }
            }
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Any reply ends the loading dialog; null data is treated as a connection failure.
        dismissProgress();
        if (clientResult.data != null) {
            JSONObject jsonObject = JSON.parseObject(clientResult.data);
            String status = jsonObject.getString("status");
            // Only status 0 with actionId 1016 updates the screen; other statuses and actions show
            // nothing.
            if (TextUtils.equals(status, "0")) {
                switch (clientResult.actionId) {
                    case 1016:
                        updateUI(clientResult.data);
                        break;
                }
            }
        } else {
            tips("提示：", "请检查网络是否连接~");
        }
    }


    /**
     * 更新界面
     */
    private void updateUI(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj != null) {
            JSONObject info = dataObj.getJSONObject("info");
            if (info != null) {
                // storePic is kept for goToPayPage as well as loaded into the round avatar, with
                // the placeholder drawable shown on load error.
                storePic = info.getString("store_pic");
                String storeName = info.getString("store_name");
                Glide.with(this).load(storePic).transform(new GlideCircleTransform(this))
                        .error(R.drawable.icon_avatar_placeholder).into(ivAvatar);
                tvPayTips.setText("正在向 " + storeName + " 支付");
            } else {
                tips("提示：", "没有数据返回~");
            }
        }
    }
}
