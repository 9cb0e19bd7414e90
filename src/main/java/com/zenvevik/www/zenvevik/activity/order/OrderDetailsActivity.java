/*
 * Shows the details of one order passed by intent: its products, order number, creation time,
 * payment, pay method and store, plus the straight-line distance from the user's stored location
 * to the store. Three taps lead out of the screen. The location icon opens ShopNavActivity with
 * the store's name, street and coordinates. The store phone icon and the service line text both
 * open a confirm dialog whose positive button places a call through callStore. storeTel is filled
 * only in initUi, so the phone icon does nothing when the order or its store info is missing.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.OrderGoodListViewAdapter;
import com.zenvevik.www.zenvevik.activity.home.ShopNavActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;

public class OrderDetailsActivity extends BaseActivity {
    public static final String ORDER_INFO = "order_info";

    /**
     * Stays null when the ORDER_INFO extra is absent. initUi then leaves every field at its layout
     * text, and enterNav does nothing.
     */
    private UserOrderInfo.DataEntity mOrderInfo;
    private String storeTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        getIntentData();
        initUi();
    }

    private void getIntentData() {
        mOrderInfo = (UserOrderInfo.DataEntity) getIntent().getSerializableExtra(ORDER_INFO);
    }

    @Override
    protected void initUi() {
        initTitle("我的订单");
        //商品列表
        ListViewForScrollView lvGoodLList = (ListViewForScrollView) findViewById(R.id.lv_order_good_list);

        TextView tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        TextView tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        TextView tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        TextView tvOrderStoreName = (TextView) findViewById(R.id.tv_order_store_name);
        ImageView ivStorePic = (ImageView) findViewById(R.id.iv_order_store_pic);
        TextView tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        TextView tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        TextView tvStoreDistance = (TextView) findViewById(R.id.tv_store_distance);


        if (mOrderInfo != null) {
            TextView tvSumPrice = (TextView) findViewById(R.id.tv_really_pay);
            tvSumPrice.setText("￥" + mOrderInfo.getPayment());
            OrderGoodListViewAdapter adapter = new OrderGoodListViewAdapter(this,mOrderInfo.getProducts());
            lvGoodLList.setAdapter(adapter);

            tvOrderId.setText(mOrderInfo.getOrder_no());
            // create_time is in seconds and is scaled to milliseconds for TimeUtils; for example,
            // 1500000000 becomes 1500000000000L. A value that is not a whole number makes
            // Long.parseLong throw.
            String time = TimeUtils.getTime(Long.parseLong(mOrderInfo.getCreate_time()) * 1000L);
            tvOrderTime.setText(time);

            String pay_type = mOrderInfo.getPay_type();
            // pay_type codes 0 to 3 each map to a label, and any other code leaves the label
            // unchanged. Switching on a String requires pay_type to be non-null.
            switch (pay_type) {
                case "0":
                    tvPayWay.setText("未支付");
                    break;
                case "1":
                    tvPayWay.setText("余额支付");
                    break;
                case "2":
                    tvPayWay.setText("支付宝");
                    break;
                case "3":
                    tvPayWay.setText("微信");
                    break;
            }

            UserOrderInfo.DataEntity.StoreInfoEntity storeInfo = mOrderInfo.getStore_info();
            // Store fields are set only when store info exists. The picture loads with a circular
            // transform and falls back to the avatar placeholder while loading or on error.
            if (storeInfo != null) {
                //店铺名称
                tvOrderStoreName.setText(storeInfo.getStore_name());
                //店铺图片
                Glide.with(this)
                        .load(storeInfo.getStore_pic())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(R.drawable.icon_avatar_placeholder)
                        .error(R.drawable.icon_avatar_placeholder)
                        .into(ivStorePic);
                tvStoreName.setText(storeInfo.getStore_name());

                tvStoreAddress.setText(storeInfo.getStreet());
                // Coordinates arrive as strings and must parse as doubles; a null or non-numeric
                // value throws here.
                double latitude = Double.parseDouble(storeInfo.getLatitude());
                double longitude = Double.parseDouble(storeInfo.getLongitude());
                // calculateLineDistance returns metres as a float, and the cast truncates, so
                // 152.8 shows as "152m".
                int distance = (int) AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(getApp().getLatitude(), getApp().getLongitude()));
                tvStoreDistance.setText(distance + "m");
                // This is the only place storeTel is set, so the phone icon's non-empty check
                // covers a missing order, missing store info and an empty number.
                storeTel = storeInfo.getStore_tel();
            }
        }
        ImageView ivLocation = (ImageView) findViewById(R.id.iv_location);
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入导航
                enterNav();
            }
        });
        ImageView ivTelIcon = (ImageView) findViewById(R.id.iv_tel_icon);
        ivTelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(storeTel)) {
                    showStoreTel("商家电话:", storeTel);
                }
            }
        });

        TextView tvZenvevikTel = (TextView) findViewById(R.id.tv_zenvevik_tel);
        tvZenvevikTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service line uses the same dialog and call path as the store phone.
                showStoreTel("示例客服电话", "4000000000");
            }
        });


    }

    /**
     * 进入导航
     */
    private void enterNav() {
        if (mOrderInfo != null) {
            UserOrderInfo.DataEntity.StoreInfoEntity storeInfo = mOrderInfo.getStore_info();
            if (storeInfo != null) {
                Intent intent = new Intent(this, ShopNavActivity.class);
                intent.putExtra("store_name", storeInfo.getStore_name());
                intent.putExtra("store_address", storeInfo.getStreet());
                // Coordinates are passed on as the raw strings from the order, not as the parsed
                // doubles.
                intent.putExtra("store_latitude", storeInfo.getLatitude());
                intent.putExtra("store_longitude", storeInfo.getLongitude());
                startActivity(intent);
            }
        }
    }

    /**
     * 展示电话
     *
     * @param storeName 对话框标题
     * @param storeTel  电话号码
     */
    private void showStoreTel(String storeName, final String storeTel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(storeName);
        builder.setMessage(storeTel);
        builder.setNegativeButton("取消", null);
        // The number parameter is final so that the dialog's listener can use it when the positive
        // button is pressed.
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callStore(storeTel);
            }
        });
        builder.show();
    }

    private void callStore(String storeTel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + storeTel);
        intent.setData(data);
        // ACTION_CALL needs the CALL_PHONE permission. The call starts only when that permission
        // is already granted; otherwise the tap on the dialog has no effect.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }
}
