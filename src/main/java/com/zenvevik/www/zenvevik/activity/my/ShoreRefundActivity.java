/*
 * Shows one order's products, buyer and payment details, with an adjustable layout chosen by the
 * "tab" intent extra. onCreate needs an OrderParticulars extra named "orderParticulars" and a
 * "tab" extra. initUi must run first because every view field is read after it. The product
 * ListView is given a fixed height equal to all its rows, so it shows every product at once.
 * Values "1" and "2" fill in buyer and payment details and hide the refund sections, while "3" and
 * "4" show the refund sections. Tapping the contact number opens a confirmation dialog that places
 * a call.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ShoreRefundAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderParticulars;
import com.zenvevik.www.zenvevik.ui.my.TimeTextView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.List;

public class ShoreRefundActivity extends BaseActivity {

    private RelativeLayout mReturn;
    private FrameLayout mOrder;
    private ImageView mIvanme_user;//头像
    private TextView mUser_name;
    private ListView mCommoditylist;
    private TextView mPay_mane;//共计金额
    private TextView mRefund_cause_tv;//退款原因
    private TextView mRefund_explanin_tv;//退款说明
    private TextView mOrder_hao; //订单号
    private TextView mOrder_time;//订单时间
    private TextView mPayment; //支付方式
    private TextView mLinkman;//联系人
    private TextView mLinkman_fs;//联系方式
    private RelativeLayout mNixet;
    private TextView mTitle;
    /**
     * Read from the intent in onCreate, then used by the switch below and by the click listener on
     * the contact number.
     */
    private OrderParticulars orderParticulars;
   private RelativeLayout mRefund_cause_rl;
    private RelativeLayout mRefund_explanin_rl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shore_refund);
     Intent intent=getIntent();
        // Binds all view fields, which the rest of onCreate depends on.
        initUi();
        orderParticulars= (OrderParticulars) intent.getSerializableExtra("orderParticulars");
        // The extra must be present and have data, because getData() is called on it with no null
        // check.
        List<OrderParticulars.DataEntity.ProductsEntity> products =orderParticulars.getData().getProducts();
        ShoreRefundAdapter shoreRefundAdapter=new ShoreRefundAdapter(this,products);
        if (shoreRefundAdapter!= null) {
            //按所有子项的高度固定listview的高度
            int totalHeight = 0;
            for (int i = 0; i < shoreRefundAdapter.getCount(); i++) {
                //getCount()返回数据项的数目
                View listItem = shoreRefundAdapter.getView(i, null, mCommoditylist);
                // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports the height
                // it wants, without the list's width limiting it.
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            // For example, three rows of 120px with a 2px divider give 360 + 2 × 2 = 364px.
            ViewGroup.LayoutParams params = mCommoditylist.getLayoutParams();
            // With no products the row sum is 0 and no divider is counted, so the height is 0.
            params.height = totalHeight + (mCommoditylist.getDividerHeight() * Math.max(0, shoreRefundAdapter.getCount() - 1));
            mCommoditylist.setLayoutParams(params);
            mCommoditylist.requestLayout();
            // The adapter is set after the height, and the rows measured above are throwaway views
            // made only to sum their heights.
            mCommoditylist.setAdapter(shoreRefundAdapter);
            String tab=intent.getStringExtra("tab");
            // Switching on a null String throws, so callers must always pass "tab". Any value
            // other than "1" to "4" leaves the layout's default visibility and no data filled in.
            switch (tab){
                // "1" and "2" run the same steps: the refund sections and confirm row are hidden,
                // and the avatar, name, total, order number, time, payment method and contact are
                // filled from the order data.
                case "1":
                    mTitle.setText("我的订单");
                    mOrder.setVisibility(View.GONE);
                    mRefund_cause_rl.setVisibility(View.GONE);
                    mRefund_explanin_rl.setVisibility(View.GONE);
                    mNixet.setVisibility(View.GONE);
                    GlideImgManager.load(this, orderParticulars.getData().getUser_info().getHead_img(), R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,mIvanme_user, 0);
                    mUser_name.setText(orderParticulars.getData().getUser_info().getNick_name());
                    mPay_mane.setText("共计: "+orderParticulars.getData().getPayment());
                    mOrder_hao.setText(orderParticulars.getData().getOrder_no());
                    // update_time is a string of seconds; multiplying by 1000 gives the
                    // milliseconds TimeUtils.getTime takes. A non-numeric value makes Long.valueOf
                    // throw.
                    mOrder_time.setText(TimeUtils.getTime(Long.valueOf(orderParticulars.getData().getUpdate_time())*1000));
                    String pay_type1 = orderParticulars.getData().getPay_type();
                    // Codes other than "1", "2" and "3" leave the payment text as the layout sets
                    // it, and a null pay_type throws.
                    switch (pay_type1){
                        case "1":
                            mPayment.setText("余额支付");
                            break;
                        case "2":
                            mPayment.setText("支付宝支付");
                            break;
                        case "3":
                            mPayment.setText("微信支付");
                            break;
                    }
                    mLinkman.setText(orderParticulars.getData().getUser_info().getNick_name());
                    mLinkman_fs.setText(orderParticulars.getData().getUser_info().getMobile());
                    break;

                case "2":
                    mTitle.setText("我的订单");
                    mOrder.setVisibility(View.GONE);
                    mRefund_cause_rl.setVisibility(View.GONE);
                    mRefund_explanin_rl.setVisibility(View.GONE);
                    mNixet.setVisibility(View.GONE);
                    GlideImgManager.load(this, orderParticulars.getData().getUser_info().getHead_img(), R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,mIvanme_user, 0);
                    mUser_name.setText(orderParticulars.getData().getUser_info().getNick_name());
                    mPay_mane.setText("共计: "+orderParticulars.getData().getPayment());
                    mOrder_hao.setText(orderParticulars.getData().getOrder_no());
                    mOrder_time.setText(TimeUtils.getTime(Long.valueOf(orderParticulars.getData().getUpdate_time())*1000));
                    String pay_type2 = orderParticulars.getData().getPay_type();
                    switch (pay_type2){
                        case "1":
                            mPayment.setText("余额支付");
                            break;
                        case "2":
                            mPayment.setText("支付宝支付");
                            break;
                        case "3":
                            mPayment.setText("微信支付");
                            break;
                    }
                    mLinkman.setText(orderParticulars.getData().getUser_info().getNick_name());
                    mLinkman_fs.setText(orderParticulars.getData().getUser_info().getMobile());
                    break;
                // Shows the refund sections but leaves the confirm row at its layout visibility,
                // and fills in none of the buyer or payment fields.
                case "3":
                    mTitle.setText("处理退款");
                    mOrder.setVisibility(View.VISIBLE);
                    mRefund_cause_rl.setVisibility(View.VISIBLE);
                    mRefund_explanin_rl.setVisibility(View.VISIBLE);

                    break;
                // Same as "3", except that the confirm row is hidden.
                case "4":
                    mTitle.setText("处理退款");
                    mOrder.setVisibility(View.VISIBLE);
                    mRefund_cause_rl.setVisibility(View.VISIBLE);
                    mRefund_explanin_rl.setVisibility(View.VISIBLE);
                    mNixet.setVisibility(View.GONE);
                    break;
            }

            // The number is read again from orderParticulars at click time, and a confirmation
            // dialog is shown before any call is made.
            mLinkman_fs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                //点击拨打电话
                    logoutclick16(orderParticulars.getData().getUser_info().getMobile());
                }
            });
            //返回
            mReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initUi() {
        TimeTextView mTimeText=(TimeTextView)findViewById(R.id.temai_timeTextView);
        // The countdown is given fixed values and is started only if it is not running yet, so
        // calling it again does not start a second run.
        mTimeText.setTimes(new long[]{2, 23, 59, 59});
        if(!mTimeText.isRun()){
            mTimeText.run();
        }

        mReturn=(RelativeLayout) findViewById(R.id.rl_shore_refund_return);
        mTitle=(TextView)findViewById(R.id.shore_refund_title);
        mOrder=(FrameLayout)findViewById(R.id.shore_refund_fl_);
        mIvanme_user=(ImageView) findViewById(R.id.shore_refund_iv_user);//头像
        mUser_name=(TextView)findViewById(R.id.shore_refund_iv_user_name);//用户名
        mCommoditylist=(ListView)findViewById(R.id.shore_refund_shangping_list);//商品的list
        mPay_mane=(TextView)findViewById(R.id.shore_refund_pay_man_tv);
        mRefund_cause_rl=(RelativeLayout)findViewById(R.id.shore_refund_cause_rl);
        mRefund_cause_tv=(TextView)findViewById(R.id.shore_refund_cause_tv);//退款原因
        mRefund_explanin_rl=(RelativeLayout)findViewById(R.id.shore_refund_explain_rl);
        mRefund_explanin_tv=(TextView)findViewById(R.id.shore_refund_explain_tv);//退款说明
        mOrder_hao=(TextView)findViewById(R.id.shore_dindan_hao_tv);//订单号
        mOrder_time=(TextView)findViewById(R.id.shore_dindan_time_tv);//订单时间
        mPayment=(TextView)findViewById(R.id.shore_refunde_payment_tv);//支付方式
        mLinkman=(TextView)findViewById(R.id.shore_refunde_linkman_tv);//联系人
        mLinkman_fs=(TextView)findViewById(R.id.shore_refunde_linkman_fangshi_tv);//联系方式
        mNixet=(RelativeLayout)findViewById(R.id.shore_refunde_queren_rl);//确认按钮
    }
    /*
    * 拨打联系人的电话
    * */
    private void logoutclick16(final String tel) {
        // Shows the number in the message so the user can confirm it before calling.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要拨打用户电话么?"+tel);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly and needs CALL_PHONE; without it nothing
                // happens, as in the app's other call buttons.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:"+ tel));
                if (ActivityCompat.checkSelfPermission(ShoreRefundActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton("取消",null);
        AlertDialog dialog=builder.create();
        dialog.show();
    }
}
