/*
 * Shows the invite-a-friend screen and sets the application's invite-friend flag to false on
 * creation. The confirm area opens Invite_haoyou and closes this screen. The return icon closes it
 * with an exit animation.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.Invite_haoyou;
import com.zenvevik.www.zenvevik.base.BaseActivity;

public class InviteFriendActivity extends BaseActivity {

	private ImageView mReturn;
	private RelativeLayout mNext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend);
		// Must run before the listeners are attached, because it assigns mNext and mReturn.
		initUi();
		((MyApplication)getApplication()).setMinventFriend(false);
		mNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InviteFriendActivity.this, Invite_haoyou.class));
				finish();
			
			}
		});
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the close uses these animations instead of the
				// default transition.
				overridePendingTransition(R.anim.anim_notification_no_anim, R.anim.anim_nofitication_activity_exit);
			}
		});
	}
	@Override
	protected void initUi() {
		mReturn = (ImageView) findViewById(R.id.invitefriend_return);
		mNext = (RelativeLayout) findViewById(R.id.rl_invitefriend_quedin);
	}

}
