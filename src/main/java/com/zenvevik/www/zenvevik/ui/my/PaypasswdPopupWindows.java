/*
 * Builds in code a full-screen payment-password popup with a close button, six digit boxes and a
 * 3×4 number pad. Each key goes through onKey, which edits mPassword, redraws the boxes and, once
 * six digits are entered, starts checkPassword on a background thread. The server status is posted
 * back to the main thread, where input is cleared before the result is handled. The clear callback
 * is handed to the other screens on construction and again on every show.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.WithdrawBankKaActivity;
import com.zenvevik.www.zenvevik.fragment.order.WillGetGoodsFragment;
import com.zenvevik.www.zenvevik.protocol.DeletePayKeyboart;
import com.zenvevik.www.zenvevik.protocol.OnPasswordIntendedCG;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.HashMap;

/**
 * 支付密码弹窗: 六位密码框加数字键盘. 输满六位后交给服务器校验, 结果以
 * onModeChange(0x61, status) 交给 setOnAddressChangedListener 登记的监听者, status 为 "0" 表示密码正确.
 * 弹窗把自己的 DeletePayKeyboart 交给提现页面和待收货页面, 它们弹出前调用 deletemiam 清空已输入的密码.
 */
public class PaypasswdPopupWindows extends PopupWindow {

    /** 校验支付密码 */
    private static final String CHECK_PAY_PASSWD_URL = "http://api.shopapp.example/user/user/check-pay-passwd";
    private static final int PASSWORD_LENGTH = 6;
    private static final int ACTION_PASSWORD_CHECKED = 0x61;

    /**
     * Static, so one listener is shared by every instance; the last call to the setter wins.
     */
    private static OnPasswordIntendedCG mListener;

    private final Activity mContext;
    private final String mToken;
    private final String mMobile;
    /**
     * Main-looper handler; the worker thread in checkPassword posts its result through it because
     * views may only be touched on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Digits typed so far, never longer than PASSWORD_LENGTH.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private final View mPanel;
    /**
     * Set from submission until clearPassword runs; while set, onKey ignores every key so the same
     * digits cannot be submitted twice.
     */
    private boolean isChecking;

    private final DeletePayKeyboart mKeyboart = new DeletePayKeyboart() {
        @Override
        public void deletemiam(String value) {
            // Ignores the value passed in and always clears, which also resets isChecking.
            clearPassword();
        }
    };

    public static void setOnAddressChangedListener(OnPasswordIntendedCG listener) {
        mListener = listener;
    }

    public PaypasswdPopupWindows(Activity context, String token, String mobile) {
        super(context);
        this.mContext = context;
        this.mToken = token;
        this.mMobile = mobile;

        FrameLayout root = new FrameLayout(context);
        LinearLayout panel = new LinearLayout(context);
        mPanel = panel;
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable so touches on the panel are consumed there instead of reaching the root's
        // outside-touch handler.
        panel.setClickable(true);

        // 标题栏
        FrameLayout titleBar = new FrameLayout(context);
        TextView tvTitle = text("请输入支付密码", 17, 0xff333333);
        titleBar.addView(tvTitle, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        TextView tvClose = text("×", 24, 0xff999999);
        titleBar.addView(tvClose, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.LEFT));
        panel.addView(titleBar);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 六位密码框
        LinearLayout boxes = new LinearLayout(context);
        boxes.setGravity(Gravity.CENTER);
        boxes.setPadding(0, dp(12), 0, dp(20));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = text("", 20, 0xff333333);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), 0xffcccccc);
            box.setBackgroundDrawable(border);
            boxes.addView(box, new LinearLayout.LayoutParams(dp(44), dp(44)));
            mBoxes[i] = box;
        }
        panel.addView(boxes);

        // 数字键盘
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(0xffd6d6d6);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = keys[row * 3 + col];
                // Single-character keys get the larger size; the longer delete label gets 16 sp.
                TextView tvKey = text(key, key.length() == 1 ? 22 : 16, 0xff333333);
                tvKey.setBackgroundColor(key.length() == 0 ? 0xffd6d6d6 : Color.WHITE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(52), 1);
                // 1 px gaps on top and between columns let the grey keyboard background show as
                // grid lines.
                lp.setMargins(col == 0 ? 0 : 1, 1, 0, 0);
                line.addView(tvKey, lp);
                if (key.length() > 0) {
                    tvKey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
            }
            keyboard.addView(line);
        }
        panel.addView(keyboard);

        root.addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // 点到面板以外的地方关闭
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a release above the panel's top edge dismisses; the listener returns true,
                // so it consumes every event it receives.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mPanel.getTop()) {
                    dismiss();
                }
                return true;
            }
        });

        this.setContentView(root);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_popup_centerbar);
        // A full-screen window with a translucent dark background dims the page underneath.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        handKeyboartOver();
    }

    /**
     * 把清空密码的接口交给使用本弹窗的页面
     */
    private void handKeyboartOver() {
        WithdrawBankKaActivity.setOnAddressChangedListener(mKeyboart);
        WillGetGoodsFragment.setOnAddressChangedListener(mKeyboart);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 多个页面各有一个弹窗时, 正在弹出的这个接管清空接口
        handKeyboartOver();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Delete removes the last digit if there is one; other keys append only while fewer than six
     * are entered. Example: with five digits typed, the next key makes six, the boxes show six
     * dots and the check starts.
     */
    private void onKey(String key) {
        if (isChecking) {
            return;
        }
        if ("删除".equals(key)) {
            if (mPassword.length() > 0) {
                mPassword.deleteCharAt(mPassword.length() - 1);
            }
        } else if (mPassword.length() < PASSWORD_LENGTH) {
            mPassword.append(key);
        }
        showBoxes();
        if (mPassword.length() == PASSWORD_LENGTH) {
            checkPassword(mPassword.toString());
        }
    }

    private void showBoxes() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // A typed digit shows only as a dot, so the digits themselves are never displayed.
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    /**
     * Also releases the isChecking lock, so input is accepted again afterwards.
     */
    private void clearPassword() {
        mPassword.setLength(0);
        isChecking = false;
        showBoxes();
    }

    /**
     * 子线程里向服务器校验密码, 结果回到主线程交给监听者
     */
    private void checkPassword(final String password) {
        // Set before the thread starts so keys pressed during the request are ignored.
        isChecking = true;
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", mToken);
                params.put("mobile", mMobile);
                params.put("pay_passwd", password);
                String json = NetHttpUtil.doPost(CHECK_PAY_PASSWD_URL, params);
                String status = null;
                // A null response skips parsing and is handled as a failure below.
                if (json != null) {
                    try {
                        JSONObject object = JSON.parseObject(json);
                        // A parse error or a missing status leaves status null, handled the same
                        // as a network failure.
                        status = object == null ? null : object.getString("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String result = status;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Input is cleared in both outcomes, so a retry starts from empty boxes.
                        clearPassword();
                        if (result == null) {
                            ToastUtil.showToast(mContext, "网络请求失败~");
                            return;
                        }
                        // Any non-null status dismisses the popup; the listener decides what that
                        // status means.
                        dismiss();
                        if (mListener != null) {
                            mListener.onModeChange(ACTION_PASSWORD_CHECKED, result);
                        }
                    }
                });
            }
        }.start();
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
     * Converts dp to px, rounding to the nearest pixel: 44 dp at density 2.75 is 121 px, and 1 dp
     * at 2.625 is 3 px.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
