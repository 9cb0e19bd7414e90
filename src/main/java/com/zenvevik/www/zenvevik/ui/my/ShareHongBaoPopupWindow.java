/*
 * Builds in code a full-screen dimmed popup holding a centred red card with a title, a message, a
 * count line and a confirm button. The caller fills the count through setmRedPackageshu after
 * construction. The confirm button runs the caller's listener, then writes the read mark and
 * dismisses, while a tap outside the card only dismisses.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.db.TokenDao;

/**
 * 好友分享红包的提示弹窗: 显示收到的红包个数. 点"知道了"后把推送表里的红包数记为 "0"(已读) 并关闭.
 */
public class ShareHongBaoPopupWindow extends PopupWindow {

    private final Activity mContext;
    private final TextView tvCount;

    public ShareHongBaoPopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        this.mContext = context;

        FrameLayout root = new FrameLayout(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(dp(20), dp(24), dp(20), dp(20));
        // Clickable so taps on the card are consumed and never reach the root's dismiss listener.
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffe8483b);
        bg.setCornerRadius(dp(10));
        card.setBackgroundDrawable(bg);

        TextView tvTitle = text("恭喜您", 20, 0xfffff1c1);
        card.addView(tvTitle);
        TextView tvDesc = text("收到好友分享的红包", 15, Color.WHITE);
        tvDesc.setPadding(0, dp(10), 0, dp(6));
        card.addView(tvDesc);
        // Stays empty until setmRedPackageshu fills it.
        tvCount = text("", 30, 0xfffff1c1);
        card.addView(tvCount);

        TextView tvOk = text("知道了", 16, 0xffe8483b);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(0xfffff1c1);
        btnBg.setCornerRadius(dp(20));
        tvOk.setBackgroundDrawable(btnBg);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(dp(160), dp(40));
        btnLp.topMargin = dp(20);
        card.addView(tvOk, btnLp);

        root.addView(card, new FrameLayout.LayoutParams(dp(260), LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and receives the button as its view, before the
                // stored count is reset.
                itemsOnClick.onClick(v);
                // A fresh TokenDao writes the same key and value on every click.
                new TokenDao(mContext).jpusUpdate("redpackage", "0");
                dismiss();
            }
        });
        // The root fills the window, so a tap anywhere outside the card dismisses without changing
        // the stored count.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(root);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_popup_centerbar);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * 红包个数
     */
    public void setmRedPackageshu(String count) {
        // The given text is used as is with the unit appended; by Java string concatenation a null
        // count shows as the word null.
        tvCount.setText(count + "个红包");
    }

    private TextView text(String text, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: 20 dp at density 1.5 gives 30 px.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
