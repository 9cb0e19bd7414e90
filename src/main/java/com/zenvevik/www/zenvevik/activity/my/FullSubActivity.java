/*
 * Lets the user edit an existing full-reduction promotion ("spend X, save Y"): its start and end
 * time and up to three price/reduction tiers. The promotion arrives as a serialized entity under
 * the "fullSub" extra, and its content string is split into a PriceSub list shared with the list
 * adapter. The adapter's fill callbacks write typed values back into that list. One time picker
 * serves both dates, and curClick records which one the next picked value goes to. On submit,
 * checkParams validates the times, rebuilds the content string and sends it through ClientMyAPI,
 * whose answer returns to onTaskFinished.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.SubValueListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.BusinessActivity;
import com.zenvevik.www.zenvevik.bean.my.PriceSub;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

/**
 * 修改促销活动：满减
 */
public class FullSubActivity extends BaseActivity implements ClientCallBack, View
        .OnClickListener, OnDateSetListener,
        SubValueListViewAdapter.OnPriceFillListener, SubValueListViewAdapter
        .OnSubFillListener {

    private static final int START_DATE = 0;   //设置促销活动开始时间
    private static final int END_DATE = 1;  //设置促销活动结束时间

    private TextView tvStartDate;  //促销开始时间
    private TextView tvEndDate;  //促销结束时间
    private String startTime;  //开始yyyy-MM-dd HH:mm格式
    private String endTime;  //结束yyyy-MM-dd HH:mm格式
    private TimePickerDialog mDialogMonthDayHourMinute;
    /**
     * -1 matches neither picker case, so onDateSet ignores a date until one of the time fields has
     * been tapped.
     */
    private int curClick = -1;
    private BusinessActivity.DataEntity mActivity;
    private SubValueListViewAdapter adapter;
    /**
     * Stays 0 until a start time is picked, so checkParams rejects submission at its first check
     * until the user picks a new start time.
     */
    private long start; //开始时间的时间戳
    private long end;   //结束时间的时间戳
    private TextView tvAdd;
    private TextView tvDelete;
    private LinkedList<PriceSub> priceSubList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sub);
        getIntentData();
        initUi();
    }

    private void getIntentData() {
        mActivity = (BusinessActivity.DataEntity) getIntent()
                .getSerializableExtra("fullSub");
    }

    @Override
    protected void initUi() {

        // Without the "fullSub" extra no views are looked up and no listeners are attached.
        if (mActivity != null) {
            tvStartDate = (TextView) findViewById(R.id.tv_set_start_time);
            tvStartDate.setText(mActivity.getStart_time());
            tvStartDate.setOnClickListener(this);

            tvEndDate = (TextView) findViewById(R.id.tv_set_end_time);
            tvEndDate.setText(mActivity.getEnd_time());
            tvEndDate.setOnClickListener(this);

            //添加多组
            tvAdd = (TextView) findViewById(R.id.tv_add);
            tvAdd.setOnClickListener(this);

            //删除多余的
            tvDelete = (TextView) findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(this);

            TextView tvSubmit = (TextView) findViewById(R.id.tv_update);
            tvSubmit.setOnClickListener(this);

            //返回键
            RelativeLayout mReturn = (RelativeLayout) findViewById(R.id.fullsubactivity_return);
            mReturn.setOnClickListener(this);


            createTimerPicker();

            // Each entry "100-10,200-30" becomes PriceSub("100","10") and PriceSub("200","30").
            // The split happens at the first dash, so "100-10-5" gives price "100" and sub "10-5".
            // An entry with no dash gives index -1, and substring(0, -1) throws.
            priceSubList = new LinkedList<>();
            //根据获取的活动content进行转换，格式为"价格-减免,价格-减免"
            String[] strings = mActivity.getContent().split(",");
            for (String string : strings) {
                int index = string.indexOf("-");
                String price = string.substring(0, index); //价格
                String sub = string.substring(index + 1, string.length());
                priceSubList.add(new PriceSub(price, sub));
            }
            // Three tiers is the cap kept by the add and delete handlers, so a promotion that
            // already has three or more hides the add button.
            if (priceSubList.size() >= 3) {
                tvAdd.setVisibility(View.INVISIBLE);
            }

            ListViewForScrollView subValueList = (ListViewForScrollView) findViewById(R.id
                    .lvfs_sub_value);
            // The adapter gets the same list instance, so the add and delete handlers only need
            // notifyDataSetChanged after changing it.
            adapter = new SubValueListViewAdapter(this, priceSubList);
            subValueList.setAdapter(adapter);
            adapter.setOnPriceFillListener(this);
            adapter.setOnSubFillListener(this);
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A null body is reported as a failure whatever the action id; only action 11, the edit
        // request, is handled.
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                case 11:
                    dealEditResult(clientResult.data);
                    break;
                default:
                    break;
            }
        } else {
            tips("修改失败！");
        }
    }

    private void dealEditResult(String data) {
        // The reply is JSON, and only a "status" of "0" counts as success.
        String status = JSON.parseObject(data).getString("status");
        if (TextUtils.equals("0", status)) {
            tips("修改成功~");
        } else {
            tips("修改失败！");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_set_start_time:  //开始时间
                choseStartTime();
                break;
            case R.id.tv_set_end_time: //结束时间
                choseEndTime();
                break;
            case R.id.tv_update:  //提交修改
                checkParams();
                break;
            case R.id.fullsubactivity_return:  //返回键
                finish();
                break;
            case R.id.tv_add: //添加满减值
                if (priceSubList != null) {
                    priceSubList.add(new PriceSub());
                    adapter.notifyDataSetChanged();

                    // Delete becomes visible once there are at least two rows, and add hides when
                    // the count reaches the cap of three.
                    if (priceSubList.size() > 1) {
                        tvDelete.setVisibility(View.VISIBLE);
                    }

                    if (priceSubList.size() == 3) {
                        tvAdd.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.tv_delete:
                // Delete is hidden again when one row remains, so through the UI the list keeps at
                // least one tier.
                if (priceSubList != null && priceSubList.size() > 0) {
                    priceSubList.removeLast();
                    adapter.notifyDataSetChanged();
                    if (priceSubList.size() == 1) {
                        tvDelete.setVisibility(View.GONE);
                    }

                    if (priceSubList.size() < 3) {
                        tvAdd.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void checkParams() {
        if (mActivity != null && !TextUtils.isEmpty(mActivity.getPk_store_activity_id())) {

            // Order matters: the start must lie in the future before start and end are compared,
            // so an unpicked start (0) is reported as a past time.
            if (start < System.currentTimeMillis()) {
                tips("提示：", "开始时间不能选择已过去的时间点！");
            } else if (start >= end) {
                tips("提示：", "活动结束时间必须要在开始时间之后！");
            } else { //检测内容info
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < priceSubList.size(); i++) {
                    PriceSub priceSub = priceSubList.get(i);
                    String price = priceSub.getPrice();
                    String sub = priceSub.getSub();
                    if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(sub)) {
                        sb.append(price).append("-").append(sub).append(",");
                    }
                }

                // An empty builder means no row was complete, so nothing is sent.
                if (TextUtils.isEmpty(sb.toString())) {
                    ToastUtil.showToast(this,"请输入正确的满减信息！");
                }else{
                    sb.deleteCharAt(sb.length() - 1);
                    uploadDiscountInfo(sb.toString());
                }
            }
        }
    }


    private void uploadDiscountInfo(String content) {
        if (mActivity != null) {
            ClientMyAPI clientMyAPI = new ClientMyAPI(this);
            // Times are sent as the "yyyy-MM-dd HH:mm" strings that onDateSet stored.
            clientMyAPI.editBusinessActivity(getApp().getMtoken(), getApp().getStoreId(),
                    mActivity.getPk_store_activity_id(),
                    "1", content, startTime, endTime);
        }
    }

    private void choseStartTime() {
        mDialogMonthDayHourMinute.show(this.getSupportFragmentManager(),
                "month_day_hour_minute");
        // The dialog answers later through onDateSet, which reads curClick to decide which field
        // to fill.
        curClick = START_DATE;
    }

    private void choseEndTime() {
        mDialogMonthDayHourMinute.show(this.getSupportFragmentManager(), "month_day_hour_minute");
        curClick = END_DATE;
    }

    //创建时间选择器
    private void createTimerPicker() {
        // A single dialog instance is built once in initUi and reused for both start and end
        // selection.
        mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                .setTitleStringId("选择时间")
                .setType(Type.ALL)
                .setCallBack(this)
                .setThemeColor(Color.parseColor("#23b7c1"))
                .build();
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Each pick updates both the displayed text and the stored string used for upload, plus
        // the millisecond value used for validation.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = TimeUtils.getTime(millseconds, fm);
        switch (curClick) {
            case START_DATE:
                tvStartDate.setText(time);
                startTime = time;
                start = millseconds;
                break;
            case END_DATE:
                tvEndDate.setText(time);
                endTime = time;
                end = millseconds;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPriceFill(int position, String price) {

        // The position check ignores callbacks for rows that no longer exist in the list, for
        // example after a delete.
        if (position < priceSubList.size()) {
            priceSubList.get(position).setPrice(price);
        }
    }

    @Override
    public void onSubFill(int position, String sub) {
        if (position < priceSubList.size()) {
            priceSubList.get(position).setSub(sub);
        }
    }
}
