/*
 * Edits one store discount activity received through the intent extra "discount". The discount
 * text and the start and end times are prefilled from that activity. Both time fields share one
 * picker dialog, and curClick records which field the next picked time goes to. The form is
 * checked locally before editBusinessActivity is sent, and every network reply comes back through
 * onTaskFinished. A null reply from any request, including the load started in onCreate, shows the
 * failure tip.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.BusinessActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.SimpleDateFormat;

public class DiscountActivity extends BaseActivity implements ClientCallBack,
        TextWatcher, View.OnClickListener,OnDateSetListener {

    /**
     * Values of curClick that send a picked time to the start or the end field.
     */
    private static final int START_DATE = 0;
    private static final int END_DATE = 1;

    private BusinessActivity.DataEntity mActivity;

    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Epoch milliseconds used only for validation. They are first parsed from the activity's
     * "yyyy-MM-dd HH:mm" strings and later replaced by each picked time.
     */
    private long start;
    private long end;

    /**
     * Set only by afterTextChanged, which also runs for the prefilled text. An empty field
     * therefore fails the empty check.
     */
    private String discount;
    /**
     * Formatted times that are sent to the server. Only onDateSet sets them, so a field the user
     * never picks stays null in the upload.
     */
    private String startTime;
    private String endTime;

    /**
     * Stays -1 until a time view is clicked, and onDateSet drops any pick made while it is -1.
     */
    private int curClick = -1;
    private TimePickerDialog mDialogMonthDayHourMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);

        // Must run before initUi, because initUi does nothing at all when mActivity is null.
        getIntentData();
        initUi();
        loadActivity();
    }

    private void getIntentData() {
        mActivity = (BusinessActivity.DataEntity) getIntent()
                .getSerializableExtra("discount");
    }

    private void loadActivity() {
        showProgress("正在加载...");
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        clientMyAPI.getBusinessActivity(getApp().getMtoken(), getApp().getStoreId());
    }

    @Override
    protected void initUi() {
        // With no activity, no listener is attached and the picker is never built, so no click
        // handler can run.
        if(mActivity != null) {
            EditText etDiscount = (EditText) findViewById(R.id.et_discount);
            // The watcher is attached before setText so the prefilled content reaches discount. In
            // the other order, discount would stay null until the user types.
            etDiscount.addTextChangedListener(this);
            etDiscount.setText(mActivity.getContent());

            tvStartTime = (TextView) findViewById(R.id.tv_set_start_time);
            tvStartTime.setText(mActivity.getStart_time());
            tvStartTime.setOnClickListener(this);
            start = TimeUtils.getTimeStamp(mActivity.getStart_time(),"yyyy-MM-dd HH:mm");
            end = TimeUtils.getTimeStamp(mActivity.getEnd_time(),"yyyy-MM-dd HH:mm");

            tvEndTime = (TextView) findViewById(R.id.tv_set_end_time);
            tvEndTime.setOnClickListener(this);
            tvEndTime.setText(mActivity.getEnd_time());

            TextView tvSubmit = (TextView) findViewById(R.id.tv_update);
            tvSubmit.setOnClickListener(this);

            RelativeLayout mReturn = (RelativeLayout) findViewById(R.id.discount_return);
            mReturn.setOnClickListener(this);

            createTimerPicker();
        }
    }

    private void createTimerPicker() {
        mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                .setTitleStringId("选择时间")
                .setType(Type.ALL)
                .setCallBack(this)
                .setThemeColor(Color.parseColor("#23b7c1"))
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_set_start_time:
                choseStartTime();
                break;
            case R.id.tv_set_end_time:
                choseEndTime();
                break;
            case R.id.discount_return:
                finish();
                break;
            case R.id.tv_update:
                checkParams();
                break;
        }
    }

    private void checkParams() {
        if(mActivity != null) {
            // Checks run in order and only the first failure is shown. Example: a valid future
            // start with an untouched end time stops at the next check, so the end time must
            // always be re-picked before an upload.
            if (start < System.currentTimeMillis()) {
                tips("提示：", "开始时间不能选择已过去的时间点！");
            } else if(end == TimeUtils.getTimeStamp(mActivity.getEnd_time(),"yyyy-MM-dd HH:mm")){
                tips("提示：","请修改活动结束时间！");
            } else if (start >= end) {
                tips("提示：", "活动结束时间必须要在开始时间之后！");
            } else if (TextUtils.isEmpty(discount)) {
                tips("提示：", "请输入正确的折扣信息！");
            } else {
                uploadDiscountInfo(discount);
            }
        }
    }

    private void uploadDiscountInfo(String content) {
        if(mActivity != null) {
            showProgress("正在修改...");
            ClientMyAPI clientMyAPI = new ClientMyAPI(this);
            MyApplication app = (MyApplication) getApplication();
            clientMyAPI.editBusinessActivity(app.getMtoken(), app.getStoreId(),
                    mActivity.getPk_store_activity_id(), "2", content, startTime, endTime);
        }
    }

    private void choseStartTime() {
        // The same dialog instance is reused for both fields. Setting curClick right after show()
        // still comes before the user's pick calls onDateSet.
        mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "month_day_hour_minute");
        curClick = START_DATE;
    }

    private void choseEndTime() {
        mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "month_day_hour_minute");
        curClick = END_DATE;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so text that is only whitespace becomes empty and fails the discount check.
        discount = s.toString().trim();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Uses the same pattern that initUi parses with, so picked times and prefilled times
        // display alike.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = TimeUtils.getTime(millseconds,fm);
        switch(curClick) {
            case START_DATE:
                tvStartTime.setText(time);
                startTime = time;
                start = millseconds;
                break;
            case END_DATE:
                tvEndTime.setText(time);
                endTime = time;
                end = millseconds;
                break;
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        dismissProgress();
        // Only action id 11 is handled. A reply with data for any other id is ignored silently.
        if(clientResult.data != null) {
            switch (clientResult.actionId) {
                case 11:
                    dealResult(clientResult.data);
                    break;
            }
        } else {
            tips("修改失败~");
        }
    }

    private void dealResult(String data) {
        String status = JSON.parseObject(data).getString("status");
        // A status other than "0" or "1" shows no tip.
        switch (status) {
            case "0":
                tips("修改成功~");
                break;
            case "1":
                tips("修改失败~");
                break;
        }
    }
}
