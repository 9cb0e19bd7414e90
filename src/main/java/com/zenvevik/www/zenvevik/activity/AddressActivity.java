/*
 * Form for adding or editing an address: name, phone, detailed address, and a province, city and
 * district chosen from a popup. The "tab" extra picks the mode. "1" pre-fills the fields and saves
 * with action 69, including pk_dizhi_id. "2" and "3" both save with action 61. Choosing a region
 * sends action 39; a code 40 reply holding Get_sheng opens AddressPopupWindow, whose onChange
 * callback stores the three region ids. After a save, a status "0" reply on 62 or 70 sends action
 * 63 to refetch the list. A code 64 reply with status 0 returns the MyDiZhi to the caller and
 * closes the form.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Get_sheng;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.AddressCotroller;
import com.zenvevik.www.zenvevik.protocol.IAddressChangedListener;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.ui.AddressPopupWindow;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

public class AddressActivity extends BaseActivity implements View.OnClickListener, IModelChangedListener, IAddressChangedListener {

    private ImageView mReturn;
    private TextView mNext;
    private EditText mUsername;
    private EditText mPhone;
    private EditText mDetailed;
    private TextView mProviver;
    private TextView mCity;
    private TextView mDistrict;
    private RelativeLayout mAdddiqu;
    private AddressPopupWindow menuWindow;
    private TextView mTabname;
    private Get_sheng obj;
    private String mProviver_id;
    private String mCity_id;
    private String mDistrict_id;
    private AddressCotroller mCotroller;
    private String mtoken;
    private String pk_dizhi_id;
    /**
     * Dispatches by action code. Code 40 also keeps the region data in the obj field before
     * opening the popup.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 40:
                    obj = (Get_sheng) msg.obj;
                    setui(obj);
                    break;
                case 62:
                    setdifh((Reset) msg.obj);
                    break;
                case 64:
                    tacui((MyDiZhi) msg.obj);
                    break;
                case 70:
                    rovise((Reset)msg.obj);
                    break;
            }
        }
    };

    private void rovise(Reset obj) {
        // This is the reply to an edit (action 69). Success refetches the list with action 63,
        // exactly as adding does.
        if (obj.getStatus().equals("0")) {
            mCotroller.sendAsyncMessage(63,mtoken);
        }else{
            ToastUtil.showToast(AddressActivity.this,"修改失败");
        }
    }

    private void tacui(MyDiZhi obj) {
        // The caller receives the list under result code 1 and key "mydizhi". A non-zero status
        // does nothing and leaves the form open.
        if (obj.getStatus()==0) {
            Intent intent =new Intent();
            intent.putExtra("mydizhi",obj);
            setResult(1,intent);
            finish();
        }
    }

    /**
     * 地址添加后刷新页面
     * @param obj
     */
    private void setdifh(Reset obj) {
        //如果添加成功 我们就重新联网拉去服务器的地址列表 刷新页面
        if (obj.getStatus().equals("0")) {
            mCotroller.sendAsyncMessage(63,mtoken);
        }else{
            ToastUtil.showToast(AddressActivity.this,"添加失败");
        }
    }

    /**
     * 显示选择地区的弹窗
     * @param obj
     */
    private void setui(final Get_sheng obj) {
        // The popup only opens for status 0. The address11 view supplies the window it is shown
        // in, anchored at the bottom centre.
        if (obj.getStatus()==0) {
            menuWindow = new AddressPopupWindow(this, itemsOnClick,obj,mtoken);
            menuWindow.showAtLocation((View) this.findViewById(R.id.address11),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Selections in the popup come back through onChange, which fills both the names and
            // the ids.
            menuWindow.setOnAddressChangedListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initUi();
        Intent intent =getIntent();

        mCotroller = new AddressCotroller(this);
        mCotroller.setListener(this);
        //拿到界面标识
        final String tab =intent.getStringExtra("tab");
        // With a missing or unrecognised tab, mtoken stays null and every request sends a null
        // token.
        if (tab!=null) {
            switch (tab){
                case "1"://修改地址
                    mtoken =intent.getStringExtra("mtoken");
                    // Edit mode pre-fills only the region names, not their ids. Saving without
                    // reopening the picker therefore finds all three ids null and shows the
                    // reselect dialog.
                    pk_dizhi_id = intent.getStringExtra("pk_dizhi_id");
                    mTabname.setText(intent.getStringExtra("tabname"));
                    // The extra key is read as "uesrname".
                    mUsername.setText(intent.getStringExtra("uesrname"));
                    mPhone.setText(intent.getStringExtra("phone"));
                    mProviver.setText(intent.getStringExtra("proviver"));
                    mCity.setText(intent.getStringExtra("city"));
                    mDistrict.setText(intent.getStringExtra("district"));
                    mDetailed.setText(intent.getStringExtra("street"));
                    break;
                case "2"://添加地址
                    mtoken =intent.getStringExtra("mtoken");
                    mTabname.setText(intent.getStringExtra("tabname"));
                    break;
                case "3":
                    mtoken =intent.getStringExtra("mtoken");
                    break;
            }
        }
        //选择地区的点击
        mAdddiqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click requests the region data again, and the popup is built from the
                // reply.
                mCotroller.sendAsyncMessage(39,mtoken);
            }
        });
        //保存的点击监听
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username =mUsername.getText().toString();
                String phone=mPhone.getText().toString().trim();
                String detailed = mDetailed.getText().toString();

                // Fields are checked in this order: username, phone, detailed address. Only phone
                // is trimmed, so a name or address made of spaces passes.
                if (!username.equals("")) {
                    if (!phone.equals("")) {
                        if (!detailed.equals("")) {
                            // onChange sets all three ids together, so they are either all null
                            // (nothing picked yet) or all set.
                            if (mProviver_id==null&&mCity_id==null&&mDistrict_id==null) {
                                //创建对话框
                                logoutclick();
                            }else{
                                // If any level's id is "0", nothing is sent and no message is
                                // shown.
                                if (!mProviver_id.equals("0") && !mCity_id.equals("0") && !mDistrict_id.equals("0")) {
                                    // The action depends on the mode. Edit sends 69 with
                                    // pk_dizhi_id after the token. Modes 2 and 3 send identical 61
                                    // requests without it.
                                    if (tab.equals("1")) {
                                        //1修改地址
                                        mCotroller.sendAsyncMessage(69, mtoken,pk_dizhi_id,mProviver_id,mCity_id, mDistrict_id, detailed, username, phone);
                                    }
                                    if (tab.equals("2")) {
                                        //2是添加
                                        mCotroller.sendAsyncMessage(61, mtoken, mProviver_id, mCity_id, mDistrict_id, detailed, username, phone);
                                    }
                                    if (tab.equals("3")) {
                                        //3也是添加
                                        mCotroller.sendAsyncMessage(61, mtoken, mProviver_id, mCity_id, mDistrict_id, detailed, username, phone);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showToast(AddressActivity.this, "详细地址不能为空!");
                        }
                    } else {
                        ToastUtil.showToast(AddressActivity.this, "电话号码不能为空!");
                    }
                } else {
                    ToastUtil.showToast(AddressActivity.this, "用户名不能为空!");
                }
            }
        });
        //  返回的点击监听
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_notification_no_anim,R.anim.anim_nofitication_activity_exit);
            }
        });
    }
    /**
     * Passed to AddressPopupWindow as its item click handler; its body is empty.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
        }
    };
    @Override
    protected void initUi() {
        mAdddiqu = (RelativeLayout) findViewById(R.id.xuanzhe);
        mReturn = (ImageView) findViewById(R.id.iv_return);
        mProviver = (TextView) findViewById(R.id.address_proviver);
        mCity = (TextView) findViewById(R.id.address_city);
        mDistrict = (TextView) findViewById(R.id.address_district);
        mNext = (TextView) findViewById(R.id.address_next_tv);
        mTabname = (TextView) findViewById(R.id.address_tab_name);
        mUsername = (EditText) findViewById(R.id.address_add_usernaem);
        mPhone = (EditText) findViewById(R.id.address_add_pendst);
        mDetailed = (EditText) findViewById(R.id.address_xd_et);

    }

    /**
     * Required by View.OnClickListener; this does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onModeChange(int action, Object... values) {
        Message mag =new Message();
        mag.what=action;
        // Only the first value reaches the handler, so values must hold at least one element.
        mag.obj=values[0];
        mHandler.sendMessage(mag);
    }

    @Override
    public void onChange(Get_sheng.DataEntity province, Get_sheng.DataEntity city, Get_sheng.DataEntity district, String Proviver_id, String City_id, String District_id) {
        // Shows the chosen names and keeps the ids, which the save click requires to be non-null
        // and not "0".
        mProviver.setText(province.getName());
        mCity.setText(city.getName());
        mDistrict.setText(district.getName());
        mProviver_id =Proviver_id;
        mCity_id =City_id;
        mDistrict_id =District_id;
    }
    private void logoutclick() {
        // The dialog has only a title and a message, with no buttons.
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请从新选择地区");
        AlertDialog dialog =builder.create();
        dialog.show();
    }
}
