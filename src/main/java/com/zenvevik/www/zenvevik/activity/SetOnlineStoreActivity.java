/*
 * Collects a merchant's shop details and two identity photos and submits them as a merchant
 * registration. On creation it reads the token, coordinates and region from the application object
 * and pre-fills the city and street fields. Taps open sub-screens for the shop description and
 * business category, or an image selector for the front and back photos. Each chosen photo is
 * previewed at once and uploaded on a worker thread, and its returned save URL is kept in a field
 * until submission. Category lookups and the submission go through the controller, whose replies
 * arrive in onModeChange and are passed to the handler before the UI reacts.
 */
package com.zenvevik.www.zenvevik.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Getliemu;
import com.zenvevik.www.zenvevik.bean.Picturebean;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.controller.MerchantsController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.ui.LoadingDailog;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.IntentUtils;
import com.zenvevik.www.zenvevik.utils.PhotoUpLoadUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.List;

/**
 * 提交认证商户    设置上网店
 */
public class SetOnlineStoreActivity extends BaseActivity implements IModelChangedListener {

    // 商户名称
    private EditText mShop_name;
    // 商户电话
    private EditText mShop_phone;
    // 商店地址省份城市
    private EditText mCity_ed;
    // 详细的街道
    private EditText mJie_dao;
    private RelativeLayout mStore_jieshao;
    private RelativeLayout mleimu;
    private RelativeLayout mReturn;
    private RelativeLayout mRuzhu;
    private TextView mLeibie_name;
    private TextView mjieshao_text;
    /**
     * 经营者姓名
     */
    private EditText mUsername;
    // 正面
    private RelativeLayout mFront;
    // 反面
    private RelativeLayout mReverse;
    private ImageView mR_zheng;
    private ImageView mR_fan;
    private MerchantsController mController;
    private LoadingDailog mLoadingDailog;
    private LoadingDailog mLoadingDailog2;
    /**
     * Category id returned by the picker under request code 3; submission is refused while it is
     * null or "0".
     */
    private String leixing_id;
    /**
     * Token and location values are filled once in onCreate from the application object; latitude
     * and longitude are kept as text because they go straight into the submission call.
     */
    private String mtoken;
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String district;
    //正面
    private String mr_zhengmian;
    //反面
    private String mr_fanmian;
    /**
     * Parsed reply of the most recent photo upload, written from the upload threads.
     */
    private Picturebean picturebean;
    /**
     * Where the image selector stores a camera shot; set in initData and left null when external
     * storage is not mounted.
     */
    private String picSavePath;
    /**
     * Values stored in curPosition for the front and back photo; onActivityResult matches them as
     * the literals 3 and 4.
     */
    private static final int THREE = 3;
    private static final int FOUR = 4;
    /*
    * 判断是哪个被点击的
    * */
    private int curPosition = 0;
    /**
     * Created with the activity on the main thread, so messages posted from onModeChange run their
     * UI work there; what 8 carries a category reply, 82 the registration reply, and any other
     * code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 8:
                        setleimu((Getliemu) msg.obj);
                        break;
                    //入驻返回
                    case 82:
                        ruhuui((Reset) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only status "0" and "1" are acted on. On "0" the stored user type is set to "2" in the token
     * database, and the activity jumps home and closes only if that write reports success; on "1"
     * the server message is shown in a dialog offering a support call.
     */
    private void ruhuui(Reset reset) {
        //吐司显示结果
        if (reset.getStatus().equals("0")) {
            mLoadingDailog.dismiss();
            ToastUtil.showToast(this, reset.getMsg());
            boolean update = new TokenDao(this).update("types", "2");
            if (update){
                IntentUtils.startActivityAndFinish(this, HomeActivity.class);
            }
        }

        if (reset.getStatus().equals("1")) {
            mLoadingDailog.dismiss();
            logoutclick6(reset.getMsg());
        }
    }

    /**
     * A status of 0 opens the category picker with the whole reply as the "leimu" extra; the pick
     * comes back under request code 3, where leixing_id and the label are filled. Any other status
     * does nothing.
     */
    private void setleimu(Getliemu getliemu) {
        int status = getliemu.getStatus();
        if (status == 0) {
            Intent mIntent = new Intent(this, jingyingActivity.class);
            mIntent.putExtra("leimu", getliemu);
            startActivityForResult(mIntent, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_online_store);
        initUi();
        initData();
        // 控制层
        mController = new MerchantsController(this);
        // 设置监听
        mController.setListener(this);
        // 获取地理位置等等
        MyApplication my = (MyApplication) getApplication();
        // The token is read once here and reused for the submission and both photo uploads.
        mtoken = my.getMtoken();
        double latitude1 = my.getLatitude();
        double v = my.getLongitude();
        // Coordinates are kept as their String.valueOf text, e.g. 31.2 becomes "31.2".
        latitude = String.valueOf(latitude1);
        longitude = String.valueOf(v);

        province = my.getProvince();
        city = my.getCity();
        district = my.getDistrict();
        String address = my.getAddress();


        // When a province is known and the full address contains province+city+district, that
        // joined text goes to the city field and the rest to the street field; e.g. province "A",
        // city "B", district "C" and address "ABC 5 Road" give "ABC" and " 5 Road". Otherwise both
        // fields stay empty for the user.
        if (province != null) {
            String shudle = province + city + district;
            if (address.contains(shudle)) {
                String replace = address.replace(shudle, "");
                mCity_ed.setText(shudle);
                mJie_dao.setText(replace);

            }

        }

        // Opens the description editor with tab "1"; its text comes back under request code 1 as
        // the "jieshao" extra.
        mStore_jieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到二级界面之后
                // requestCode = 1
                startActivityForResult(new Intent(SetOnlineStoreActivity.this, Store_jieshao_Activity.class).putExtra("tab", "1"), 1);
            }
        });

        // Asks the controller for categories with action 7 using a freshly read token; the
        // handler's case 8 expects the category reply and opens the picker.
        mleimu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取商店的类目
                MyApplication my = (MyApplication) getApplication();
                String mtoken = my.getMtoken();
                mController.sendAsyncMessage(7, mtoken);
            }
        });
        // 正面
        mFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector returns only later through onActivityResult, so setting curPosition
                // after opening it still happens before the result is read.
                choseOrTakeOnePic();
                curPosition = THREE;
            }
        });

        // 反面
        mReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the back photo slot, which is read when the selector result arrives.
                choseOrTakeOnePic();
                curPosition = FOUR;
            }
        });
        // 后退
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //启动入驻

        mRuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //执行入住
                ruzhu();
            }
        });
    }

    /**
     * Submission requires a non-empty shop name, phone, operator name and token, plus a chosen
     * category other than "0". The controller receives action 81 with its arguments in a fixed
     * order: token, operator name, front and back photo URLs, region, street, phone, coordinates,
     * shop name and category id. The busy dialog stays up until ruhuui or a null reply in
     * onModeChange dismisses it.
     */
    private void ruzhu() {
        // 获取商户名
        String Shop_name = mShop_name.getText().toString().trim();
        //获取商店的电话
        String Shop_phone = mShop_phone.getText().toString().trim();
        // 获取城市
        mCity_ed.getText().toString();
        // 获取街道
        String Address = mJie_dao.getText().toString();
        //获取姓名
        String Username = mUsername.getText().toString().trim();


        // 发送异步网络请求
        if (!Shop_name.equals("") && !Shop_phone.equals("") && !Username.equals("") && !mtoken.equals("")
                && leixing_id != null && !leixing_id.equals("0")) {
            // 异步操作开始入驻
            mController.sendAsyncMessage(81, mtoken, Username, mr_zhengmian, mr_fanmian, province, city, district, Address, Shop_phone,
                    latitude, longitude, Shop_name, leixing_id);
            //显示入驻中
            mLoadingDailog.show();

        } else {
            ToastUtil.showToast(this, "填写的信息有误,请从新填写");
        }
    }

    @Override
    protected void initUi() {
        // Two busy dialogs: the first covers the submission, the second covers photo uploads.
        mLoadingDailog = new LoadingDailog(this, R.style.CustomDialog, "正在入驻...");
        mLoadingDailog2 = new LoadingDailog(this, R.style.CustomDialog, "正在上传...");


        // 商户名称
        mShop_name = (EditText) findViewById(R.id.online_name);
        // 商户电话
        mShop_phone = (EditText) findViewById(R.id.online_phone);
        // 经营城市
        mCity_ed = (EditText) findViewById(R.id.online_chengshi);
        // 经营街道
        mJie_dao = (EditText) findViewById(R.id.online_jiedao);
        // 商店介绍
        mStore_jieshao = (RelativeLayout) findViewById(R.id.online_jieshao);
        // 选择类目
        mleimu = (RelativeLayout) findViewById(R.id.online_leimu);
        // 后退
        mReturn = (RelativeLayout) findViewById(R.id.online_return);
        // 入驻
        mRuzhu = (RelativeLayout) findViewById(R.id.online_ruzhu);
        // 经营类目名称
        mLeibie_name = (TextView) findViewById(R.id.set_online_tv555);
        // 取出简介的内容
        mjieshao_text = (TextView) findViewById(R.id.set_onleine_tv31);
        // 经营姓名
        mUsername = (EditText) findViewById(R.id.set_user_online_name1);
        // 给两个条目添加点击事件（手机的正反面）
        // 正面
        mFront = (RelativeLayout) findViewById(R.id.online_zhengmian);
        // 反面
        mReverse = (RelativeLayout) findViewById(R.id.online_fanmian);
        mR_zheng = (ImageView) findViewById(R.id.ivonline_Photo3);
        mR_fan = (ImageView) findViewById(R.id.ivonline_Photo4);
    }

    /**
     * Results are routed by request code: 1 is the shop description, 3 the category pick and 1002
     * the image selector. A null Intent, as on cancel, leaves the screen unchanged for these three
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    String jieshao = data.getExtras().getString("jieshao");
                    mjieshao_text.setText(jieshao);
                }
                break;

            case 3:
                if (data != null) {
                    String leixing_name = data.getExtras().getString("leixing_name");
                    leixing_id = data.getExtras().getString("leixing_id");
                    mLeibie_name.setText(leixing_name);
                }
                break;
            case 6:
                data.getExtras().getString("quantity");
                data.getExtras().getStringArray("arr");
                break;
            case 1002:
                // 选择图片被取消时没有数据
                if (data == null) {
                    break;
                }
                // The selector runs in single-select mode, so the first path is the picked image.
                List<String> pathList = data.getStringArrayListExtra("select_result");
                String path = pathList.get(0);
                final File file = new File(path);
                // curPosition tells which button opened the selector, 3 for front and 4 for back;
                // any other value ignores the picture.
                switch (curPosition){
                // 正面
                case 3:
                    // The preview is set before the upload starts, so it appears whatever the
                    // upload's outcome.
                    Glide.with(SetOnlineStoreActivity.this).load(path).into(mR_zheng);
                    mLoadingDailog2.show();
                    // The upload runs on its own thread. The save URL is kept only when the reply
                    // parses and carries a data object; otherwise the field keeps its previous
                    // value.
                    new Thread() {
                        @Override
                        public void run() {
                            String imgurl = "http://api.zenvevik.example/user/user/upload-image?img_type=3&token=" + mtoken;
                            String uploadFileAndParameters = PhotoUpLoadUtil.upLoadPhoto(imgurl, file);
                            picturebean = JSON.parseObject(uploadFileAndParameters, Picturebean.class);
                            if (picturebean != null && picturebean.getData() != null) {
                                mr_zhengmian = picturebean.getData().getSave_url();
                                Log.i("uploader", picturebean.toString());
                                Log.i("uploader", mr_zhengmian + "打印了...");
                            }
                            mLoadingDailog2.dismiss();
                        }
                    }.start();
                    break;
                //反面
                case 4:
                    // Same upload as the front photo, but the URL lands in mr_fanmian.
                    Glide.with(SetOnlineStoreActivity.this).load(path).into(mR_fan);
                    mLoadingDailog2.show();
                    new Thread() {
                        @Override
                        public void run() {
                            String imgurl = "http://api.zenvevik.example/user/user/upload-image?img_type=3&token=" + mtoken;
                            String uploadFileAndParameters = PhotoUpLoadUtil.upLoadPhoto(imgurl, file);
                            picturebean = JSON.parseObject(uploadFileAndParameters, Picturebean.class);
                            if (picturebean != null && picturebean.getData() != null) {
                                mr_fanmian = picturebean.getData().getSave_url();
                                Log.i("uploader", picturebean.toString());
                                Log.i("uploader", mr_fanmian + "打印了...");
                            }
                            mLoadingDailog2.dismiss();
                        }
                    }.start();
                    break;
                default:
                    break;
            }
                break;
            default:
                break;
        }
    }

    /**
     * A null values array is treated as no network: the submit dialog is closed and a toast is
     * shown. Otherwise only the first value is forwarded, wrapped in a Message whose what is the
     * action code, so the handler deals with it on the main thread.
     */
    @Override
    public void onModeChange(int action, Object... values) {
        if (values == null) {
            mLoadingDailog.dismiss();
            ToastUtil.showToast(this, "亲,你没有开网络呢");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }

    // 用来选择或拍照商家正反面
    private void choseOrTakeOnePic() {
        // Request code 1002 ties the selector's result to that case in onActivityResult, and
        // camera shots are written to picSavePath.
        ImageConfig imageConfig = new ImageConfig.Builder(
                new GlideLoader())
                // 状态栏颜色
                .steepToolBarColor(getResources().getColor(R.color.zuti))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.zuti))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.baishe))
                // 开启单选
                .singleSelect()
                // 开启拍照功能
                .showCamera()
                // 拍照后存放的图片路径
                .filePath(picSavePath)
                .requestCode(1002)
                .build();
        ImageSelector.open(SetOnlineStoreActivity.this, imageConfig);
    }

    /**
     * Points picSavePath at pic.jpg in the external storage root, so every camera shot reuses that
     * one file; when storage isn't mounted the path stays null.
     */
    private void initData() {
        // isSdcardMounted
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File savePicFile = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
            picSavePath = savePicFile.getPath();
        }
    }

    // 弹出对话框
    private void logoutclick6(String tishi) {
        // 创建一个对话框
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Shows the server's rejection message with a support number. The positive button places
        // the call only when CALL_PHONE is already granted, otherwise the tap does nothing; the
        // negative button just closes the dialog.
        dialog.setTitle("提示");
        dialog.setMessage(tishi + "建议打公司客服电话400-555-0100 询问");
        dialog.setPositiveButton("立即拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent dialIntent = new Intent();
                dialIntent.setAction(Intent.ACTION_CALL); //设置动作
                Uri data = Uri.parse("tel:" + "4005550100");
                dialIntent.setData(data);  //设置数据
                if (ActivityCompat.checkSelfPermission(SetOnlineStoreActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(dialIntent); //激活Activity组件
                }
            }
        });
        // 消除
        dialog.setNegativeButton("取消", null);
        // 创建出来
        AlertDialog alertDialog = dialog.create();
        // 展示AlertDialog
        alertDialog.show();
    }
}
