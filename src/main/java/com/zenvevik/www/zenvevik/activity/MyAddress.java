/*
 * Shows the user's saved address list and lets the user edit, add or delete entries. The list
 * arrives first through the launching intent. It is then replaced by whatever AddressActivity
 * returns, or by a fresh fetch after a delete. Deleting runs as a chain of numbered controller
 * actions: long press, confirm dialog, request 65, result 66, refetch 67, list 68. Results reach
 * the screen through onModeChange, which posts them to mHandler so every list update runs on the
 * handler's thread.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.MyDiZhiAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.MyAddressController;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.List;

public class MyAddress extends BaseActivity implements IModelChangedListener{


    private RelativeLayout mReturn;
    private RelativeLayout mAddress;
    private ListView mGetdiz_vl;
    private MyDiZhiAdapter mdapter;
    private String mtoken;
    /**
     * Current list behind the adapter; item click and long press index into its data by row
     * position, so it is replaced together with the adapter each time.
     */
    private MyDiZhi mydizhi;
    private MyAddressController mController;
    private RelativeLayout mRevise_iv;

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and
     * handleMessage runs on the thread that owns the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 66: //删除地址结果
                    Reset reset = (Reset) msg.obj;
                    // Reset status is a String; only "0" triggers the refetch, and any other value
                    // ends the delete chain with no message.
                    if (reset.getStatus().equals("0")){
                        mController.sendAsyncMessage(67,mtoken); //重新获取地址列表
                    }
                    break;
                case 68: //地址列表
                    // Result of the refetch requested with action 67.
                    setui((MyDiZhi) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the adapter from the refreshed list and reports the delete outcome; on a non-zero
     * int status the old list and adapter stay in place.
     */
    private void setui(MyDiZhi mydizhi) {
        if (mydizhi.getStatus() == 0){
            this.mydizhi = mydizhi;
            mdapter = new MyDiZhiAdapter(MyAddress.this,mydizhi);
            mGetdiz_vl.setAdapter(mdapter);
            ToastUtil.showToast(MyAddress.this, "删除成功!");
        }else {
            ToastUtil.showToast(MyAddress.this, "删除失败! 从新删除");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
        initUi();
        mController = new MyAddressController(this);
        mController.setListener(this);
        final Intent intent = getIntent();
        String tab = intent.getStringExtra("tab");
        // Switching on a String throws NullPointerException when the extra is absent, so callers
        // must send tab; only "1" loads the passed-in list and token, and other values leave
        // mydizhi and mtoken null.
        switch (tab){
            case "1":
                mtoken = intent.getStringExtra("mtoken");
                mydizhi = (MyDiZhi) intent.getSerializableExtra("mydizhi");
                mdapter = new MyDiZhiAdapter(MyAddress.this,mydizhi);
                mGetdiz_vl.setAdapter(mdapter);

                break;
        }
        //点击,进入修改地址页面
        mGetdiz_vl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the row index in the adapter built from this same mydizhi, so
                // get(position) lines up with the tapped row.
                List<MyDiZhi.DataEntity> mydizhiData = mydizhi.getData();
                Intent intent = new Intent(MyAddress.this, com.zenvevik.www.zenvevik.activity.AddressActivity.class);
                // tab "1" with request code 1 opens AddressActivity in edit mode, prefilled with
                // the row's fields; the result is handled in onActivityResult.
                intent.putExtra("tab", "1");
                intent.putExtra("mtoken", mtoken);
                intent.putExtra("pk_dizhi_id", mydizhiData.get(position).getPk_user_address_id());
                intent.putExtra("tabname", "修改地址");
                intent.putExtra("uesrname",mydizhiData.get(position).getAddressee());
                intent.putExtra("phone",mydizhiData.get(position).getMobile());
                intent.putExtra("proviver",mydizhiData.get(position).getProvince());
                intent.putExtra("city", mydizhiData.get(position).getCity());
                intent.putExtra("district", mydizhiData.get(position).getDistrict());
                intent.putExtra("street", mydizhiData.get(position).getStreet());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
            }
        });
        //长按,删除地址
        mGetdiz_vl.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<MyDiZhi.DataEntity> mydizhiData = mydizhi.getData();
                String pk_user_address_id = mydizhiData.get(position).getPk_user_address_id();
                logoutclick(pk_user_address_id);
                // Returning true consumes the long press so the item click listener does not also
                // open the edit screen.
                return true;
            }
        });

        //收货地址,进入添加收货地址页面
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddress.this, com.zenvevik.www.zenvevik.activity.AddressActivity.class);
                // tab "2" with request code 2 opens the empty add form.
                intent.putExtra("tab", "2");
                intent.putExtra("tabname", "新增地址");
                intent.putExtra("mtoken", mtoken);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
//初始化控件
    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.set_gender_tv1);
        mAddress = (RelativeLayout) findViewById(R.id.add_xindiz);
        mGetdiz_vl = (ListView) findViewById(R.id.diz_lv);
        mRevise_iv = (RelativeLayout) findViewById(R.id.uqget_iv);

    }

    //活动返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both edit (1) and add (2) expect the updated MyDiZhi under "mydizhi"; resultCode is not
        // checked, and a null data Intent, as when the user backs out, keeps the current list.
        switch (requestCode){
            case 1:
            case 2:
                if (data != null){
                    mydizhi = (MyDiZhi) data.getSerializableExtra("mydizhi");
                    mdapter = new MyDiZhiAdapter(MyAddress.this,mydizhi);
                    mdapter.notifyDataSetChanged();
                    mGetdiz_vl.setAdapter(mdapter);

                }
                break;
        }
    }
    //删除地址
    private void logoutclick(final String address_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("亲,您确定要删除这条收货地址吗?");

        //添加AlertDialog.Builder对象的setPositiveButton()方法
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Action 65 asks the controller to delete by token and address id; its answer
                // comes back as action 66 in mHandler.
                mController.sendAsyncMessage(65,mtoken,address_id);
            }
        });
        // A null listener just dismisses the dialog, sending no request.
        builder.setNegativeButton("取消", null);
        //创建AlertDialog对象
        AlertDialog dialog = builder.create();
        //显示对话框
        dialog.show();
    }

//传来的值
    @Override
    public void onModeChange(int action, Object... values) {
        Message mag = new Message();
            mag.what = action;
            // Only the first value is forwarded; actions 66 and 68 each carry a single result
            // object.
            mag.obj = values[0];
            mHandler.sendMessage(mag);
    }


}
