/*
 * Feeds a PinnedSectionListView a flat list that mixes month headers with transactions. An entry
 * whose create_time is null is a header. That single test decides the view type, which rows stay
 * pinned, which rows can be clicked and which layout getView builds. Header rows are grey text
 * showing the month. Transaction rows show a weekday, an MM-dd date computed from create_time, a
 * title and an amount coloured by its sign. The caller supplies the order, with each header placed
 * before its month's records.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.bean.my.TransactionRecord;
import com.zenvevik.www.zenvevik.ui.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的账单: 只带月份的条目是月份分组头(吸顶), 其余条目一行一笔, 显示星期、日期、说明和金额.
 */
public class MyBillPineListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type numbers must stay between 0 and getViewTypeCount()-1, which is 0 and 1 here.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_MONTH = 1;

    private Context context;
    private List<TransactionRecord.DataEntity> records;
    /**
     * Formats in the device's default locale and time zone, and is used only by getView.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

    public MyBillPineListAdapter(Context context, List<TransactionRecord.DataEntity> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycling pools, so a header view is never handed back
        // as convertView for a record row, or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 分组头只有月份, 没有时间
        return records.get(position).getCreate_time() == null ? TYPE_MONTH : TYPE_RECORD;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month headers stay pinned at the top while scrolling.
        return viewType == TYPE_MONTH;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers can't be clicked or selected, and transaction rows can.
        return getItemViewType(position) == TYPE_RECORD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionRecord.DataEntity entity = records.get(position);
        if (getItemViewType(position) == TYPE_MONTH) {
            // The cast holds because recycled views are passed back only for the same view type.
            TextView tvMonth = (TextView) convertView;
            if (tvMonth == null) {
                tvMonth = text(14, 0xff666666);
                tvMonth.setBackgroundColor(0xfff2f2f2);
                tvMonth.setPadding(dp(15), dp(8), dp(15), dp(8));
            }
            // For example, month "3" is shown as "3月".
            tvMonth.setText(entity.getMonth() + "月");
            return tvMonth;
        }

        RecordHolder holder;
        if (convertView == null) {
            holder = new RecordHolder();
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(0xffffffff);
            row.setPadding(dp(15), dp(10), dp(15), dp(10));
            LinearLayout dateBox = new LinearLayout(context);
            dateBox.setOrientation(LinearLayout.VERTICAL);
            holder.tvWeek = text(14, 0xff333333);
            holder.tvDate = text(12, 0xff999999);
            dateBox.addView(holder.tvWeek);
            dateBox.addView(holder.tvDate);
            // The date column is a fixed 60dp wide, so rows line up whatever the weekday text is.
            row.addView(dateBox, new LinearLayout.LayoutParams(dp(60), ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.tvTitle = text(15, 0xff333333);
            holder.tvTitle.setSingleLine(true);
            // Width 0 with weight 1 makes the title fill the space between the date column and the
            // amount.
            row.addView(holder.tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tvMoney = text(16, 0xff333333);
            row.addView(holder.tvMoney);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        holder.tvWeek.setText(entity.getWeek());
        // create_time holds seconds since the epoch as a string, and times 1000 turns it into
        // milliseconds. For example, "86400" becomes 86400000 ms, one day after the epoch. A
        // non-numeric value throws NumberFormatException.
        holder.tvDate.setText(dateFormat.format(new Date(Long.parseLong(entity.getCreate_time()) * 1000L)));
        holder.tvTitle.setText(entity.getTitle());
        String money = entity.getMoney();
        holder.tvMoney.setText(money);
        // Amounts starting with "-" are dark grey. All others, including null, are orange.
        holder.tvMoney.setTextColor(money != null && money.startsWith("-") ? 0xff333333 : 0xffff6f3d);
        return convertView;
    }

    /**
     * Makes a plain TextView with the given sp size and colour, and is shared by both row types.
     */
    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class RecordHolder {
        TextView tvWeek;
        TextView tvDate;
        TextView tvTitle;
        TextView tvMoney;
    }
}
