/*
 * Shows the user's QR code, which encodes "mobile" followed by the mobile number from the Intent,
 * together with the nickname and a rounded avatar. When both the avatar URL and the mobile number
 * are present, the code is drawn with the circular avatar in its centre; when only the mobile
 * number is present, a plain code is drawn. A progress wheel spins from the start of setData until
 * the code is drawn.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.ui.ProgressWheel;
import com.zenvevik.www.zenvevik.utils.QRCodeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideRoundTransform;

public class MyQRcodeActivity extends BaseActivity {
    private ImageView ivAvatar;
    private ImageView ivCode;
    private RelativeLayout mReturn;
    private TextView mUsername;
    private String mobile;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrcode);

        initUi();
        Intent intent = getIntent();
        // Must be read before setData, which checks it to decide whether and how to draw the code.
        mobile = intent.getStringExtra("mobile");
        mUsername.setText(intent.getStringExtra("nick_name"));
        String head_img = intent.getStringExtra("head_img");
        setData(head_img);

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setData(String head_img) {
        progressWheel.spin();
        // With no mobile number, neither branch runs: no code is drawn and the wheel is left
        // spinning.
        if (!TextUtils.isEmpty(head_img) && !TextUtils.isEmpty(mobile)) {
            Glide.with(this).load(head_img).transform(new GlideRoundTransform(this))
                    .placeholder(R.drawable.icon_avatar_placeholder).into(ivAvatar);
            // The second load produces a circular bitmap for the centre of the code. The code is
            // drawn, and the spinner stopped, once that bitmap is ready; if it fails to load, the
            // code is drawn without the avatar.
            Glide.with(this).load(head_img).asBitmap().skipMemoryCache(true).transform(new GlideCircleTransform(this)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // For a mobile value of "123", the encoded text is "mobile123"; the same text
                    // is used in both fallback paths.
                    QRCodeUtils.createQrCodeWithAvatarToView("mobile" + mobile, ivCode, resource);
                    progressWheel.stopSpinning();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    ivCode.setImageBitmap(QRCodeUtils.create2DCode("mobile" + mobile));
                    progressWheel.stopSpinning();
                }
            });
        } else if (!TextUtils.isEmpty(mobile)) {
            // No avatar URL, so the plain code is drawn at once and the wheel stops straight away.
            ivCode.setImageBitmap(QRCodeUtils.create2DCode("mobile" + mobile));

            progressWheel.stopSpinning();
        }

    }

    @Override
    protected void initUi() {
        // Called from onCreate before the Intent extras are applied, because setData and setText
        // use these views.
        ivAvatar = (ImageView) findViewById(R.id.iv_myCode_avatar);
        ivCode = (ImageView) findViewById(R.id.iv_my_qr_code);
        mReturn = (RelativeLayout) findViewById(R.id.set_conde_tv1);
        mUsername = (TextView) findViewById(R.id.tv_nickname);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
    }


}
