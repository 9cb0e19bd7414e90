/*
 * Shows the signed-in user's profile screen and lets the user edit it: avatar, nickname, gender
 * and signature, with rows leading to the address, QR code, security, more and customer-call
 * pages. onCreate reads the stored values from TokenDao, writes them into the views and gives each
 * row a listener that opens a child page. Edits come back through onActivityResult, keyed by
 * request code. An avatar change runs the image picker, compresses the picture, then uploads it
 * and updates the profile on a background thread before storing and broadcasting the new URL. The
 * address row goes through SetUserInfoController, whose reply reaches onModeChange and is passed
 * to mHandler on the main thread.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.my.MyQRcodeActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;
import com.zenvevik.www.zenvevik.bean.Picturebean;
import com.zenvevik.www.zenvevik.controller.SetUserInfoController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.ui.LoadingDailog;
import com.zenvevik.www.zenvevik.utils.AppManager;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.DataCleanManagerUtils;
import com.zenvevik.www.zenvevik.utils.FileUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.NetHttpUtil;
import com.zenvevik.www.zenvevik.utils.PhotoUpLoadUtil;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SetUserInfo extends BaseActivity implements IModelChangedListener {
    private RelativeLayout mReturn, mUsername, mXinbei, mErweima, mAddress, mQuit, mTouImage, mAnQuan,
            mQianming_text, mqingli, mMore, mCall_phone;
    private TokenDao tokenDao;
    /**
     * Session token, read once in onCreate and sent with every child page and server request.
     */
    private String mtoken;
    private TextView mChengshi, mUsername_text, mPhonehao_text, mUser_xinbie, mQingming_test, mMqingli_text;
    private ImageView mSet_tou;
    private String mobile;
    /**
     * File path the image picker uses for camera shots; initData sets it in onCreate before any
     * row can be tapped.
     */
    private String logSavePath;
    private final OkHttpClient client = new OkHttpClient();
    private static final MediaType MEDIA_TYPE_PNG = MediaType
            .parse("***/png");

    private SetUserInfoController mController;
    private LoadingDailog mLoadingDailog, mLoadingDailog2;

    /**
     * Moves controller replies onto the main thread; only what 38 is acted on, and any other code
     * is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 38:
                    // 地址收货地址
                    setdizhiui((MyDiZhi) msg.obj);
                    break;
            }
        }
    };

    /**
     * 打开收货地址页面
     */
    private void setdizhiui(MyDiZhi obj) {
        // Statuses 0 and 1 both open the address page with the same extras; status 1 also shows
        // the server message first, and any other status does nothing.
        if (obj.getStatus() == 0) {
            Intent intent = new Intent(SetUserInfo.this, MyAddress.class);
            intent.putExtra("tab", "1");
            intent.putExtra("mydizhi", obj);
            intent.putExtra("mtoken", mtoken);
            startActivity(intent);
        } else if (obj.getStatus() == 1) {
            ToastUtil.showToast(SetUserInfo.this, obj.getMsg());
            Intent intent = new Intent(SetUserInfo.this, MyAddress.class);
            intent.putExtra("tab", "1");
            intent.putExtra("mydizhi", obj);
            intent.putExtra("mtoken", mtoken);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_userinfo);
        // Views must be bound first, because the controller setup and the stored values below
        // write into them.
        initUi();
        // The controller gets this activity as its listener, so its replies arrive in
        // onModeChange; this must happen before any sendAsyncMessage call.
        mController = new SetUserInfoController(this);
        mController.setListener(this);

        initData();
        /**
         * 获取本地储存的mtoken 写到页面上
         */
        tokenDao = new TokenDao(this);
        // Listeners read the mtoken and mobile fields at click time. nick_name and signature are
        // final locals captured here, so the QR code and signature pages get the values from this
        // moment even after they are edited.
        mtoken = tokenDao.querytoken("token");
        mobile = tokenDao.querytoken("mobile");
        final String signature = tokenDao.querytoken("signature");
        // Also seeds the result returned on exit, so a caller gets the stored URL unless an upload
        // succeeds.
        image_url_2 = tokenDao.querytoken("head_img");
        final String nick_name = tokenDao.querytoken("nick_name");
        String userId = tokenDao.querytoken("pk_user_id");

        // 拿到本地存储的头像
        GlideImgManager.load(SetUserInfo.this, image_url_2
                , R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder, mSet_tou, 0);

        // With no nickname, a default name is built from the user id; for example, id 15 shows
        // 问兔用户15.
        if (TextUtils.isEmpty(nick_name)) {
            mUsername_text.setText("问兔用户" + userId);
        } else {
            mUsername_text.setText(nick_name);
        }

        mPhonehao_text.setText(mobile);
        // Only "1" shows male; any other stored value shows female.
        if (tokenDao.querytoken("sex").equals("1")) {
            mUser_xinbie.setText("男");
        } else {
            mUser_xinbie.setText("女");
        }

        mQingming_test.setText(signature);
        // If measuring the cache fails, the label keeps its layout text.
        try {
            String totalCacheSize = DataCleanManagerUtils.getTotalCacheSize(this);
            mMqingli_text.setText(totalCacheSize);
        } catch (Exception e1) {
        }
        /**
         * 选择图片
         */
        mTouImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                choseOrTakeOnePic();
            }


        });
        /**
         * 用户名
         */
        mUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUserInfo.this,
                        SetNickname.class);
                intent.putExtra("token",mtoken);
                // Request code 2 is matched in onActivityResult, which reads the new name back
                // from the user_name extra.
                startActivityForResult(intent, 2);

            }
        });
        /**
         * 性别
         */
        mXinbei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUserInfo.this,SetGender.class);
                intent.putExtra("token",mtoken);
                startActivityForResult(intent, 3);
            }
        });
        /**
         * 我的二维码
         */
        mErweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUserInfo.this,
                        MyQRcodeActivity.class);
                intent.putExtra("head_img", image_url_2);
                intent.putExtra("nick_name", nick_name);
                intent.putExtra("mobile", mobile);
                startActivity(intent);

            }
        });
        /**
         * 我的收获地址
         */
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the address lookup; the answer comes back through onModeChange and
                // mHandler, not here.
                mController.sendAsyncMessage(37, mtoken);
            }
        });
        /**
         * 安全中心
         */
        mAnQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUserInfo.this,
                        Safety_Activity.class);
                intent.putExtra("token", mtoken);
                intent.putExtra("mobile", mobile);
                // Request code 6 has no case in onActivityResult, so nothing on this screen
                // changes when that page returns.
                startActivityForResult(intent, 6);
            }
        });
        /**
         * 店铺签名
         */
        mQianming_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(new Intent(SetUserInfo.this,
                        Store_jieshao_Activity.class).putExtra("tab", "2")
                        .putExtra("token", mtoken).putExtra("signature", signature), 7);

            }
        });
        /**
         * 清理缓存
         */
        mqingli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs on the main thread. The dialog and the 3-second thread only delay
                // the dialog's dismissal, and the size label is refreshed straight after clearing
                // without waiting for that thread.
                DataCleanManagerUtils.clearAllCache(SetUserInfo.this);
                mLoadingDailog2.show();
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mLoadingDailog2.dismiss();
                    }
                }.start();
                try {
                    String totalCacheSize1 = DataCleanManagerUtils.getTotalCacheSize(SetUserInfo.this);
                    mMqingli_text.setText(totalCacheSize1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 更多
         */
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetUserInfo.this, MyMore.class));


            }
        });
        /**
         * 拨打电话
         */
        mCall_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirm dialog that places the customer-service call.
                logoutclick2();


            }
        });

        /**
         * 返回
         */
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same result as the back key in onKeyDown: code 1 with the avatar URL,
                // which is the new one after a successful upload.
                Intent intent = new Intent();
                intent.putExtra("user_image_url", image_url_2);
                setResult(1, intent);

                finish();

            }
        });

        /**
         * 退出登录
         */
        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutclick();

            }
        });

    }

    /**
     * Avatar URL shared by onCreate, the upload thread and both exit paths; the upload thread
     * writes it.
     */
    private String image_url_2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 (RESULT_CANCELED) skips every case, so backing out of a child page leaves
        // the labels unchanged.
        if (resultCode != 0) {
            switch (requestCode) {
                /**
                 * 昵称更改
                 */
                case 2:
                    if (data != null) {
                        // Each child page returns its new value under its own key: user_name here,
                        // user_xinbei for gender and qingming for the signature.
                        String user_name = data.getExtras().getString(
                                "user_name");
                        mUsername_text.setText(user_name);
                    }
                    break;
                /**
                 * 性别更改
                 */
                case 3:
                    if (data != null) {
                        String user_xinbei = data.getExtras().getString(
                                "user_xinbei");
                        mUser_xinbie.setText(user_xinbei);
                    }
                    break;
                /**
                 * 店铺签名
                 */
                case 7:
                    if (data != null) {
                        String qingming = data.getExtras().getString(
                                "qingming");
                        mQingming_test.setText(qingming);
                    }
                    break;
                /**
                 * 图片返回
                 */
                case 1002:
                    // The picker was opened with singleSelect, so only the first path is used.
                    final List<String> pathList = data.getStringArrayListExtra("select_result");
                    // The preview shows this original file, while a compressed copy saved as a
                    // temp .jpg is what gets uploaded.
                    String pathss = pathList.get(0);
                    // 压缩图片
                    Bitmap compressBp = BitmapUtils.compressImageFromFile(pathss);
                    // 重新保存
                    final File file = BitmapUtils.saveBitmapFile(compressBp, FileUtils.getTempPicFile(".jpg"));
                    mLoadingDailog.show();// 显示dialog
                    // 用Glide显示选中的图片
                    GlideImgManager.load(SetUserInfo.this, pathss,
                            R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder, mSet_tou, 0);
                    // 上传图片并更新数据

                    new Thread() {
                        public void run() {
                            // The image type is fixed at 1 and the token goes in the query string;
                            // PhotoUpLoadUtil sends the file body.
                            String string = "http://api.shopapp.example/user/user/upload-image?img_type=" + 1 + "&token=" + mtoken;
                            String str = PhotoUpLoadUtil.upLoadPhoto(string, file);

                            Picturebean picturebean = null;
                            try {
                                // A reply that fails to parse leaves picturebean null, which leads
                                // to the failure toast in the else branch.
                                picturebean = JSON.parseObject(str, Picturebean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (picturebean != null && "0".equals(picturebean.getStatus())) {

                                // 提交用户相关数据
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("token", mtoken);
                                // The server profile receives save_url, while the local store and
                                // the broadcast receive image_url; the two fields of the upload
                                // reply serve different ends.
                                map.put("head_img", picturebean.getData().getSave_url());
                                // doPost answers null on a network error, so only status "0" counts.
                                String status = null;
                                try {
                                    status = JSON.parseObject(NetHttpUtil.doPost("http://api.shopapp.example/user/user/update-user-info",
                                            map)).getString("status");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!"0".equals(status)) {
                                    ToastUtil.showToast(SetUserInfo.this, "上传失败,从新选择照片");
                                    mLoadingDailog.dismiss();// 关闭dialog
                                    return;
                                }
                                // The field changes only after the profile update succeeds, so a
                                // failed update leaves the exit result at the old URL.
                                image_url_2 = picturebean.getData().getImage_url();
                                // 将本地存储的头像路径替换 再发广播 告知手机中心页更换新的头像
                                boolean update = tokenDao.update("head_img", image_url_2);
                                if (update) {
                                    ToastUtil.showToast(SetUserInfo.this, "上传成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("imageurl", picturebean.getData().getImage_url());
                                    // An ordered broadcast limited to this app's package, carrying
                                    // the new URL under imageurl for receivers registered for this
                                    // action.
                                    intent.setAction("com.zenvevik.custtomfragemt.GETUSERLOGO");
                                    intent.setPackage(getPackageName());
                                    sendOrderedBroadcast(intent, null);

                                }


                            } else {
                                ToastUtil.showToast(SetUserInfo.this, "上传失败,从新选择照片");
                            }
                            // Reached after success and after an upload failure; the
                            // profile-update failure path dismisses the dialog before its early
                            // return.
                            mLoadingDailog.dismiss();// 关闭dialog
                        }


                    }.start();

                    break;
                default:
                    break;
            }

        }

    }


    @Override
    protected void initUi() {
        // One dialog covers the avatar upload and the other covers cache clearing.
        mLoadingDailog = new LoadingDailog(this, R.style.CustomDialog, "正在上传...");
        mLoadingDailog2 = new LoadingDailog(this, R.style.CustomDialog, "正在清理");


        mReturn = (RelativeLayout) findViewById(R.id.setuserinfo_rl99);
        mQuit = (RelativeLayout) findViewById(R.id.setuserinfo_rl3);
        mAnQuan = (RelativeLayout) findViewById(R.id.anquan);
        mQianming_text = (RelativeLayout) findViewById(R.id.qianming_text);
        mTouImage = (RelativeLayout) findViewById(R.id.usertouxiang);
        mUsername = (RelativeLayout) findViewById(R.id.username);
        mXinbei = (RelativeLayout) findViewById(R.id.xinbei);
        mErweima = (RelativeLayout) findViewById(R.id.myerweima);
        mAddress = (RelativeLayout) findViewById(R.id.address);
        mqingli = (RelativeLayout) findViewById(R.id.qingli);
        mMore = (RelativeLayout) findViewById(R.id.more);
        mCall_phone = (RelativeLayout) findViewById(R.id.call_phone);

        mChengshi = (TextView) findViewById(R.id.userinfo_chengshi);

        mUsername_text = (TextView) findViewById(R.id.username_set_text);
        mPhonehao_text = (TextView) findViewById(R.id.phonehao_text);
        mUser_xinbie = (TextView) findViewById(R.id.user_xinbie);
        mQingming_test = (TextView) findViewById(R.id.qingming_test);
        mMqingli_text = (TextView) findViewById(R.id.mqingli_text);
        mSet_tou = (ImageView) findViewById(R.id.fresco_setuserinfo);

    }

    // 退出二次提示对话框
    private void logoutclick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetUserInfo.this);
        builder.setTitle("提示");
        builder.setMessage("亲, 你确认要退出么?");
        builder.setPositiveButton("我要退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MyApplication) SetUserInfo.this.getApplication()).setTheFirstTimeLogin(false);
                /**
                 * 推出时直接数据库内删除 token值
                 */
                TokenDao tokenDao1 = new TokenDao(getApplicationContext());
                // The screen moves on only when the token delete reports success; otherwise the
                // dialog closes and the user stays here, although the preference file has already
                // been deleted.
                boolean b = tokenDao1.deleteToken();
                SharePreferenceUtils.deleteSPFile(getApplicationContext());
                if (b) {
                    Intent intent = new Intent(SetUserInfo.this, LoginActivity.class);
                    intent.putExtra("nde", "推出应用");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                    try {
                        //结束首页Activity
                        AppManager appManager = AppManager.getAppManager();
                        // Closes the home screen so that going back from login does not return to
                        // a signed-in page; a failure here is only logged, and finish still runs.
                        appManager.finishActivity(HomeActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
        builder.setNegativeButton("暂不退出", null);
        // 创建对话框对象
        AlertDialog dialog = builder.create();
        // 对话框显示
        dialog.show();
    }

    // 设置拍照图片的保存路径
    private void initData() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; without it the path falls back to
        // the JVM temp directory. Both branches use the name logo.jpg, so each camera shot
        // replaces the last one.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File savePicFile = new File(Environment.getExternalStorageDirectory(), "logo.jpg");
            logSavePath = savePicFile.getPath();
        } else {
            File savePicFile = new File(System.getProperty("java.io.tmpdir"), "logo.jpg");
            logSavePath = savePicFile.getPath();
        }
    }

    private void choseOrTakeOnePic() {
        // Without storage permission the picker does not open, and the user must tap again after
        // granting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If the user has declined before, a hint points to system settings instead of asking
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tips("提示：", "请在 设置-应用管理 中开启此应用的储存授权。");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            // Configures single selection with a camera option, saves camera shots to logSavePath
            // and returns under request code 1002, which onActivityResult handles.
            ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    .singleSelect()
                    .showCamera()
                    .filePath(logSavePath)
                    .requestCode(1002)
                    .build();

            ImageSelector.open(SetUserInfo.this, imageConfig);   // 开启图片选择器
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denied storage request (code 100) shows the hint. A grant does nothing until the
        // next tap, and code 101 from the call dialog is not handled here.
        if (requestCode == 100 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            tips("提示：", "请在 设置-应用管理 中开启此应用的储存授权。");
        }
    }

    @Override
    public void onModeChange(int action, Object... values) {
        // Null values are read as having no network; otherwise only the first value is forwarded,
        // as msg.obj with the action as msg.what.
        if (values == null) {
            ToastUtil.showToast(SetUserInfo.this, "亲! 你没有开网络哦");
            return;
        }
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }

    private void logoutclick2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SetUserInfo.this);
        builder.setTitle("提示");
        builder.setMessage("确定要拨打公司客服电话么?400-000-0000");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If permission is missing, it is requested with code 101 and the method returns,
                // so the user must confirm again after granting.
                if (ContextCompat.checkSelfPermission(SetUserInfo.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SetUserInfo.this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }
                Intent intent = new Intent();
                // ACTION_CALL dials straight away rather than opening the dialer, which is why
                // CALL_PHONE is checked first.
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(
                "取消",
                null);
        // 创建对话框对象
        AlertDialog dialog = builder.create();
        // 对话框显示
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen with the same result as the return row and consumes the
        // event; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("user_image_url", image_url_2);
            setResult(1, intent);
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
