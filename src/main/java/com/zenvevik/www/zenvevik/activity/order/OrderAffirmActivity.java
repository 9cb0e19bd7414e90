/*
 * Builds the order confirmation screen for one store. The store id arrives by intent, the cart for
 * that store is fetched from the server on every resume, and the chosen receiver and remark come
 * back through startActivityForResult. Both server replies arrive in onTaskFinished, which routes
 * by action id either to refresh the cart list and total or to read the order submission result.
 * Submitting packs the address id, a fixed delivery type, the remark, the token, the last loaded
 * total and the cart row ids into an OrderInfo. A successful reply opens PayOrderActivity with the
 * order id and payment.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.OrderAffirmLvAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderInfo;
import com.zenvevik.www.zenvevik.bean.order.ShopCarData;
import com.zenvevik.www.zenvevik.bean.order.UserAddress;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;

import java.util.ArrayList;
import java.util.List;

public class OrderAffirmActivity extends BaseActivity implements View.OnClickListener, ClientCallBack{

    private static final String TAG = "OrderAffirmActivity";
    /**
     * Intent key for the store id. Without it, loadServerData sends no request and the list stays
     * empty.
     */
    public static final String STORE_ID="store_id";

    /**
     * Total as last reported by the server's cart reply, sent back unchanged when the order is
     * submitted.
     */
    private float orderTotalMoney;
    private TextView tvSumMoney;
    private TextView tvAddress;
    private TextView tvReceviver;

    /**
     * Delivery type sent with every order. It is a constant, so no action on this screen changes
     * it.
     */
    private static final String orderDeliverType="2";
    private String orderAddressId;
    private TextView tvReceviverPhone;
    private TextView tvReceviverAddress;
    /**
     * Request codes that onActivityResult uses to tell the address picker's reply from the remark
     * editor's.
     */
    private static final  int REQUEST_CODE_ADDRESS=1;
    private static final  int REQUEST_CODE_REMARK=2;
    private String orderRemark;
    private String mStoreId;
    private OrderAffirmLvAdapter adapter;
    private ProgressDialog dialog;
    private String store_pic;
    private String store_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_affirm);

        //获取前页面数据
        getPreData();
        //init UI
        initUi();
    }

    private void getPreData() {
        Intent intent = getIntent();
        mStoreId = intent.getStringExtra(STORE_ID);
        store_pic = intent.getStringExtra("store_pic");
        store_name = intent.getStringExtra("store_name");
    }

    @Override
    protected void onResume() {
        // Runs after onActivityResult when returning from the address or remark screen, so the
        // cart and total are fetched again each time the screen comes back, not only when it is
        // first shown.
        super.onResume();
        //加载服务器数据
        loadServerData();
    }

    /**
     * 加载服务器数据
     */
    private void loadServerData() {
        if (!TextUtils.isEmpty(mStoreId)){
            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
            // This activity is the callback given to the API, so the reply comes back to
            // onTaskFinished under action id 1001.
            clientOrderAPI.getUserShopCar(getApp(),200,mStoreId);
        }

    }

    @Override
    protected void initUi() {
        //返回
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.ll_navbar_back);
        layoutBack.setOnClickListener(this);

        //title
        TextView tvTitle = (TextView) findViewById(R.id.tv_navbar_title);
        tvTitle.setText("订单确认");
        //订单地址
        tvAddress = (TextView) findViewById(R.id.tv_order_address);
        //订单商品清单
        ListView  lvOrderList = (ListView) findViewById(R.id.lv_order_list);
        //订单购物车列表数据
        shopCarList = new ArrayList<>();
        // The adapter is built over shopCarList itself. updateOrderList later refills this same
        // list object and notifies the adapter, rather than assigning a new list.
        adapter = new OrderAffirmLvAdapter(this,shopCarList);
        lvOrderList.setAdapter(adapter);
        //提交订单
        Button btnAffirmOrder = (Button) findViewById(R.id.btn_affirm_order);
        btnAffirmOrder.setOnClickListener(this);
        //..接收人
        RelativeLayout rlReceiver = (RelativeLayout) findViewById(R.id.rl_receiver);
        rlReceiver.setOnClickListener(this);
        tvReceviver = (TextView) findViewById(R.id.tv_receiver);
        tvReceviverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        tvReceviverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        //..订单备注
        RelativeLayout rlRemark = (RelativeLayout) findViewById(R.id.rl_remark);
        rlRemark.setOnClickListener(this);
        //..总价格
        tvSumMoney = (TextView) findViewById(R.id.tv_sum_money);

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            //返回
            case R.id.ll_navbar_back:
                finish();
                break;
            //收件人
            case R.id.rl_receiver:
                startActivityForResult(new Intent(this,UserAddressActivity.class),REQUEST_CODE_ADDRESS);

                break;
            //订单备注
            case R.id.rl_remark:
                startActivityForResult(new Intent(this,OrderRemarkActivity.class),REQUEST_CODE_REMARK);
                break;
            //提交订单
            case R.id.btn_affirm_order:
                checkParams();
                break;

        }

    }

    /**
     * 检查提交的参数
     */
    private void checkParams() {
            // An order needs a chosen receiver and at least one cart item. A missing remark is
            // allowed and is sent as null.
            if (TextUtils.isEmpty(orderAddressId)||shopCarList.size()==0 ||TextUtils.isEmpty(orderDeliverType)){
                tips("提示：","请选择商品或收件人~");
            }else {
                //创建封装数据的对象
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setAddressId(orderAddressId);
                orderInfo.setDeliverType(orderDeliverType);
                orderInfo.setRemark(orderRemark);
                orderInfo.setToken(getApp().getMtoken());
                orderInfo.setTotalMoney(orderTotalMoney);
                // The store id sent is the first cart item's fk_store_id, not the mStoreId from
                // the intent. The list is known to be non-empty at this point.
                orderInfo.setStoreId(shopCarList.get(0).getFk_store_id());
                //得到购物车的数据,提交订单
                List<String> productIdList = new ArrayList<String>();
                for (int i=0;i<shopCarList.size();i++){
                    ShopCarData.ListEntity product = shopCarList.get(i);
                    // Cart row ids, not product ids, are sent, converted to strings. For example,
                    // rows 12 and 15 become ["12", "15"].
                    int productId = product.getPk_product_cart_id();
                    productIdList.add(productId+"");
                }
                //检测分装数据完成
                orderInfo.setProductIdList(productIdList);
                //提交数据
                showTipDialog();
                // The progress dialog is shown before the request and is dismissed in
                // onTaskFinished when any reply arrives.
                ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
                clientOrderAPI.submitOrder(orderInfo);
                Log.d("orderInfo",orderInfo.toString());
            }

    }

    private List<ShopCarData.ListEntity> shopCarList;

    private void showTipDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交...");
        dialog.show();
    }

    private void dismissDialog(){
        // onTaskFinished also calls this for cart replies, when no dialog was ever shown, so both
        // the null check and the showing check are needed.
        if (dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //接收数据回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is used. OrderRemarkActivity returns RESULT_OK only for a
        // non-empty remark, so leaving the remark empty keeps the earlier one.
        if (resultCode == RESULT_OK){
            if (data != null){
                switch (requestCode){
                    //收件人
                    case REQUEST_CODE_ADDRESS:
                        UserAddress.DataEntity receiver = (UserAddress.DataEntity) data.getSerializableExtra("receiver");
                        if (receiver != null){
                            // checkParams requires this address id before it will submit.
                            orderAddressId =receiver.getPk_user_address_id();
                            tvReceviver.setText(receiver.getAddressee());
                            tvReceviverPhone.setText(receiver.getMobile());
                            tvReceviverAddress.setText(receiver.getStreet());
                            tvAddress.setText("送至："+receiver.getStreet());
                        }
                        break;
                    //订单备注
                    case REQUEST_CODE_REMARK:

                        orderRemark = data.getStringExtra("remark");
                        break;
                }
            }
        }
    }


    /**
     * 网络访问后回调
     * @param clientResult 返回结果集对象
     */
    @Override
    public void onTaskFinished(ClientResult clientResult) {
        dismissDialog();
        // Replies with no data are ignored after the dialog is closed. Unknown action ids fall
        // through the switch.
        if (clientResult.data != null){
            switch (clientResult.actionId){
                case 1001:
                    //用户购物车数据,刷新数据
                    updateOrderList(clientResult);
                    break;
                case 1010:
                    //判断提交购物车商品结果
                   isOrderOk(clientResult);
                    break;
            }
        }
    }
    /**
     * 判断提交购物车商品结果
     * @param clientResult
     */
    private void isOrderOk(ClientResult clientResult) {
        Log.d(TAG, "isOrderOk: "+clientResult.data);
        JSONObject jsonObject = JSON.parseObject(clientResult.data);
        String status = jsonObject.getString("status");
        // Status "0" means the order was accepted, but the payment screen opens only when both
        // order_id and payment are present. Status "1" shows a failure dialog, and any other
        // status does nothing.
        if ("0".equals(status)){
            String orderId = jsonObject.getString("order_id");
            String payment = jsonObject.getString("payment");
            if (!TextUtils.isEmpty(orderId)&&!TextUtils.isEmpty(payment)){
                Intent intent = new Intent(this, PayOrderActivity.class);
                // The store picture and name are passed through from the intent that opened this
                // screen.
                intent.putExtra("store_pic",store_pic);
                intent.putExtra("store_name",store_name);
                intent.putExtra("payment",payment);
                intent.putExtra("order_id",orderId);
                startActivity(intent);
            }else {
                tips("提示:","服务器返回订单数据有误~");
            }
        }else if("1".equals(status)){
            new AlertDialog.Builder(this)
                    .setMessage("订单提交失败！")
                    .create()
                    .show();
        }

    }

    /**
     * 刷新订单列表数据
     */
    private void updateOrderList(ClientResult clientResult) {
        JSONObject jsonObject = JSON.parseObject(clientResult.data);
        String status = jsonObject.getString("status");
        // Switching on a String needs status to be non-null. Only "0" updates the screen; other
        // statuses leave the old list and total in place.
        switch (status){
            case "0":
                String data = jsonObject.getString("data");
                if (data!=null){
                    ShopCarData shopCarData = JSON.parseObject(data, ShopCarData.class);
                    orderTotalMoney = shopCarData.getTotal();
                    // The float total is shown through string concatenation, so 35.5 shows as
                    // "35.5" and 20 shows as "20.0".
                    tvSumMoney.setText(""+orderTotalMoney);
                    List<ShopCarData.ListEntity> shopCarDataList = shopCarData.getList();
                    // Clearing before adding replaces the rows from the previous fetch, so
                    // repeated resumes do not duplicate items.
                    shopCarList.clear();
                    shopCarList.addAll(shopCarDataList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }
}
