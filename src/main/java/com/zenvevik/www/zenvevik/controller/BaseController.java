/*
 * Gives every controller the same asynchronous entry point; a subclass only implements
 * handlerMessage as a switch on request codes.
 */
package com.zenvevik.www.zenvevik.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;

/**
 * 控制器基类: sendAsyncMessage 在子线程里执行 handlerMessage, 子类在那里做阻塞的网络请求,
 * 再通过 mListener.onModeChange 把结果交给界面(界面自己用 Handler 切回主线程)。
 * 没有网络时不开线程, 直接以 values == null 通知监听者。
 */
public abstract class BaseController {
    private Context mContext;
    /**
     * Must be set before sendAsyncMessage. Subclasses call it from the worker thread without a
     * null check; only the offline path checks.
     */
    protected IModelChangedListener mListener;

    public BaseController(Context mContext) {
        this.mContext = mContext;
    }

    public void setListener(IModelChangedListener listener) {
        this.mListener = listener;
    }

    public void sendAsyncMessage(final int action, final Object... values) {
        if (!isNetworkConnected()) {
            if (mListener != null) {
                // Offline, the listener gets the request code itself, e.g. 21 rather than the 22 a
                // bank lookup answers with.
                mListener.onModeChange(action, (Object[]) null);
            }
            return;
        }
        new Thread() {
            @Override
            public void run() {
                handlerMessage(action, values);
            }
        }.start();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected abstract void handlerMessage(int action, Object... values);
}
