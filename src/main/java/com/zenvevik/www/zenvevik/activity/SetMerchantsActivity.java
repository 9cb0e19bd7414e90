/*
 * Collects a merchant's store application on one screen and submits it through
 * MerchantsController. onCreate binds the views and fills the region and street fields from the
 * location held in MyApplication. It then wires each row either to a child screen started for a
 * result or to the image selector. onActivityResult copies each child screen's extras into fields;
 * for a picked photo it compresses the file, uploads it on a worker thread and keeps the returned
 * save_url for that slot. ruzhu checks those fields in a fixed order and sends action 17, and
 * controller replies arrive in onModeChange, which posts them to mHandler so setleimu or ruhuui
 * run on the main thread.
 */
package com.zenvevik.www.zenvevik.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.DataBean;
import com.zenvevik.www.zenvevik.bean.Getliemu;
import com.zenvevik.www.zenvevik.bean.Picturebean;
import com.zenvevik.www.zenvevik.bean.Reset;
import com.zenvevik.www.zenvevik.bean.ResultBean;
import com.zenvevik.www.zenvevik.controller.MerchantsController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.ui.LoadingDailog;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.PhotoUpLoadUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/*
* 入住商铺
* */

public class SetMerchantsActivity extends BaseActivity implements IModelChangedListener {


    // 店铺名称
    private EditText mShop_name;
    // 联系电话
    private EditText mShop_phone;
    // 城市
    private EditText mShengshi;
    //街道
    private EditText mAddress;
    //  店铺介绍
    private RelativeLayout mStore_jieshao;
    // 经营类目
    private RelativeLayout mleimu;
    //    店铺头像
    private RelativeLayout mShangdian_touxiantg;
//    营业执照
    private RelativeLayout mYinye_zhiyao;
//    Wi-Fi
    private RelativeLayout mWifi;
//   停车场
    private RelativeLayout mTinchechang;
//    店铺菜单
    private RelativeLayout mMenu;
//    BD名
    private RelativeLayout mBd_rl;
//    返回
    private RelativeLayout mReturn;
//    注册。
    private RelativeLayout mRuzhu;

    private TextView mCity;
    private TextView mStreet;
//wifi
    private TextView mwifi_tv;
//菜单
    private TextView mChose_tv;
//    类别名字
    private TextView mLeibie_name;
//  停车
    private TextView mTingche_tezxt;
//  介绍
    private TextView mjieshao_text;
//  BD名字
    private TextView mBD_text;
//    用户名
    private EditText mUsername;
//  正面
    private RelativeLayout mFront;
//    反面
    private RelativeLayout mReverse;
//    头像
   private ImageView mS_tou;
//    营业执照
    private ImageView mY_tou;
//正面
    private ImageView mR_zheng;
//    反面
    private ImageView mR_fan;

    /**
     * Created in onCreate after the views are bound, with this activity as its listener, so every
     * controller reply comes back through onModeChange.
     */
    private MerchantsController mController;
    /**
     * Category id from the category screen under request code 3; null until one is chosen, and
     * ruzhu rejects both null and "0".
     */
    private String leixing_id;
    /**
     * Store introduction text from request code 1; it may stay null and is sent as it is.
     */
    private String jieshao;
    /**
     * Parking flag: 0 until the parking screen answers, then 1 when it returns "有" and 2 for any
     * other text; ruzhu sends it as its decimal string.
     */
    private int store_park;
    /**
     * Wi-Fi text from request code 4; null makes the row show 未填写.
     */
    private String store_wifi;
    /**
     * Menu photo addresses from request code 7; ruzhu spreads at most the first five into imgin1
     * to imgin5.
     */
    private ArrayList<String> arr;

    /**
     * Token read from MyApplication in onCreate; it is sent with the submission, appended to every
     * upload URL and passed to the menu screen.
     */
    private String mtoken;
    /**
     * The coordinates and region are copied from MyApplication once in onCreate, so a later change
     * there does not reach this screen.
     */
    private String latitude ;
    private String longitude ;
    private String province ;
    private String city;
    private String district;

    /**
     * Uploaded store head image address; set only when an upload reply has status "0", cleared on
     * an upload error, and required by ruzhu.
     */
    private String save_url;
    /**
     * BD name from request code 8; ruzhu does not require it.
     */
    private String bdname;
    /**
     * Shown during uploads and during submission; dismissed by the upload callbacks and by ruhuui.
     */
    private LoadingDailog mLoadingDailog;
    /**
     * Slot codes for curPosition: 1 is the store head image, 2 the business licence, 3 the ID
     * front and 4 the ID back.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    /**
     * Which photo slot the next selector result belongs to; it is 0 until a photo row is tapped,
     * and a result that arrives with 0 matches no case, so nothing is previewed or uploaded.
     */
    private int curPosition = 0;
   // 身份证正反面上传后的存储路径
    private String mr_zhengmian;
    /**
     * Both ID fields hold server addresses after a successful upload; they are null before that
     * and after an upload error.
     */
    private String mr_fanmian;
    private  Picturebean picturebean;
    //营业执照路径
     private String myingye ;
    //图片路径
    private String picSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initUi binds the views that the address prefill and the listeners use,
        // and initData sets picSavePath before any photo row can open the selector.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_merchants);
        initUi();
        initData();
        mController = new MerchantsController(this);
        mController.setListener(this);
        MyApplication application = ((MyApplication) getApplication());
        mtoken = application.getMtoken();
        double latitudeValue = application.getLatitude();
        double longitudeValue = application.getLongitude();
        // The coordinates are turned into text here, so a latitude of 30.25 is sent as "30.25".
        latitude = String.valueOf(latitudeValue);
        longitude = String.valueOf(longitudeValue);
        province = application.getProvince();
        city = application.getCity();
        district = application.getDistrict();
        String address = application.getAddress();
        //得到详细地址
        if(province!=null){
            String substr = province+city+district;
            if (address.contains(substr)){
                String replace = address.replace(substr, "");
                mShengshi.setText(substr);
                mAddress.setText(replace);
            }
        }


        // Each child screen is started with its own request code (1 intro, 2 parking, 4 Wi-Fi, 7
        // menu, 8 BD name), and onActivityResult dispatches on that code.
        mStore_jieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SetMerchantsActivity.this, Store_jieshao_Activity.class).putExtra("tab","1"),1);
            }
        });

        mTinchechang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 startActivityForResult(new Intent(SetMerchantsActivity.this,TinchengActivty.class),2);
            }
        });

        // The category row does not open a screen directly: it asks the controller with action 7,
        // and setleimu opens the picker under code 3 once the reply arrives as action 8.
        mleimu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication application = (MyApplication) getApplication();
                String mtoken = application.getMtoken();
                mController.sendAsyncMessage(7,mtoken);
            }
        });

        mWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SetMerchantsActivity.this,StoreWifiActivity.class),4);
            }
        });

        // All four photo rows share one selector, and curPosition records which slot the result is
        // for. It is set after the selector opens, which works because the result only comes back
        // later through onActivityResult on the same thread.
        mShangdian_touxiantg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseOrTakeOnePic();
                curPosition = ONE;
            }
        });
        mYinye_zhiyao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseOrTakeOnePic();
                curPosition = TWO;
            }
        });
        mFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseOrTakeOnePic();
                curPosition = THREE;
            }
        });
        mReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseOrTakeOnePic();
                curPosition = FOUR;
            }
        });


       mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The menu screen receives the token, and its result carries a quantity label and
              // the arr list that case 7 reads.
              Intent mIntent = new Intent(SetMerchantsActivity.this,ChosePicActivity.class);
                mIntent.putExtra("token",mtoken);
                startActivityForResult(mIntent,7);
            }
        });

        mBd_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SetMerchantsActivity.this,SetBDname.class),8);
            }
        });

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Submission goes through ruzhu, which sends nothing unless every check passes.
        mRuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruzhu();
            }
        });

    }

    /**
     * Reads the form and spreads the menu list into five slots, then checks in order: an
     * 11-character phone, a chosen category, a non-empty region and street, the head image, the
     * licence, the real name, the ID front and the ID back. A last combined check also needs the
     * token, a shop name and a category id other than "0". The first failing check shows its own
     * dialog, and only a full pass sends action 17 and shows the loading dialog until ruhuui
     * dismisses it.
     */
    private void ruzhu() {
        String Shop_name = this.mShop_name.getText().toString().trim();
        String Shop_phone = this.mShop_phone.getText().toString().trim();
        // store_park becomes "0", "1" or "2" here, and "0" means the parking screen never
        // answered.
        String store_park1 = String.valueOf(store_park);
        String Shengshi = this.mShengshi.getText().toString().trim();
        String Address = this.mAddress.getText().toString().trim();
        String username = this.mUsername.getText().toString();
        /*
        * 店铺照片数组
        * */
        String imgin1 = null;
        String imgin2 = null;
        String imgin3 = null;
        String imgin4 = null;
        String imgin5 = null;
        // Index i picks the slot: a list of three addresses fills imgin1 to imgin3 and leaves
        // imgin4 and imgin5 null. Items after the fifth match no case and are dropped, and a null
        // list leaves all five null.
        if(arr!=null) {
            for (int i = 0; i < arr.size(); i++) {
                switch (i) {
                    case 0:
                        imgin1 = arr.get(i);
                        break;
                    case 1:
                        imgin2 = arr.get(i);
                        break;
                    case 2:
                        imgin3 = arr.get(i);
                        break;
                    case 3:
                        imgin4 = arr.get(i);
                        break;
                    case 4:
                        imgin5 = arr.get(i);
                        break;
                }
            }
        }

        // Only the length is checked: "13800138000" passes, while a ten-digit number or one
        // written with a "+86" prefix fails here.
        if(Shop_phone.length()==11){
            if(leixing_id!=null){
                if(!Shengshi.equals("")&&!Address.equals("")){
                    if(save_url!=null){
                            if(myingye!=null) {
                                    if(!username.equals("")) {
                                        if(mr_zhengmian!=null) {
                                            if(mr_fanmian!=null) {
                                                // This check repeats the earlier null tests and adds
                                                // the token and the shop name, so a missing shop
                                                // name or token only gets the generic message below.
                                                if(mtoken!=null&&!Shop_name.equals("")&&!Shop_phone.equals("")&&!username.equals("")&&leixing_id!=null&&save_url!=null&&mr_zhengmian!=null
                                                        &&mr_fanmian!=null&&myingye!=null){

                                                    // Empty strings pass the null checks above, so this
                                                    // layer rejects empty upload addresses and a
                                                    // category id of "0".
                                                    if(mtoken!=null&&!Shop_name.equals("")&&!Shop_phone.equals("")
                                                            &&!username.equals("")&&!leixing_id.equals("0")&&!save_url.equals("")
                                                            &&!mr_zhengmian.equals("")&&!mr_fanmian.equals("")&&!myingye.equals("")) {

                                                        // The argument order is the controller's contract
                                                        // for action 17; jieshao, store_wifi, bdname and any
                                                        // unused photo slots may be null here.
                                                        mController.sendAsyncMessage(17, mtoken, username, mr_zhengmian,
                                                                mr_fanmian, province, city, district, Address, Shop_phone,
                                                                myingye, latitude, longitude, leixing_id, Shop_name,
                                                                save_url, store_wifi, store_park1, imgin1, imgin2, imgin3,
                                                                imgin4, imgin5, bdname, jieshao);
                                                        mLoadingDailog.show();
                                                    }else {
                                                        logoutclick5("填写的信息有误,请认真核对后在入驻....");
                                                    }
                                                } else{
                                                    logoutclick5("填写的信息有误,请认真核对后在入驻....");
                                                    }

                                            }else {
                                                logoutclick5("身份证反面上传失败,请重新上传!");
                                            }
                                        }else {
                                            logoutclick5("身份证正面上传失败,请重新上传!");
                                        }
                                    }else {
                                        logoutclick5("真实姓名一定要填哦!");
                                    }
                            }else {
                                logoutclick5("营业执照上传失败,请重新上传!");
                            }
                    }else {
                        logoutclick5("商店头图上传失败,请重新上传!");
                    }
                }else {
                    logoutclick5("地区地质不能为空...地图权限开了没有呢? 亲");
                }
            }else {
                logoutclick5("您的经营类目还没有选呢,这个是必选的哦!");
            }
        }else {
            logoutclick5("您的电话格式不对哦,检查一下!");
        }
    }




    @Override
    protected void initUi() {
        // Binds every view and creates the loading dialog; onCreate calls it before the address
        // prefill and the listeners, which all use these fields.
        mLoadingDailog  = new LoadingDailog(this, R.style.CustomDialog,
                "正在加载");
        mShop_name = ((EditText) findViewById(R.id.shop_name));
        mShop_phone = ((EditText) findViewById(R.id.shop_phone));
        mShengshi = ((EditText) findViewById(R.id.chengshi));
        mAddress = ((EditText) findViewById(R.id.jiedao));

        mStore_jieshao = ((RelativeLayout) findViewById(R.id.store_jieshao));
        mleimu = ((RelativeLayout) findViewById((R.id.leimu)));
        mShangdian_touxiantg = ((RelativeLayout) findViewById(R.id.shangdian_touxiantg));
       mYinye_zhiyao = ((RelativeLayout) findViewById(R.id.yinye_zhiyao));
        mWifi = ((RelativeLayout) findViewById(R.id.wifi));
       mTinchechang = ((RelativeLayout) findViewById(R.id.tinchechang));
        mMenu = ((RelativeLayout) findViewById(R.id.menu));
        mBd_rl = ((RelativeLayout) findViewById(R.id.bd_rl));
        mReturn = ((RelativeLayout) findViewById(R.id.rl_merchangts_title));
        mRuzhu = ((RelativeLayout) findViewById(R.id.set_merchants_rl15));

        mCity = ((TextView) findViewById(R.id.chengshi));
        mStreet = ((TextView) findViewById(R.id.jiedao));
        mwifi_tv = ((TextView) findViewById(R.id.wifi_tv));
        mChose_tv = ((TextView) findViewById(R.id.merchanants_caidantv));
        mLeibie_name = ((TextView) findViewById(R.id.set_merchants_tv555));
        mTingche_tezxt = ((TextView) findViewById(R.id.tingche_tezxt));
        mjieshao_text = ((TextView) findViewById(R.id.set_merchants_tv31));
        mBD_text = ((TextView) findViewById(R.id.set_bd_tex));

        mUsername = ((EditText) findViewById(R.id.set_name_ed));
        mFront = ((RelativeLayout) findViewById(R.id.zhengmian));
        mReverse = ((RelativeLayout) findViewById(R.id.fanmian));
        mS_tou = (ImageView) findViewById(R.id.ivPhoto);
        mY_tou = (ImageView) findViewById(R.id.ivPhoto2);
        mR_zheng = (ImageView) findViewById(R.id.ivPhoto3);
        mR_fan = (ImageView) findViewById(R.id.ivPhoto4);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code only and does not read resultCode, so any return that
        // carries an Intent is applied, while a null Intent leaves the earlier value in place.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:{
                if (data!=null) {
                     jieshao = data.getExtras().getString("jieshao");
                    mjieshao_text.setText(jieshao);
                }
                break;
            }
            case 2:
                if (data!=null) {
                    // Any text other than "有" counts as no parking and gives 2.
                    String park = data.getExtras().getString("tingche");
                    mTingche_tezxt.setText(park);
                    if(park.equals("有")) {
                        store_park = 1;
                    }else {
                        store_park = 2;
                    }
                }
                break;
            case 3:
                if (data!=null){
                    String leixing_name = data.getExtras().getString("leixing_name");
                    // The id and the display name come from the same result, so the label and the
                    // submitted id stay in step.
                    leixing_id = data.getExtras().getString("leixing_id");
                    mLeibie_name.setText(leixing_name);
                }
                break;
            case 4:
                if (data!=null){
                     // A result without a wifi extra sets store_wifi back to null and shows 未填写.
                     store_wifi = data.getExtras().getString("wifi");
                    if(store_wifi==null) {
                        mwifi_tv.setText("未填写");
                    }else {
                       mwifi_tv.setText("已填写");
                    }
                }
                break;

            case 7://菜单
                if (data!=null) {
                    String quantity = data.getExtras().getString("quantity");
                    mChose_tv.setText(quantity);
                    // The whole list is replaced each time, so choosing menu photos again drops
                    // the earlier set.
                    arr = data.getExtras().getStringArrayList("arr");
                }
                break;
            case 8:
                if (data!=null) {
                    bdname = data.getExtras().getString("bdname");
                    mBD_text.setText(bdname);
                }
                break;
            //上传图片
            case 1002:
                if(data != null){
                    // The selector returns a list even in single-select mode, and only its first
                    // path is used.
                    ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    //即使是单选，也仍然回传一个list
                    String photoPath = pathList.get(0);
                    File f = new File(photoPath);
                    //将原图进行压缩
                    Bitmap newBitmap = BitmapUtils.compressImageFromFile(photoPath);
                    //将压缩后的图片保存到缓存文件，并且得到file对象
                    final File file = BitmapUtils.saveBitmapFile(newBitmap,new File(getCacheDir(), f.getName()));
                    // curPosition picks the slot; the four cases differ only in the preview view,
                    // the img_type value in the URL and the field that receives the returned
                    // address.
                    switch (curPosition){
                        case 1://店铺头像
                            Glide.with(this).load(photoPath).into(mS_tou);
                            // The dialog is shown before the worker thread starts and is dismissed
                            // on the main thread by the subscriber callbacks.
                            mLoadingDailog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    // Slot 1 sends img_type=2, the licence sends 4 and both ID
                                    // sides send 3, each with the token appended as a query
                                    // parameter.
                                    String url="http://api.shopapp.example/user/user/upload-image?img_type=2&token="+mtoken;
                                    // observeOn moves the callbacks to the main thread, so they
                                    // can touch the views, the fields and the dialog.
                                    PhotoUpLoadUtil.excuteUpload(url,file)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ResultBean<DataBean>>() {
                                                @Override
                                                public void onCompleted() {
                                                    Log.v("bear","com");
                                                    // A non-200 answer completes without onNext.
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.v("bear",e.toString());
                                                    // Clearing the field on error makes ruzhu refuse
                                                    // submission until a new upload succeeds.
                                                    save_url = null;
                                                    ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onNext(ResultBean<DataBean> bean) {

                                                    // Only status "0" stores the address; any other
                                                    // status leaves the previous value, so an earlier
                                                    // successful upload still counts.
                                                    if(bean.getStatus().equals("0")){
                                                        save_url = bean.getData().getSave_url();
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传成功");
                                                    }else {
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    }
                                                    Log.v("bear",bean.toString());
                                                    Log.i("tiancao", save_url+"打印了...");
                                                    mLoadingDailog.dismiss();
                                                }
                                            });
                                }
                            }.start();
                            break;
                        case 2://营业执照
                            Glide.with(this).load(photoPath).into(mY_tou);
                            mLoadingDailog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    String url="http://api.shopapp.example/user/user/upload-image?img_type=4&token="+mtoken;
                                    PhotoUpLoadUtil.excuteUpload(url,file)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ResultBean<DataBean>>() {
                                                @Override
                                                public void onCompleted() {
                                                    Log.v("bear","com");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.v("bear",e.toString());
                                                    // Same rule as the head image: an error clears the
                                                    // licence address and ruzhu then rejects it.
                                                    myingye = null;
                                                    ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onNext(ResultBean<DataBean> bean) {

                                                    if(bean.getStatus().equals("0")){
                                                        // Status "0" stores the licence address; other
                                                        // statuses keep the previous one.
                                                        myingye= bean.getData().getSave_url();
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传成功");
                                                    }else {
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    }
                                                    Log.v("bear",bean.toString());
                                                    Log.i("tiancao", myingye+"打印了...");

                                                }
                                            });
                                }
                            }.start();
                            break;
                        case 3://身份证正面
                            Glide.with(this).load(photoPath).into(mR_zheng);
                            mLoadingDailog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    String url="http://api.shopapp.example/user/user/upload-image?img_type=3&token="+mtoken;
                                    PhotoUpLoadUtil.excuteUpload(url,file)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ResultBean<DataBean>>() {
                                                @Override
                                                public void onCompleted() {
                                                    Log.v("bear","com");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.v("bear",e.toString());
                                                    // An error clears the ID front address, and ruzhu
                                                    // then stops at the ID front check.
                                                    mr_zhengmian = null;
                                                    ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onNext(ResultBean<DataBean> bean) {

                                                    if(bean.getStatus().equals("0")){
                                                        // Status "0" stores the ID front address; other
                                                        // statuses keep the previous one.
                                                        mr_zhengmian = bean.getData().getSave_url();
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传成功");
                                                    }else {
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    }
                                                    Log.v("bear",bean.toString());
                                                    Log.i("tiancao", myingye+"打印了...");

                                                }
                                            });
                                }
                            }.start();
                            break;
                        case 4://身份证反面
                            Glide.with(this).load(photoPath).into(mR_fan);
                            mLoadingDailog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    String url="http://api.shopapp.example/user/user/upload-image?img_type=3&token="+mtoken;
                                    PhotoUpLoadUtil.excuteUpload(url,file)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ResultBean<DataBean>>() {
                                                @Override
                                                public void onCompleted() {
                                                    Log.v("bear","com");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.v("bear",e.toString());
                                                    // An error clears the ID back address, and ruzhu
                                                    // then stops at the ID back check.
                                                    mr_fanmian = null;
                                                    ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    mLoadingDailog.dismiss();
                                                }

                                                @Override
                                                public void onNext(ResultBean<DataBean> bean) {

                                                    if(bean.getStatus().equals("0")){
                                                        // Status "0" stores the ID back address; other
                                                        // statuses keep the previous one.
                                                        mr_fanmian = bean.getData().getSave_url();
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传成功");
                                                    }else {
                                                        ToastUtil.showToast(SetMerchantsActivity.this,"上传失败,从新选择照片");
                                                    }
                                                    Log.v("bear",bean.toString());
                                                    Log.i("tiancao", myingye+"打印了...");

                                                }
                                            });
                                }
                            }.start();
                            break;

                    }
                }


                break;
        }
    }


    @Override
    public void onModeChange(int action, Object... values) {
        // A null values array is read as no network and only shows a toast. Otherwise the action
        // becomes msg.what and values[0] becomes msg.obj, and both are posted to mHandler so the
        // UI work runs on the main thread.
        if(values==null){
            ToastUtil.showToast(this,"亲,你没有开网络呢");
            return;
        }
        Message msg = new Message();
        msg.what = action;
        // values[0] is read without a length check, so the controller has to pass at least one
        // value.
        msg.obj = values[0];
        mHandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so handleMessage runs on the main looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg!=null){
                switch (msg.what) {
                    // Action 8 carries the category list as Getliemu and 18 the submission reply
                    // as Reset; other actions are ignored.
                    case 8:
                        setleimu((Getliemu) msg.obj);
                        break;
                    case 18:
                       ruhuui((Reset)msg.obj);
                        break;

                }
            }
        }
    };

    /**
     * Status "0" marks the stored types value as "2" through TokenDao. If that update succeeds, it
     * toasts the server message, opens HomeActivity with the status extra "applying_fragment" and
     * finishes; if not, it shows a dialog instead. Status "1" shows the server message in the
     * support call dialog, and any other status only dismisses the loading dialog.
     */
    private void ruhuui(Reset obj) {
        mLoadingDailog.dismiss();
        if(obj.getStatus().equals("0")){
            TokenDao tokenDao = new TokenDao(this);
            boolean types = tokenDao.update("types", "2");
            if(types==true) {
                ToastUtil.showToast(this,obj.getMsg());
                Intent mIntent = new Intent(this, HomeActivity.class);
                mIntent.putExtra("status","applying_fragment");
                startActivity(mIntent);
                finish();
            }else {
                logoutclick5("申请失败,可能是店名已经被申请过了");
            }
        }
        if(obj.getStatus().equals("1")){
            logoutclick6(obj.getMsg());
        }
    }

    /**
     * Opens the category picker with the Getliemu passed as an extra only when status is 0, and
     * its answer returns under request code 3; any other status does nothing.
     */
    private void setleimu(Getliemu obj) {

        int status = obj.getStatus();
        if(status==0){
            Intent mIntent = new Intent(this,jingyingActivity.class);
            mIntent.putExtra("leimu",obj);
            startActivityForResult(mIntent,3);
        }
    }

    /**
     * Opens the image selector in single-select mode with a camera option, and results come back
     * under request code 1002. Camera shots are given picSavePath, which stays null when external
     * storage is not mounted.
     */
    private void choseOrTakeOnePic() {
        ImageConfig imageConfig = new ImageConfig.Builder(
                // 图片加载器
                new GlideLoader())
                //状态栏的颜色
                .steepToolBarColor(getResources().getColor(R.color.zuti))
                //标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.zuti))
                //提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                //标题颜色
                .titleTextColor(getResources().getColor(R.color.baishe))
                // 开启单选
                .singleSelect()
                // 开启拍照功能
                .showCamera()
                // 拍照后存放的图片路径
                .filePath(picSavePath)
                // 请求码
                .requestCode(1002)
                .build();
        ImageSelector.open(SetMerchantsActivity.this, imageConfig);
    }


    /**
     * Sets picSavePath to pic.jpg at the root of external storage only when it is mounted, so
     * every camera shot reuses that one path.
     */
    private void initData() {
        //获取SD卡的路径
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File savePicFile = new File(Environment
                    .getExternalStorageDirectory(), "pic.jpg");
            picSavePath = savePicFile.getPath();
        }
    }

    /**
     * Notice dialog whose single button just closes it; every failing check in ruzhu and the
     * failed TokenDao update in ruhuui use it.
     */
    private void logoutclick5(String tishi){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tishi);
        builder.setPositiveButton("确定",null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Shows the server message plus a support line. The call button starts ACTION_CALL only when
     * CALL_PHONE is already granted; otherwise the tap just closes the dialog, because no
     * permission request is made here.
     */
    private void logoutclick6(String tishi){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tishi+"建议打公司客服电话400-555-0100 询问");
        builder.setPositiveButton("立即拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                String s = "tel:" + "4005550100";
                intent.setData(Uri.parse(s));
                if (ActivityCompat.checkSelfPermission(SetMerchantsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("取消",null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
