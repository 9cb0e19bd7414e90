/*
 * Collects a discount and a start and end time for a store activity, checks them and submits them
 * through ClientMyAPI.addCustomActivity with type "2". The discount field is kept current by
 * afterTextChanged. Both time labels open one shared TimePickerDialog, and curClick, set when the
 * picker is opened, decides whether onDateSet fills the start fields or the end fields. Tapping
 * submit runs checkParams, which on success shows a progress dialog and sends the request.
 * onTaskFinished closes that dialog and reports the JSON status, while dealActivityResult can fill
 * the form back from a BusinessActivity response of the same type.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.my.BusinessActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.SimpleDateFormat;

public class FlashSaleFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher, OnDateSetListener, ClientCallBack {


    /**
     * Values stored in curClick so onDateSet knows which time field the picked value belongs to.
     */
    private static final int START_DATE = 0;
    private static final int END_DATE = 1;
    // Which time field the picker result belongs to
    private int curClick = -1;
    private EditText etDiscount;
    private TextView tvStartTime;
    private TextView tvEndTime;
    /**
     * Trimmed discount text, refreshed on every edit; an empty value blocks submission in
     * checkParams.
     */
    private String discount;
    /**
     * Single picker shared by both time labels; curClick tells their results apart.
     */
    private TimePickerDialog mDialogMonthDayHourMinute;
    /**
     * Formatted "yyyy-MM-dd HH:mm" strings sent to the server, while start and end hold the same
     * moments as milliseconds for comparisons.
     */
    private String startTime;
    private String endTime;
    private ProgressDialog dialog;
    /**
     * Epoch milliseconds of the chosen times; 0 means not chosen yet, and checkParams treats that
     * as missing.
     */
    private long start;
    private long end;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flashsale, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        etDiscount = (EditText) view.findViewById(R.id.et_discount);
        etDiscount.addTextChangedListener(this);

        tvStartTime = (TextView) view.findViewById(R.id.tv_set_start_time);
        tvStartTime.setOnClickListener(this);

        tvEndTime = (TextView) view.findViewById(R.id.tv_set_end_time);
        tvEndTime.setOnClickListener(this);

        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_update);
        tvSubmit.setOnClickListener(this);

        // Picker is built once per view creation and reused for both time fields.
        createTimerPicker();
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
        switch (v.getId()) {
            case R.id.tv_set_start_time:
                choseStartTime();
                break;
            case R.id.tv_set_end_time:
                choseEndTime();
                break;
            case R.id.tv_update:
                checkParams();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown: both times set, start not in the
     * past, start strictly before end, discount non-empty. For example, a start equal to the end
     * passes the first two checks but stops at the third.
     */
    private void checkParams() {
        if (start == 0 || end == 0) {
            tips("提示：", "请设置活动时间！");
        } else {
            // Compared with the clock at submit time, so a start that was in the future when
            // picked fails if the user waits past it.
            if (start < System.currentTimeMillis()) {
                tips("提示：", "开始时间不能选择已过去的时间点！");
            } else {
                if (start >= end) {
                    tips("提示：", "活动结束时间必须要在开始时间之后！");
                } else {
                    if (TextUtils.isEmpty(discount)) {
                        tips("提示：", "请输入正确的折扣信息！");
                    } else {
                        uploadDiscountInfo(discount);
                    }
                }

            }
        }
    }

    /**
     * Shows a titled message whose only button, having a null listener, just closes the dialog.
     */
    @Override
    protected void tips(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The progress dialog opened here is closed in onTaskFinished; the request carries the
     * application's token and store id, type code "2", the discount and the formatted time
     * strings.
     */
    private void uploadDiscountInfo(String content) {
        showProgress();
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        MyApplication app = ((MyApplication) getActivity().getApplication());
        clientMyAPI.addCustomActivity(app.getMtoken(), app.getStoreId(), "2", content, startTime, endTime);
    }

    private void choseStartTime() {
        mDialogMonthDayHourMinute.show(getChildFragmentManager(), "month_day_hour_minute");
        // The picker result arrives later through onDateSet, which reads this value to pick the
        // target field.
        curClick = START_DATE;
    }

    private void choseEndTime() {
        mDialogMonthDayHourMinute.show(getChildFragmentManager(), "month_day_hour_minute");
        curClick = END_DATE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a whitespace-only entry count as empty in checkParams.
        discount = s.toString().trim();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Same pattern that dealActivityResult parses back with getTimeStamp, so the displayed
        // string and the stored milliseconds describe the same minute.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = TimeUtils.getTime(millseconds, fm);
        // When curClick is still -1, neither case matches and the picked time is dropped.
        switch (curClick) {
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
        // The progress dialog is closed first whatever the outcome; null data counts as a failed
        // save, and only action id 9 is parsed.
        dismissDialog();
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                case 9:{
                    dealResult(clientResult.data);
                }
                    break;
            }
        } else {
            tips("提示：", "保存失败~");
        }
    }


    /**
     * Fills the form only when the status is "0" and the entry type is "2", the type this fragment
     * uploads. It also restores start and end in milliseconds, so checkParams accepts the loaded
     * times without picking them again.
     */
    private void dealActivityResult(String data) {
        BusinessActivity businessActivity = JSON.parseObject(data, BusinessActivity.class);
        if (TextUtils.equals(businessActivity.getStatus(), "0")) {
            BusinessActivity.DataEntity dataEntity = businessActivity.getData();
            if (TextUtils.equals(dataEntity.getType(), "2")) {
                String startTime = dataEntity.getStart_time();
                String endTime = dataEntity.getEnd_time();
                String content = dataEntity.getContent();
                tvStartTime.setText(startTime);
                tvEndTime.setText(endTime);
                // setText fires afterTextChanged, so the discount field is updated as well.
                etDiscount.setText(content);
                start = TimeUtils.getTimeStamp(startTime, "yyyy-MM-dd HH:mm");
                end = TimeUtils.getTimeStamp(endTime, "yyyy-MM-dd HH:mm");
            }
        }
    }

    /**
     * Status "0" shows success and "1" shows failure; any other status shows nothing.
     */
    private void dealResult(String data) {
        String status = JSON.parseObject(data).getString("status");
        switch (status) {
            case "0":
                tips("提示：", "保存成功~");
                break;
            case "1":
                tips("提示：", "保存失败~");
                break;
        }
    }

    private void showProgress() {
        // A new dialog is made for each submission, and the field keeps the latest one for
        // dismissDialog.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在提交...");
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
