/*
 * Lists message reminders. When the caller passes a Getyidu with status "0" and at least one item,
 * the list is filled from it at once; otherwise MyFragmentController is asked asynchronously for
 * earlier messages with the token. The controller answers through onModeChange, which hands the
 * first value to mHandler so setOldNews runs on the thread that created the activity. The "tab"
 * result is set before either path, so it reaches the caller however the screen is closed.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.GetWeiduxiaoxiAbapter;
import com.zenvevik.www.zenvevik.abapter.NewsRemindAbapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.GetWeiDuXiaoxi;
import com.zenvevik.www.zenvevik.bean.Getyidu;
import com.zenvevik.www.zenvevik.controller.MyFragmentController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

/**
 * 消息提醒. Extras: "token", "getyidu" (the new messages, now read). With no new message it loads
 * the earlier ones. It always returns "tab" = "1", which clears the unread badge of MyFragment.
 */
public class NewsRemindActivity extends BaseActivity implements IModelChangedListener {

    private ListView lvNews;

    /**
     * Only action 80 is turned into a list; any other action reaching the handler is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 80:
                    setOldNews((GetWeiDuXiaoxi) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_remind);
        initUi();
        // Set before loading, so the result goes back even when the load fails or never starts.
        setResult(RESULT_OK, new Intent().putExtra("tab", "1"));

        Intent intent = getIntent();
        Getyidu getyidu = (Getyidu) intent.getSerializableExtra("getyidu");
        // Any other case, including a missing extra or an empty data list, falls through to
        // loading earlier messages.
        if (getyidu != null && "0".equals(getyidu.getStatus())
                && getyidu.getData() != null && getyidu.getData().size() > 0) {
            lvNews.setAdapter(new NewsRemindAbapter(this, getyidu));
        } else {
            //没有新消息, 查看已读消息
            String token = intent.getStringExtra("token");
            // Without a token nothing is requested, and the list keeps showing its empty view.
            if (token != null) {
                MyFragmentController controller = new MyFragmentController(this);
                controller.setListener(this);
                controller.sendAsyncMessage(79, token);
            }
        }
    }

    @Override
    protected void initUi() {
        initTitle("消息提醒");
        lvNews = (ListView) findViewById(R.id.lv_news_remind);
        lvNews.setEmptyView(findViewById(R.id.tv_news_remind_empty));
    }

    private void setOldNews(GetWeiDuXiaoxi obj) {
        // A null answer or a non-zero status leaves the adapter unset, so tv_news_remind_empty
        // stays visible.
        if (obj != null && obj.getStatus() == 0) {
            lvNews.setAdapter(new GetWeiduxiaoxiAbapter(this, obj));
        }
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is taken as no network; otherwise only values[0] is passed on, and
        // handleMessage casts it by action.
        if (values == null) {
            ToastUtil.showToast(this, "亲,你没有开网络呢");
            return;
        }
        // A Message is used so that the list is filled on the handler's thread rather than on the
        // thread that delivers the callback.
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }
}
