/*
 * Shows a static invite-friends screen whose only behaviour is the back area, which closes it.
 */
package com.zenvevik.www.zenvevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;

/**
 * 邀请好友界面
 */

public class Invite_haoyou extends BaseActivity {
    private RelativeLayout mReturn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitu);
        initUi();
        // Back simply finishes this activity; nothing is returned to the caller.
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mReturn = (RelativeLayout) findViewById(R.id.invite_rl99);
    }
}
