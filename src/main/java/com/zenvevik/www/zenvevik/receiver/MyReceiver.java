/*
 * Receives JPush broadcasts and turns message and notification pushes into a numbered kind. Both
 * received actions call dealPush with their text and extra JSON. getType takes the kind from the
 * extra's "type" field and falls back to matching the start of the text. Kind 1 content is stored
 * through TokenDao under "redpackage" before the static listener is told; pushes whose kind stays
 * -1 are logged and dropped. Opening a notification brings HomeActivity forward.
 */
package com.zenvevik.www.zenvevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.activity.HomeActivity;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.RedPageChangesListener;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收. A push carries its kind as "type" in the extra JSON (the number do-read takes back):
 * 1 红包 (the content is the red packet count, kept in the jpush table for HomeActivity), 2 新订单已支付,
 * 3 活动快过期, 4 订单交易成功, 5 用户取消订单, 6 新评论. Without a type the kind is read from the
 * text, as BaseActivity does. The content and kind go on to the listener (HomeActivity.onChanges).
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "MyReceiver";
    private static final String[] TYPE_TEXTS = {"您有一笔新的订单已支付", "您有一个活动快过期了",
            "您有一个订单交易成功", "用户已取消订单", "您有一条新的评论"};

    /**
     * Static, so one listener serves every receiver instance. Each set call replaces the previous
     * listener, and passing null turns the callback off.
     */
    private static RedPageChangesListener mListener;

    public static void setOnAddressChangedListener(RedPageChangesListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // An empty bundle makes the getString calls below return null instead of failing on a
        // missing bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Log.d(TAG, "registration id: " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            dealPush(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            dealPush(context, bundle.getString(JPushInterface.EXTRA_ALERT), bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            //打开通知进入首页
            Intent home = new Intent(context, HomeActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context.
            // CLEAR_TOP reuses an existing HomeActivity and removes the activities above it.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(home);
        }
    }

    private void dealPush(Context context, String content, String extra) {
        int type = getType(content, extra);
        if (type == -1) {
            Log.d(TAG, "push of unknown type: " + content);
            return;
        }
        if (type == 1) {
            //未读红包存库, 首页启动时弹出
            TokenDao tokenDao = new TokenDao(context);
            // Keeps a single "redpackage" entry: it is added when the query finds none and updated
            // otherwise.
            if (tokenDao.jpushQuerytoken("redpackage") == null) {
                tokenDao.jpushAdd(content);
            } else {
                tokenDao.jpusUpdate("redpackage", content);
            }
        }
        if (mListener != null) {
            mListener.onChanges(content, type);
        }
    }

    private int getType(String content, String extra) {
        // If "type" is missing, blank or not a number, parseInt throws and the exception is
        // caught, so the code falls through to the text match. Any numeric type, even one outside
        // 1–6, is returned unchanged.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = JSON.parseObject(extra);
                String type = jsonObject == null ? null : jsonObject.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    return Integer.parseInt(type.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (content != null) {
            for (int i = 0; i < TYPE_TEXTS.length; i++) {
                // The text at index i maps to kind i + 2. For example, text starting with
                // "您有一条新的评论" matches index 4 and gives 6. Kind 1 can only come from the extra.
                if (content.startsWith(TYPE_TEXTS[i])) {
                    return i + 2;
                }
            }
        }
        return -1;
    }
}
