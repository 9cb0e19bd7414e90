/*
 * Displays a store's name, its picture and a store QR code image, all taken from Intent extras.
 * The picture is loaded through Glide with a rounded transform, and the code image is fetched from
 * the "myconde" URL through GlideImgManager. The back row finishes the activity.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideRoundTransform;

public class MyStoreQRcodeActivity extends BaseActivity {
    private RelativeLayout mReturn;
    private ImageView mStoretouxiag;
    private ImageView mStoreCode;
    private TextView mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystoreqrcode);
        // Views must be found before the extras below are applied to them.
        initUi();

        Intent intent = getIntent();
        String store_pic = intent.getStringExtra("store_pic");
        // The placeholder shows until the picture loads; a null store_pic is passed to Glide as
        // is.
        Glide.with(this).load(store_pic).transform(new GlideRoundTransform(this))
                .placeholder(R.drawable.icon_avatar_placeholder).into(mStoretouxiag);

        String mStore_name = intent.getStringExtra("mStore_name");
        mName.setText(mStore_name);

        String myconde = intent.getStringExtra("myconde");
        Log.i("tiancao", myconde);
        // The same placeholder is used for both the loading and the error image of the code.
        GlideImgManager.load(this,myconde,R.drawable.icon_avatar_placeholder,
                R.drawable.icon_avatar_placeholder,mStoreCode,1);


        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.set_store_conde_returu);
        mName = (TextView) findViewById(R.id.store_naemcoud);
        mStoretouxiag = (ImageView) findViewById(R.id.iv_mysssCode_avatar);
        mStoreCode = (ImageView) findViewById(R.id.iv_mysotit_erweimi);

    }


}
