/*
 * Shows the details of one limited-sale product and the store offering it, both passed in as
 * serialized intent extras. onCreate reads the extras first and then builds the views, because
 * initUi depends on both fields. The store part fills in the name, address and a straight-line
 * distance. It also makes the phone icon open a confirmation dialog that places a call, and the
 * location icon open a navigation screen. The product part fills an image list, the sale dates,
 * the opening hours and whichever numbered rule rows the product lists.
 */
package com.zenvevik.www.zenvevik.activity.my;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.ImgDescListAdapter;
import com.zenvevik.www.zenvevik.activity.home.ShopNavActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.home.ProductInfo;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.SimpleDateFormat;

public class LimitProductMoreDetailsActivity extends BaseActivity {

    public static final String PRODUCT_INFO = "ProductInfo";
    public static final String STORE_INFO = "StoreInfo";
    /**
     * Either extra may be absent; initUi and enterNav skip the matching section when its field is
     * null.
     */
    private ProductInfo.DataEntity mProductInfo;
    private HomeStore.DataEntity mStoreInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_product_more_details);
        getIntentData();
        initUi();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mProductInfo = (ProductInfo.DataEntity) intent.getSerializableExtra(PRODUCT_INFO);
        mStoreInfo = (HomeStore.DataEntity) intent.getSerializableExtra(STORE_INFO);
    }

    @Override
    protected void initUi() {
        initTitle("更多详情");
        TextView tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        TextView tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        TextView tvStoreDistance = (TextView) findViewById(R.id.tv_store_distance);
        if (mStoreInfo != null) {
            tvStoreName.setText(mStoreInfo.getStore_name());
            tvStoreAddress.setText(mStoreInfo.getStreet());
            tvStoreDistance.setText(mStoreInfo.getDistence());
            // Latitude and longitude arrive as strings and must be numeric, since
            // Double.parseDouble throws on null or non-numeric text.
            double latitude = Double.parseDouble(mStoreInfo.getLatitude());
            double longitude = Double.parseDouble(mStoreInfo.getLongitude());
            // Straight-line distance in metres between the store and the location held by the app,
            // truncated to an int, e.g. 1234.7 becomes "1234m". It replaces the distance text set
            // just above.
            int distance = (int) AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(getApp().getLatitude(), getApp().getLongitude()));
            tvStoreDistance.setText(distance + "m");
            // Kept in a field because showStoreTel and callStore read it later, after this method
            // has returned.
            storeTel = mStoreInfo.getStore_tel();
            // When the store has no number the phone icon gets no listener, so tapping it does
            // nothing.
            if (!TextUtils.isEmpty(storeTel)) {
                ImageView ivTelIcon = (ImageView) findViewById(R.id.iv_tel_icon);
                ivTelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStoreTel();
                    }
                });
            }
        }

        // The navigation listener is attached even without store data; enterNav itself does
        // nothing in that case.
        ImageView ivNavEnter = (ImageView) findViewById(R.id.iv_location);
        ivNavEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNav();
            }
        });

        if (mProductInfo != null) {
            ListViewForScrollView listImgDesc = (ListViewForScrollView) findViewById(R.id.lvfs_img_desc);
            ImgDescListAdapter adapter = new ImgDescListAdapter(this, mProductInfo.getImages());
            listImgDesc.setAdapter(adapter);
            TextView tvStartTime = (TextView) findViewById(R.id.tv_start_time);
            TextView tvEndTime = (TextView) findViewById(R.id.tv_end_time);
            TextView tvOpenTime = (TextView) findViewById(R.id.tv_open_store_start_time);
            TextView tvCloseTime = (TextView) findViewById(R.id.tv_open_store_end_time);
            // The timestamps are in seconds, so each is multiplied by 1000 to give the
            // milliseconds TimeUtils receives, e.g. 86400 becomes 86400000. Each string must parse
            // as a long. The sale period is shown as dates and the store hours as hour and minute.
            tvStartTime.setText(TimeUtils.getTime(Long.parseLong(mProductInfo.getF_start_time()) * 1000, new SimpleDateFormat("yyyy-MM-dd")));
            tvEndTime.setText(TimeUtils.getTime(Long.parseLong(mProductInfo.getF_end_time()) * 1000, new SimpleDateFormat("yyyy-MM-dd")));
            tvOpenTime.setText(TimeUtils.getTime(Long.parseLong(mProductInfo.getO_start_time()) * 1000, new SimpleDateFormat("HH:mm")));
            tvCloseTime.setText(TimeUtils.getTime(Long.parseLong(mProductInfo.getO_end_time()) * 1000, new SimpleDateFormat("HH:mm")));

            LinearLayout layoutRules = (LinearLayout) findViewById(R.id.ll_rules);
            LinearLayout layoutRule1 = (LinearLayout) findViewById(R.id.ll_rule1);
            LinearLayout layoutRule2 = (LinearLayout) findViewById(R.id.ll_rule2);
            LinearLayout layoutRule3 = (LinearLayout) findViewById(R.id.ll_rule3);
            LinearLayout layoutRule4 = (LinearLayout) findViewById(R.id.ll_rule4);
            LinearLayout layoutRule5 = (LinearLayout) findViewById(R.id.ll_rule5);
            // Rules is a comma-separated list of codes, e.g. "2,5" shows the rules block plus rows
            // 2 and 5. Codes are compared exactly, so anything other than "1" to "5", including a
            // code with spaces around it, is ignored. A repeated code just sets the same row
            // visible again.
            String rules = mProductInfo.getRules();
            if (!TextUtils.isEmpty(rules)) {
                layoutRules.setVisibility(View.VISIBLE);
                String[] strings = rules.split(",");
                for (String string : strings) {
                    switch (string) {
                        case "1":
                            layoutRule1.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            layoutRule2.setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            layoutRule3.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            layoutRule4.setVisibility(View.VISIBLE);
                            break;
                        case "5":
                            layoutRule5.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Hands the store's name, street and raw latitude and longitude strings to ShopNavActivity as
     * string extras.
     */
    private void enterNav() {
        if (mStoreInfo != null) {
            Intent intent = new Intent(this, ShopNavActivity.class);
            intent.putExtra("store_name", mStoreInfo.getStore_name());
            intent.putExtra("store_address", mStoreInfo.getStreet());
            intent.putExtra("store_latitude", mStoreInfo.getLatitude());
            intent.putExtra("store_longitude", mStoreInfo.getLongitude());
            startActivity(intent);
        }
    }

    private String storeTel;

    /**
     * Asks for confirmation before dialling; the negative button has no listener and only
     * dismisses the dialog.
     */
    private void showStoreTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("商家电话:");
        builder.setMessage(storeTel);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callStore();
            }
        });
        builder.show();
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer. It starts only if
     * CALL_PHONE is already granted; otherwise nothing happens, since no permission is requested
     * here.
     */
    private void callStore() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + storeTel);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }
}
