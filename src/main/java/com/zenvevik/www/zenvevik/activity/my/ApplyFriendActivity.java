/*
 * Confirmation screen for a friend application: on creation it clears the application's add-friend
 * flag, the next button opens MyFriendsActivity and closes this screen, and the return button
 * closes it with a custom exit animation.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class ApplyFriendActivity extends BaseActivity {
    private ImageView mReturn;
    private RelativeLayout mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyfriend);
        initUi();
        ((MyApplication) getApplication()).setmAddFriend(false);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApplyFriendActivity.this,MyFriendsActivity.class));
                finish();
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applied right after finish so the exit uses these animations instead of the
                // default transition.
                overridePendingTransition(R.anim.anim_notification_no_anim,R.anim.anim_nofitication_activity_exit);
            }
        });
    }

    @Override
    protected void initUi() {
        mReturn=(ImageView) findViewById(R.id.applyfriend_return);
        mNext=(RelativeLayout) findViewById(R.id.rl_apply_store_shenheno);
    }
}
