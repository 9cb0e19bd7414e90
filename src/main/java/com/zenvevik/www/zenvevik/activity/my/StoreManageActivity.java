/*
 * Store management menu. It opens promotions, limited buys and store info, and shows a notice for
 * the goods entry. Store info is requested through StoreMangerController by sending message 47
 * with the token read from TokenDao in onCreate. The controller answers through onModeChange,
 * which forwards the action and its first value to mHandler, so the result is handled in
 * handleMessage. Action 48 carries a StoreInfo, and a status of "0" opens StoreInfoActivity.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.StoreInfo;
import com.zenvevik.www.zenvevik.controller.StoreMangerController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;

public class StoreManageActivity extends BaseActivity implements View.OnClickListener, IModelChangedListener{
    /**
     * Created in onCreate with this activity as its listener, before any click can send a request.
     */
    private StoreMangerController mController;
    /**
     * Loaded from TokenDao under "token"; sent with request 47 and passed on to StoreInfoActivity.
     */
    private String token;
    /**
     * A Handler built with no arguments is tied to the thread that creates it, here the activity's
     * main thread, so controller results reach the views through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 店铺信息已获取
                case 48:
                    // For action 48, obj must be a StoreInfo.
                    StoreInfo storeinfo= (StoreInfo) msg.obj;
                    serui(storeinfo);
                    break;

                default:
                    break;
            }
        }
    };

    private void serui(StoreInfo storeinfo) {
        // Only status "0" opens the info screen; other statuses are dropped without a message.
        if(storeinfo.getStatus().equals("0")){
            Intent intent=new Intent(StoreManageActivity.this,StoreInfoActivity.class);
            intent.putExtra("token",token);
            intent.putExtra("storeinfo",storeinfo);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manage);
        mController = new StoreMangerController(this);
        mController.setListener(this);
        initUi();
        TokenDao tokenDao=new TokenDao(this);
        token=tokenDao.querytoken("token");
    }

    @Override
    protected void initUi() {
        ImageView ivStoreInfo = (ImageView) findViewById(R.id.iv_store_manage_store_info);
        ivStoreInfo.setOnClickListener(this);
        ImageView ivGoodInfo= (ImageView) findViewById(R.id.iv_store_manage_good_info);
        ivGoodInfo.setOnClickListener(this);
        ImageView ivFavorable = (ImageView) findViewById(R.id.iv_store_favorable);
        ivFavorable.setOnClickListener(this);
        RelativeLayout mReturn = (RelativeLayout) findViewById(R.id.rl_store_manage_title_return);
        mReturn.setOnClickListener(this);
        ImageView ivLimitBuy = (ImageView) findViewById(R.id.iv_store_manage_limit_buy);
        ivLimitBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.rl_store_manage_title_return:
                this.finish();
                break;
            case R.id.iv_store_manage_store_info:
                // 请求店铺信息
                mController.sendAsyncMessage(47, token);
                break;
            case R.id.iv_store_manage_good_info:
                // The goods entry only shows a notice.
                logoutclick3("改功能暂未开放!");
                break;
            case R.id.iv_store_manage_limit_buy:
                startActivity(new Intent(this,LimitProductShowActivity.class));
                break;
            case R.id.iv_store_favorable:
                startActivity(new Intent(this,ShowFavorableActivity.class));
                break;
        }
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // Every action is forwarded, but the handler acts only on 48; only values[0] is kept, and
        // an empty values array throws.
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }

    private void logoutclick3(String hihs) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(hihs);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
