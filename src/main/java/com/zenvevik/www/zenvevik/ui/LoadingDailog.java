/*
 * Builds a modal that shows a spinner above a message on a rounded, translucent dark panel, sized
 * in density-independent units. Only dismiss can close it.
 */
package com.zenvevik.www.zenvevik.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框: 转圈加提示文字. dismiss 可以在子线程里调用, 会转到主线程执行.
 */
public class LoadingDailog extends Dialog {

    /**
     * Bound to the main looper, so posted dismissals run on the UI thread whichever thread created
     * the dialog.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingDailog(Context context, int theme, String msg) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = dp(context, 20);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(bg);
        layout.setMinimumWidth(dp(context, 120));

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMsg.setPadding(0, dp(context, 10), 0, 0);
        layout.addView(tvMsg);

        setContentView(layout);
        // Neither the back key nor a touch outside closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // On the main thread it closes at once; otherwise the close runs later, so isShowing may
        // still be true right after this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissNow();
                }
            });
        }
    }

    private void dismissNow() {
        super.dismiss();
    }

    private static int dp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.75 is 17.5,
        // plus 0.5 gives 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
