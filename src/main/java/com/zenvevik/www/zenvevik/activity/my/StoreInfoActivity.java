/*
 * Shows a store's profile, taken from a serialized StoreInfo and a token passed in by the
 * launching screen, and lets the merchant edit it. The name, introduction, wifi and phone are
 * edited on separate screens started for a result with request codes 2 to 5, and onActivityResult
 * copies the returned extra into the matching TextView. The logo goes through ImageSelector under
 * request code 1002. The chosen picture is compressed into the cache directory and uploaded on a
 * worker thread, and the returned save_url is then posted as the store's new picture. The QR code
 * row sends a GET with the store id and logo and opens MyStoreQRcodeActivity with the response
 * body.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Picturebean;
import com.zenvevik.www.zenvevik.bean.my.StoreInfo;
import com.zenvevik.www.zenvevik.ui.LoadingDailog;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.PhotoUpLoadUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class StoreInfoActivity extends BaseActivity {
    private RelativeLayout mReturn;
    private RelativeLayout mSet_logo,mSet_name,mSet_Introduce,mSet_store_menmian_img,mSetStore_phoen,
            mSetStore_wifi,mSeore_mycoud,mSet_store_name;
    private ImageView mlogo;
    private TextView mStore_name,mName,mIntroduce,mDistrict,mDddress,mLeimu,mWifi,mPark,mPhone;
    /**
     * Read from the "token" extra; it is forwarded to every edit screen and used in both upload
     * requests.
     */
    private String token;
    private String pk_store_id;
    /**
     * Logo URL from the passed StoreInfo; it is shown at start and used for the QR request, and a
     * logo upload here does not change it.
     */
    private String store_pic;
    /**
     * Created in initUi; shown before the logo upload starts and dismissed at the end of the
     * worker thread.
     */
    private LoadingDailog mLoadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info);
        // initUi runs before the extras are read because the view fields below are filled from
        // them.
        initUi();
        Intent intent=getIntent();
        token=intent.getStringExtra("token");
        // The screen needs the "storeinfo" extra with non-null data; without it the getData calls
        // below throw.
        final StoreInfo storeinfo= (StoreInfo) intent.getSerializableExtra("storeinfo");
        pk_store_id=storeinfo.getData().getPk_store_id();
        store_pic=storeinfo.getData().getStore_pic();

        //设置控件属性
        GlideImgManager.load(this,store_pic,R.drawable.icon_avatar_placeholder,R.drawable.icon_avatar_placeholder,mlogo,0);
        mStore_name.setText(storeinfo.getData().getStore_name());
        mName.setText(storeinfo.getData().getManager());
        mIntroduce.setText(storeinfo.getData().getStore_desc());
        MyApplication application= (MyApplication) getApplication();
        // The district line is built from location fields on the application object, not from
        // StoreInfo; for example "A" + "B" + "C" shows as "ABC" with no separators.
        mDistrict.setText(application.getProvince()+application.getCity()+application.getDistrict());
        mDddress.setText(storeinfo.getData().getStreet());
        mLeimu.setText(storeinfo.getData().getCategory_name());
        // Kept final for the wifi listener, which always sends this first value even after an edit
        // has changed mWifi.
        final String store_wifi=storeinfo.getData().getStore_wifi();
        // An empty wifi name shows as "无", and a null one would throw here.
        if(store_wifi.equals("")){
            mWifi.setText("无");
        }else {
            mWifi.setText(store_wifi);
        }
        // Park value "1" shows "有"; any other value shows "无".
        if(storeinfo.getData().getStore_park().equals("1")){
            mPark.setText("有");
        }else {
            mPark.setText("无");
        }

        mPhone.setText(storeinfo.getData().getStore_tel());
        mSet_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseOrTakeOnePic();



            }
        });
        mSet_store_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutclick3();
            }
        });
        mSet_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreInfoActivity.this,SetShopUsernameActivity.class);
                intent.putExtra("token",token);
                intent.putExtra("pk_store_id",pk_store_id);
                // Request code 2 is matched in onActivityResult, which reads the "username" extra
                // into mName; codes 3 to 5 below follow the same pattern.
                startActivityForResult(intent,2);
            }
        });
        mSet_Introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreInfoActivity.this,SetShopjieshsoActivity.class);
                intent.putExtra("token",token);
                intent.putExtra("pk_store_id",pk_store_id);
                startActivityForResult(intent,3);

            }
        });
        mSetStore_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreInfoActivity.this,SetShopWifiActivity.class);
                intent.putExtra("token",token);
                intent.putExtra("pk_store_id",pk_store_id);
                intent.putExtra("wifi",store_wifi);
                startActivityForResult(intent,4);
            }
        });
        mSetStore_phoen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreInfoActivity.this,SetShopPhoneActivity.class);
                intent.putExtra("token",token);
                intent.putExtra("pk_store_id",pk_store_id);
                intent.putExtra("phone",storeinfo.getData().getStore_tel());
                startActivityForResult(intent,5);
            }
        });
        mSeore_mycoud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replace = store_pic.replace("http://", "");
                final String store_name = storeinfo.getData().getStore_name();
                final String api="http://code.storeapp.example/";
                HashMap<String,String> maps=new HashMap<String, String>();
                maps.put("store_id",pk_store_id);
                maps.put("logo",replace);
                // Builds the GET URL with store_id and logo appended as query parameters.
                String spliceRegisterUrls= OkHttpUtil.attachHttpGetParams(api,maps);
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A network failure is only logged; the user gets no message.
                        Log.i("applog","获取失败");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String string=response.body().string();
                        Log.i("applog",string+"到这里了....");
                        // Any non-empty body is treated as the QR code content and passed on as
                        // "myconde"; an empty body shows a failure toast.
                        if(!(string.equals(""))){
                            Intent inten=new Intent(StoreInfoActivity.this,MyStoreQRcodeActivity.class);
                            inten.putExtra("store_pic",store_pic);
                            inten.putExtra("mStore_name",store_name);
                            inten.putExtra("myconde",string);
                            startActivity(inten);
                        }else {
                            ToastUtil.showToast(StoreInfoActivity.this,"获取店铺二维码失败");
                        }

                    }
                };
                OkHttpUtil.doGet(spliceRegisterUrls,callback);

            }
        });

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, so a cancelled edit screen leaves the view unchanged.
        if(!(resultCode==0)){
            switch (requestCode){
                case 2:
                    // A result without an intent is ignored for the text fields.
                    if(!(data==null)){
                        String username = data.getStringExtra("username");
                        mName.setText(username);
                    }
                    break;
                case 3:
                    if(!(data==null)){
                        String introduce = data.getStringExtra("introduce");

                        mIntroduce.setText(introduce);
                    }
                    break;
                case 4:
                    if(!(data==null)){
                        String wifi = data.getStringExtra("wifi");
                        mWifi.setText(wifi);
                    }
                    break;
                case 5:
                    if(!(data==null)){
                        String phone = data.getStringExtra("phone");
                        mPhone.setText(phone);
                    }
                    break;
                // 1002 matches the request code set in choseOrTakeOnePic; single select means only
                // the first path in "select_result" is used.
                case 1002:
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    String pathss=pathList.get(0);
                    // This File is used only for its name, so the compressed copy is saved in the
                    // cache directory under the same name.
                    final File files=new File(pathss);
                    Bitmap bitmap= BitmapUtils.compressImageFromFile(pathss);//按比例压缩图片
                    final File file= BitmapUtils.saveBitmapFile(bitmap,new File(getCacheDir(), files.getName()));

                    // The local picture is shown right away, before the upload has succeeded.
                    mLoadingDailog.show();
                    GlideImgManager.load(this,pathss,R.drawable.icon_avatar_placeholder,R.drawable.icon_avatar_placeholder,mlogo,0);
                    // Both network calls run off the main thread; the loading dialog is dismissed
                    // at the end whatever the outcome.
                    new Thread(){
                        @Override
                        public void run() {
                            String url="http://api.storeapp.example/user/user/upload-image?img_type=1&token="+token;
                            String str = PhotoUpLoadUtil.upLoadPhoto(url, file);
                            Picturebean picturebean = null;
                            try {
                                // A body that does not parse leaves picturebean null, which leads
                                // to the failure toast below.
                                picturebean = JSON.parseObject(str, Picturebean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The upload answers with a save_url, and a second request stores that
                            // URL as the store picture; both must report status "0" for the
                            // success toast.
                            if(picturebean != null && "0".equals(picturebean.getStatus())){
                                //链接成功上传图片并且保存
                                HashMap<String,String> map1=new HashMap<String, String>();
                                map1.put("token",token);
                                map1.put("store_pic",picturebean.getData().getSave_url());
                                map1.put("store_id",pk_store_id);

                                String regist_url="http://api.storeapp.example/store/store/update-store-info";
                                // doPost answers null on a network error, so only status "0" counts.
                                String status = null;
                                try {
                                    status = JSON.parseObject(NetHttpUtil.doPost(regist_url,map1)).getString("status");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A null response or an unparsable body leaves status null, which
                                // counts as a failure.
                                ToastUtil.showToast(StoreInfoActivity.this, "0".equals(status) ? "上传成功" : "上传失败,从新选择照片");

                            }else {
                                ToastUtil.showToast(StoreInfoActivity.this,"上传失败,从新选择照片");
                            }
                            Log.i("applog",str+"到这里了");
                            mLoadingDailog.dismiss();

                        }
                    }.start();
                    break;
            }

        }
    }

    @Override
    protected void initUi() {

        // Built once here and reused for each logo upload.
        mLoadingDailog=new LoadingDailog(this,R.style.CustomDialog,"正在上传...");

        mReturn= (RelativeLayout) findViewById(R.id.return_storeinofss6);
        mSet_logo= (RelativeLayout) findViewById(R.id.store_set_logo);
        mSet_store_name= (RelativeLayout) findViewById(R.id.store_set_name1);
        mSet_name= (RelativeLayout) findViewById(R.id.store_set_name);
        mSet_Introduce= (RelativeLayout) findViewById(R.id.store_set_introduce);
        mSet_store_menmian_img= (RelativeLayout) findViewById(R.id.store_menmian_img);
        mSetStore_phoen= (RelativeLayout) findViewById(R.id.set_store_phoen);
        mSetStore_wifi= (RelativeLayout) findViewById(R.id.set_store_wifi);
        mSeore_mycoud= (RelativeLayout) findViewById(R.id.store_mycoud);

        mlogo= (ImageView) findViewById(R.id.store_logo);
        mStore_name= (TextView) findViewById(R.id.store_name1);
        mName= (TextView) findViewById(R.id.store_name);
        mIntroduce= (TextView) findViewById(R.id.store_introduce);
        mDistrict= (TextView) findViewById(R.id.store_diqu);
        mDddress= (TextView) findViewById(R.id.wanzhegn_address);
        mLeimu= (TextView) findViewById(R.id.store_leimu);
        mWifi= (TextView) findViewById(R.id.store_wifi);
        mPark= (TextView) findViewById(R.id.store_park);
        mPhone= (TextView) findViewById(R.id.store_pengst);
    }

    /**
     * 该方法用于单选或拍照后获取一张图片
     */
    private void choseOrTakeOnePic() {
        // Single select with the camera option, under request code 1002, so the chosen path comes
        // back to onActivityResult case 1002.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.zuti))
                .titleBgColor(getResources().getColor(R.color.zuti))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.baishe))
                .singleSelect()
                .showCamera()
                .requestCode(1002)
                .build();

        ImageSelector.open(this, imageConfig);
    }

    /**
     * Store names cannot be edited here; this notice has no buttons and closes with back or an
     * outside tap.
     */
    private void logoutclick3() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("店铺名称不能随便修改,如需修改去到个人信息界面点击客服电话拨打公司客服电话进行修改");
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
