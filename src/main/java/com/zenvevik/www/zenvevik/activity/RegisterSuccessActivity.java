/*
 * Lets a newly registered user set a nickname, gender and avatar, prefilled from values stored in
 * TokenDao. Picking an avatar opens ImageSelector; the chosen image is previewed, compressed to a
 * temporary JPEG and uploaded at once. Start use checks that a nickname was entered, sends
 * nickname and gender, then opens HomeActivity and finishes without waiting, while Skip goes home
 * directly. Server replies reach onTaskFinished, which writes the new image URL, or the nickname
 * and gender, back to TokenDao only when the reply status is "0".
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.FileUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.List;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener, ClientCallBack {

    /**
     * Gender codes are sent with the profile upload and stored under "sex". The same codes are
     * compared when prefilling, so stored values must match them exactly.
     */
    private static final String GENDER_MAN = "1";
    private static final String GENDER_WOMAN = "2";

    private EditText etNickname;
    private ImageView ivAvatar, ivMan, ivWoman;
    /**
     * Computed once while the activity is constructed. It uses external storage when it is mounted
     * and the JVM temp directory otherwise, and it is handed to the image selector as its file
     * path.
     */
    private String avatarPath = getAvatarPath();
    /**
     * Holds the exact nickname sent by uploadUserInfo, so that the action 8 success branch stores
     * the value that was uploaded and not the current text in the field.
     */
    private String nickname;
    private String curGender = GENDER_MAN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        initUi();
        // Hides the status bar so the screen is fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initUi() {
        TextView tvStartUse = (TextView) findViewById(R.id.tv_start_use);
        tvStartUse.setOnClickListener(this);
        TextView tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(this);
        etNickname = (EditText) findViewById(R.id.et_set_nickname);
        RelativeLayout rlAvatar = (RelativeLayout) findViewById(R.id.rl_set_avatar);
        rlAvatar.setOnClickListener(this);
        ivAvatar = (ImageView) findViewById(R.id.iv_set_avatar);
        ivMan = (ImageView) findViewById(R.id.iv_set_gender_man);
        ivMan.setOnClickListener(this);
        ivWoman = (ImageView) findViewById(R.id.iv_set_gender_woman);
        ivWoman.setOnClickListener(this);

        // Missing or empty stored values leave the field and image as laid out. A sex value other
        // than "1" or "2" leaves curGender at its initial GENDER_MAN.
        TokenDao tokenDao = new TokenDao(this);
        String name = tokenDao.querytoken("nick_name");
        String img = tokenDao.querytoken("head_img");
        String sex = tokenDao.querytoken("sex");

        if (!TextUtils.isEmpty(name)) {
            etNickname.setText(name);
        }
        if (!TextUtils.isEmpty(img)) {
            // Loads the stored avatar URL as a circle with a white border of width 2, and shows
            // the placeholder icon if loading fails.
            Glide.with(this)
                    .load(img)
                    .error(R.drawable.icon_avatar_placeholder)
                    .transform(new GlideCircleTransform(this, 2, getResources().getColor(R.color.white)))
                    .into(ivAvatar);
        }
        if (!TextUtils.isEmpty(sex)) {
            switch (sex) {
                case GENDER_MAN:
                    selectMan();
                    break;
                case GENDER_WOMAN:
                    selectWoman();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_use:
                // The upload is not awaited. HomeActivity starts and this screen finishes at once,
                // and TokenDao is updated later in onTaskFinished.
                if (isParamsOk()) {
                    uploadUserInfo();
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
                break;
            case R.id.tv_skip:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case R.id.rl_set_avatar:
                choseAvatar();
                break;
            case R.id.iv_set_gender_man:
                selectMan();
                break;
            case R.id.iv_set_gender_woman:
                selectWoman();
                break;
        }
    }

    /**
     * The two selectors act as a pair: one shows the selected icon and the other the empty circle.
     * curGender keeps the choice that uploadUserInfo sends.
     */
    private void selectWoman() {
        ivWoman.setImageResource(R.drawable.icon_pay_selected);
        ivMan.setImageResource(R.drawable.icon_pay_circle);
        curGender = GENDER_WOMAN;
    }

    private void selectMan() {
        ivMan.setImageResource(R.drawable.icon_pay_selected);
        ivWoman.setImageResource(R.drawable.icon_pay_circle);
        curGender = GENDER_MAN;
    }

    /**
     * Only the nickname is required. Whitespace-only input counts as empty after trim and shows a
     * prompt instead of uploading.
     */
    private boolean isParamsOk() {
        boolean isOk = true;

        String text = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            isOk = false;
            tips("提示：", "请输入昵称~");
        }
        return isOk;
    }

    private void uploadUserInfo() {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        nickname = etNickname.getText().toString().trim();
        // The session token comes from the application object.
        clientMyAPI.uploadUserInfo(getApp().getMtoken(), nickname, curGender);
    }

    /**
     * Left empty to swallow the back key, so the screen can only be left through Start use or
     * Skip.
     */
    @Override
    public void onBackPressed() {
    }


    //选择头像
    private void choseAvatar() {
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .filePath(avatarPath)
                .build();
        // onActivityResult expects the selection under request code 1002, with the paths in
        // "select_result".
        ImageSelector.open(this, imageConfig);
    }

    private String getAvatarPath() {
        // When external storage is not mounted, the path falls back to the JVM temp directory.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return System.getProperty("java.io.tmpdir") + "/temp/avatar";
        } else {
            return Environment.getExternalStorageDirectory() + "/temp/avatar";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or picks with no data, are ignored, and the avatar is left unchanged.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            uploadAvatar(pathList);
        }
    }

    //上传头像
    private void uploadAvatar(List<String> pathList) {
        // The selector is configured for single selection, so the first path is taken as the
        // chosen image.
        String chosePath = pathList.get(0);
        // The preview is loaded from the local file right away, before and independent of the
        // upload result.
        Glide.with(this)
                .load(chosePath)
                .transform(new GlideCircleTransform(this, 2, getResources().getColor(R.color.white)))
                .into(ivAvatar);

        // The compressed bitmap is saved to a new temporary JPEG, and that copy is uploaded, not
        // the original file.
        Bitmap bitmap = BitmapUtils.compressImageFromFile(chosePath);
        //压缩图片，保存到本地
        File tempFile = BitmapUtils.saveBitmapFile(bitmap, FileUtils.getTempPicFile(".jpg"));
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        clientMyAPI.uploadPic(getApp(), "1", tempFile.getPath());
    }

    /**
     * 回调函数
     */
    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Unparseable or empty reply data yields null and is ignored. The status is read as a
        // string, so "0" and "1" are matched as text.
        JSONObject jsonObject = JSON.parseObject(clientResult.data);
        if (jsonObject == null) {
            return;
        }
        String status = jsonObject.getString("status");
        TokenDao tokenDao = new TokenDao(this);
        // Action 7 is the avatar reply, whose data carries image_url. Action 8 is the profile
        // reply. Any other status leaves TokenDao untouched.
        switch (clientResult.actionId) {
            case 7:
                switch (status) {
                    case "0"://success
                        JSONObject data = jsonObject.getJSONObject("data");
                        String imageUrl = data.getString("image_url");
                        tokenDao.update("head_img", imageUrl);
                        Log.d("user", "upload avatar success~");
                        break;
                    case "1"://fail
                        Log.d("user", "upload avatar fail~");
                        break;
                }
                break;
            case 8:
                switch (status) {
                    case "0"://success
                        // Stores the nickname and gender held in fields at the time of upload, for
                        // example "1" if the man selector was last chosen.
                        tokenDao.update("nick_name", nickname);
                        tokenDao.update("sex", curGender);
                        Log.d("user", "upload userinfo success~");
                        break;
                    case "1"://fail
                        Log.d("user", "upload userinfo fail~");
                        break;
                }
                break;
        }
    }
}
