/*
 * Builds a tiered reduction offer of one to three price/sub rows plus a time range, checks it and
 * submits it through ClientMyAPI.addCustomActivity with type "1". Each row is a PriceSub in
 * priceSubList, which is shared with SubValueListViewAdapter. The adapter's onPriceFill and
 * onSubFill callbacks write edits back into the row at that position. The add and delete buttons
 * grow or shrink the list and switch their own visibility. As in the discount form, one shared
 * TimePickerDialog and curClick route picked times into start/startTime or end/endTime. On submit
 * the rows are joined into "price-sub" pairs separated by commas.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.SubValueListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.my.PriceSub;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class FullSubFragment extends BaseFragment implements View.OnClickListener, OnDateSetListener,
        ClientCallBack,SubValueListViewAdapter.OnPriceFillListener,SubValueListViewAdapter.OnSubFillListener {
    private static final int START_DATE = 0;
    private static final int END_DATE = 1;
    // Which time field the picker result belongs to
    private int curClick = -1;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TimePickerDialog mDialogMonthDayHourMinute;
    private String startTime;
    private String endTime;
    private TextView tvDelete;
    private TextView tvAdd;
    /**
     * The same list instance is handed to the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private LinkedList<PriceSub> priceSubList;
    private SubValueListViewAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Epoch milliseconds of the chosen times; 0 means unset, and checkParams rejects that.
     */
    private long start;
    private long end;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fulljian, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvStartDate = (TextView) view.findViewById(R.id.tv_set_start_time);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) view.findViewById(R.id.tv_set_end_time);
        tvEndDate.setOnClickListener(this);

        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_update);
        tvSubmit.setOnClickListener(this);

        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
        tvAdd = (TextView) view.findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(this);

        priceSubList = new LinkedList<>();
        // The form starts with one blank row so one tier can be filled in right away.
        priceSubList.add(new PriceSub());

        ListViewForScrollView subValueList = (ListViewForScrollView) view.findViewById(R.id.lvfs_sub_value);
        adapter = new SubValueListViewAdapter(getActivity(), priceSubList);
        subValueList.setAdapter(adapter);
        adapter.setOnPriceFillListener(this);
        adapter.setOnSubFillListener(this);
        createTimerPicker();
    }

    @Override
    public void onPriceFill(int position, String price) {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_set_start_time:
                choseStartTime();
                break;
            case R.id.tv_set_end_time:
                choseEndTime();
                break;
            case R.id.tv_update:
                checkParams();
                break;
            case R.id.tv_add:
                // Appends a blank row and shows delete once there is more than one row; at three
                // rows the add button is hidden (INVISIBLE keeps its space), which is what stops
                // further rows being added.
                if (priceSubList != null) {
                    priceSubList.add(new PriceSub());
                    adapter.notifyDataSetChanged();
                    if (priceSubList.size() > 1) {
                        tvDelete.setVisibility(View.VISIBLE);
                    }
                    if (priceSubList.size() == 3)
                        tvAdd.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_delete:
                // Removes only the last row and never goes below one. For example, three rows
                // become two, and both add and delete are visible again.
                if (priceSubList != null&&priceSubList.size()>1) {
                    priceSubList.removeLast();
                    adapter.notifyDataSetChanged();
                    if (priceSubList.size() == 1) {
                        tvDelete.setVisibility(View.GONE);
                    }
                    if (priceSubList.size() < 3)
                        tvAdd.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same ordered time checks as the discount form. Then every row must have both price and sub,
     * or a single tip is shown and nothing is sent.
     */
    private void checkParams() {
        if (start == 0 || end == 0) {
            tips("提示：", "请设置活动时间！");
        } else {
            if (start < System.currentTimeMillis()) {
                tips("提示：", "开始时间不能选择已过去的时间点！");
            } else {
                if (start >= end) {
                    tips("提示：", "活动结束时间必须要在开始时间之后！");
                } else {
                    boolean canUpload = true;
                    StringBuilder sb = new StringBuilder();
                    // Each complete row adds "price-sub,"; rows (100,10) and (200,30) give
                    // "100-10,200-30,", and the trailing comma is dropped before upload.
                    for (int i = 0; i < priceSubList.size(); i++) {
                        PriceSub priceSub = priceSubList.get(i);
                        String price = priceSub.getPrice();
                        String sub = priceSub.getSub();
                        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(sub)) {
                            canUpload = false;
                            tips("提示：", "请输入正确满减信息");
                            // The first incomplete row stops the loop, so only one tip appears.
                            break;
                        } else {
                            sb.append(price).append("-").append(sub).append(",");
                        }
                    }
                    if (canUpload) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            // Removes the trailing comma left by the last appended pair.
                            sb.deleteCharAt(sb.length()-1);
                            uploadDiscountInfo(sb.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * The progress dialog shown here is closed in onTaskFinished; the request uses type code "1"
     * with the joined pairs as content.
     */
    private void uploadDiscountInfo(String content) {
        showProgress();
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        MyApplication app = ((MyApplication) getActivity().getApplication());
        clientMyAPI.addCustomActivity(app.getMtoken(), app.getStoreId(), "1", content, startTime, endTime);
    }


    private void choseStartTime() {
        mDialogMonthDayHourMinute.show(getChildFragmentManager(), "month_day_hour_minute");
        curClick = START_DATE;
    }

    private void choseEndTime() {
        mDialogMonthDayHourMinute.show(getChildFragmentManager(), "month_day_hour_minute");
        curClick = END_DATE;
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
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Same display pattern as the start and end strings sent to the server.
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
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Closes the progress dialog first; null data counts as failure, and only action id 9 is
        // parsed.
        dismissDialog();
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                case 9:{
                    dealResult(clientResult.data);
                }
                    break;
            }
        } else {
            tips("保存失败~");
        }
    }

    /**
     * Status "0" reports success and "1" reports failure; other statuses show no message.
     */
    private void dealResult(String data) {
        String status = JSON.parseObject(data).getString("status");
        switch (status) {
            case "0":
                tips("保存成功~");
                break;
            case "1":
                tips("保存失败~");
                break;
        }
    }

    @Override
    protected void tips(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(tips);
        builder.setPositiveButton("确定", null);
        builder.show();
    }


    private void showProgress() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在提交...");
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void tips(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

}
