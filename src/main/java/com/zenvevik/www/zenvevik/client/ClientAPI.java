package com.zenvevik.www.zenvevik.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What ClientMyAPI and ClientOrderAPI share, after ClientHomeAPI: one actionId per call, the answer handed to the
 * ClientCallBack on the main thread as a ClientResult, its data null when the call failed.
 */
public abstract class ClientAPI implements Callback {

    private static final String TAG = "ClientAPI";
    private static final OkHttpClient mClient = new OkHttpClient();

    private ClientCallBack callBack;
    protected int actionId;

    protected ClientAPI(ClientCallBack callBack) {
        this.callBack = callBack;
    }

    protected void enqueue(Request request) {
        mClient.newCall(request.newBuilder().tag(actionId).build()).enqueue(this);
    }

    /**
     * The actionId a request was sent with. GETs go out through OkHttpUtil.doGet untagged, and an
     * untagged request is its own tag, so they keep the current actionId.
     */
    private int actionIdOf(Request request) {
        Object tag = request.tag();
        return tag instanceof Integer ? (Integer) tag : actionId;
    }

    protected void doPost(String url, HashMap<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build());
    }

    /** Called on the network thread with the body of a successful answer, before it is handed on. */
    protected void onData(String data) {
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ClientResult result = (ClientResult) msg.obj;
            callBack.onTaskFinished(result);
        }
    };

    @Override
    public void onFailure(Request request, IOException e) {
        Log.d(TAG, "net request onFailure: " + e);
        ClientResult result = new ClientResult();
        result.actionId = actionIdOf(request);
        result.data = null;
        mHandler.sendMessage(mHandler.obtainMessage(result.actionId, result));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        ClientResult result = new ClientResult();
        result.actionId = actionIdOf(response.request());
        if (response.isSuccessful()) {
            result.data = response.body().string();
            onData(result.data);
        } else {
            result.data = null;
            response.body().close();
            Log.d(TAG, "Unexpected code " + response.code());
        }
        mHandler.sendMessage(mHandler.obtainMessage(result.actionId, result));
    }
}
