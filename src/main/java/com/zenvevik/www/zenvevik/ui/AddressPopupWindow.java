/*
 * Shows a bottom sheet of three linked lists over a dimmed full-screen window and reports the
 * chosen province, city and district. The province list comes in through the constructor. Tapping
 * a row clears the lower lists, and loadNextLevel fetches the next level through AddressCotroller,
 * filling the city or district adapter on the main thread. All loads share requestSeq, so only the
 * newest reply is applied. The confirm button reads each adapter's selected item and calls the
 * listener only when all three are set.
 */
package com.zenvevik.www.zenvevik.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.Get_sheng;
import com.zenvevik.www.zenvevik.controller.AddressCotroller;
import com.zenvevik.www.zenvevik.protocol.IAddressChangedListener;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区的弹窗: 省、市、区三列. 点省份后用 AddressCotroller(39, token, 省份id) 取该省的城市,
 * 点城市后同样取区县; 三级都选好后点"确定"回调 IAddressChangedListener.onChange.
 */
public class AddressPopupWindow extends PopupWindow {

    /**
     * Tells the reply in loadNextLevel which adapter to fill; any value other than LEVEL_CITY
     * fills the districts.
     */
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    private final Activity mContext;
    private final String mToken;
    /**
     * Controller callbacks are posted here, so the adapters and requestSeq are touched only on the
     * main thread, whatever thread the controller replies on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RegionAdapter provinceAdapter;
    private final RegionAdapter cityAdapter;
    private final RegionAdapter districtAdapter;
    /**
     * Used by the outside-touch check to find where the sheet begins.
     */
    private View mContent;
    /** 最近一次请求的序号, 旧请求的结果到达时丢弃 */
    private int requestSeq;
    private IAddressChangedListener mListener;

    public AddressPopupWindow(Activity context, final View.OnClickListener itemsOnClick, Get_sheng provinces, String token) {
        super(context);
        this.mContext = context;
        this.mToken = token;
        provinceAdapter = new RegionAdapter();
        cityAdapter = new RegionAdapter();
        districtAdapter = new RegionAdapter();
        // A null Get_sheng or null data leaves the province column empty.
        if (provinces != null && provinces.getData() != null) {
            provinceAdapter.setData(provinces.getData());
        }

        FrameLayout root = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        mContent = content;
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // A clickable sheet consumes touches on itself, so only touches outside it reach the
        // root's touch listener.
        content.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xfff5f5f5);
        TextView tvCancel = barText("取消", 0xff666666);
        TextView tvTitle = barText("选择地区", 0xff333333);
        TextView tvOk = barText("确定", 0xff23b7c1);
        // The cancel and confirm buttons are a fixed 64dp wide, and the title takes the remaining
        // width through weight 1.
        bar.addView(tvCancel, new LinearLayout.LayoutParams(dp(64), dp(44)));
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(tvOk, new LinearLayout.LayoutParams(dp(64), dp(44)));
        content.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        lists.addView(createList(provinceAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceAdapter.setSelected(position);
                // Clearing both lower columns also resets their selections to -1, so confirm
                // cannot pair a new province with an old city or district.
                cityAdapter.setData(null);
                districtAdapter.setData(null);
                loadNextLevel(LEVEL_CITY, provinceAdapter.getItem(position).getId());
            }
        }), new LinearLayout.LayoutParams(0, dp(260), 1));
        lists.addView(createList(cityAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.setSelected(position);
                districtAdapter.setData(null);
                loadNextLevel(LEVEL_DISTRICT, cityAdapter.getItem(position).getId());
            }
        }), new LinearLayout.LayoutParams(0, dp(260), 1));
        lists.addView(createList(districtAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtAdapter.setSelected(position);
            }
        }), new LinearLayout.LayoutParams(0, dp(260), 1));
        content.addView(lists);

        // Gravity.BOTTOM anchors the sheet to the bottom of the full-screen root.
        root.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsOnClick.onClick(v);
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's click listener runs before validation, so it fires even when the
                // selection is incomplete and the popup stays open.
                itemsOnClick.onClick(v);
                Get_sheng.DataEntity province = provinceAdapter.getSelectedItem();
                Get_sheng.DataEntity city = cityAdapter.getSelectedItem();
                Get_sheng.DataEntity district = districtAdapter.getSelectedItem();
                if (province == null || city == null || district == null) {
                    ToastUtil.showToast(mContext, "请选择完整的省市区");
                    return;
                }
                if (mListener != null) {
                    mListener.onChange(province, city, district, province.getId(), city.getId(), district.getId());
                }
                dismiss();
            }
        });
        // 点到弹窗内容以外的地方关闭
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the sheet's top edge dismisses the popup. Returning true
                // consumes every touch that reaches the root.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mContent.getTop()) {
                    dismiss();
                }
                return true;
            }
        });

        this.setContentView(root);
        // Covering the whole screen lets the translucent black background dim everything behind
        // the sheet.
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // A focusable popup receives key events, so the back key can dismiss it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_popup_centerbar);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setOnAddressChangedListener(IAddressChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * 取某个省(市)下一级的地区列表
     */
    private void loadNextLevel(final int level, String parentId) {
        // Each load takes a new sequence number. Say the user taps province A (seq 1) and then B
        // (seq 2): if A's reply arrives last, 1 != 2 and it is dropped, so B's cities stay shown.
        // A city tap also raises the number, which makes any earlier pending reply stale.
        final int seq = ++requestSeq;
        AddressCotroller controller = new AddressCotroller(mContext);
        controller.setListener(new IModelChangedListener() {
            @Override
            public void onModeChange(int action, final Object... values) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        // A null values array, or a first value that is not a Get_sheng, is shown
                        // as a failed request.
                        if (values == null || !(values[0] instanceof Get_sheng)) {
                            ToastUtil.showToast(mContext, "网络请求失败~");
                            return;
                        }
                        Get_sheng result = (Get_sheng) values[0];
                        // A non-zero status is ignored without a message, and the column stays
                        // empty.
                        if (result.getStatus() != 0) {
                            return;
                        }
                        if (level == LEVEL_CITY) {
                            cityAdapter.setData(result.getData());
                        } else {
                            districtAdapter.setData(result.getData());
                        }
                    }
                });
            }
        });
        // Each call builds a new controller and sends the stored token with the parent id.
        controller.sendAsyncMessage(39, mToken, parentId);
    }

    private ListView createList(RegionAdapter adapter, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }

    private TextView barText(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel. At density 2.0, dp(44) = 44 × 2 +
        // 0.5 = 88.5, which the cast truncates to 88.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 一列地区, 选中的一行高亮
     */
    private class RegionAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list of rows, so later changes to the list passed to setData
         * do not change the column.
         */
        private final List<Get_sheng.DataEntity> data = new ArrayList<>();
        /**
         * -1 means nothing is chosen. setData resets it because a position in the old rows means
         * nothing in the new ones.
         */
        private int selected = -1;

        void setData(List<Get_sheng.DataEntity> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            selected = -1;
            notifyDataSetChanged();
        }

        void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        Get_sheng.DataEntity getSelectedItem() {
            // A selection of -1 or one out of range returns null, which confirm treats as
            // incomplete.
            return selected >= 0 && selected < data.size() ? data.get(selected) : null;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Get_sheng.DataEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so text color and background are set every time to clear a
            // previous row's highlight. Size and layout are set only when a new TextView is
            // created.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setMinHeight(dp(40));
                tv.setSingleLine(true);
            }
            tv.setText(data.get(position).getName());
            boolean isSelected = position == selected;
            tv.setTextColor(isSelected ? 0xff23b7c1 : 0xff333333);
            tv.setBackgroundColor(isSelected ? 0xfff0fafa : Color.WHITE);
            return tv;
        }
    }
}
