/*
 * Shows a profile from one of two intent extras: "user" (a plain user) or "friend" (an existing
 * friend), with "user" checked first. The single button's label and action follow that mode. In
 * user mode it sends a friend request and is hidden on your own profile. In friend mode it depends
 * on the friend's status: "3" does nothing, "4" asks for confirmation and removes the close
 * friend, and any other value applies for close-friend status. Replies arrive in onTaskFinished by
 * actionId, and the handlers update mFriend's status and the button label so later clicks follow
 * the new state.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.Friend;
import com.zenvevik.www.zenvevik.bean.my.User;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;

public class FriendDetailsActivity extends BaseActivity implements View.OnClickListener, ClientCallBack {

    /**
     * If both extras are missing, the views get listeners but no content, and button clicks do
     * nothing.
     */
    private User.DataEntity user;
    private Friend mFriend;

    /**
     * Kept as a field because the result handlers relabel it after requests finish.
     */
    private Button btnAddFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);

        preGetData();
        initUi();
    }

    private void preGetData() {
        Intent intent = getIntent();
        user = (User.DataEntity) intent.getSerializableExtra("user");
        mFriend = (Friend) intent.getSerializableExtra("friend");
    }

    @Override
    protected void initUi() {
        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_friend_avatar);
        TextView tvNickname = (TextView) findViewById(R.id.tv_friend_nickname);
        ImageView ivGender = (ImageView) findViewById(R.id.iv_gender);

        LinearLayout layoutTag = (LinearLayout) findViewById(R.id.ll_remark_tag);
        layoutTag.setOnClickListener(this);

        LinearLayout layoutDistrict = (LinearLayout) findViewById(R.id.ll_district);
        layoutDistrict.setOnClickListener(this);
        TextView tvtDistrict = (TextView) findViewById(R.id.tv_district);

        LinearLayout layoutSignature = (LinearLayout) findViewById(R.id.ll_signature);
        layoutSignature.setOnClickListener(this);
        TextView tvSignature = (TextView) findViewById(R.id.tv_signature);

        LinearLayout layoutPraise = (LinearLayout) findViewById(R.id.ll_praise);
        layoutPraise.setOnClickListener(this);

        btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
        btnAddFriend.setOnClickListener(this);

        if(user != null) {
            initTitle(user.getNick_name());
            Glide.with(this).load(user.getHead_img())
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.icon_avatar_placeholder).into(ivAvatar);
            tvNickname.setText(user.getNick_name());
            tvtDistrict.setText(user.getDistrict());
            tvSignature.setText(user.getSignature());

            // Reads the signed-in user's id stored under "pk_user_id" to detect your own profile.
            // In that case the button is made INVISIBLE, which keeps its space and stops it
            // receiving clicks. The gender icon is also left as the layout default.
            String userId = new TokenDao(getApplicationContext()).querytoken("pk_user_id");

            if(TextUtils.equals(user.getPk_user_id(),userId)) {
                btnAddFriend.setVisibility(View.INVISIBLE);
            } else {
                btnAddFriend.setText("申请成为好友");
                // Only "1" and "2" map to icons; any other value leaves the layout default.
                switch (user.getSex()) {
                    case "1":
                        ivGender.setImageResource(R.drawable.icon_gender_man);
                        break;
                    case "2":
                        ivGender.setImageResource(R.drawable.icon_gender_women);
                        break;
                }
            }
        } else if(mFriend != null) {
            initTitle(mFriend.getNick_name());
            Glide.with(this).load(mFriend.getHead_img())
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.icon_avatar_placeholder).into(ivAvatar);
            tvNickname.setText(mFriend.getNick_name());
            tvtDistrict.setText(mFriend.getDistrict());
            tvSignature.setText(mFriend.getSignature());

            // The same status codes drive onClick, so the label and the click action stay matched.
            switch (mFriend.getStatus()) {
                case "3":
                    btnAddFriend.setText("申请中...");
                    break;
                case "4":
                    btnAddFriend.setText("解除亲密好友");
                    break;
                default:
                    btnAddFriend.setText("申请成为亲密好友");
                    break;
            }

            switch (mFriend.getSex()) {
                case "1":
                    ivGender.setImageResource(R.drawable.icon_gender_man);
                    break;
                case "2":
                    ivGender.setImageResource(R.drawable.icon_gender_women);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_friend:
                // User mode always sends a plain friend request. The button stays clickable after
                // success, so a second click sends another request.
                if(user != null) {
                    addFriend();
                } else if(mFriend != null){
                    switch (mFriend.getStatus()) {
                        // A pending application ("3") ignores clicks.
                        case "3":
                            break;
                        case "4":
                            // The negative button has no listener and only dismisses the dialog.
                            // Removal happens only on confirm.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("解除亲密好友关系？");
                            builder.setMessage("解除亲密好友后将无法共享好友的分享红包！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            removeCloseFriend();
                                        }
                                    }).setNegativeButton("取消",null).show();
                            break;
                        default:
                            addCloseFriend();
                            break;
                    }
                }
                break;
        }
    }

    private void removeCloseFriend() {
        showProgress("正在解除...");
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        // Removal identifies the friend by fk_user_id and hid, while applyToBeCloseFriend uses
        // pk_user_id.
        clientMyAPI.removeCloseFriend(getApp().getMtoken(), mFriend.getFk_user_id(), mFriend.getHid());
    }

    private void addCloseFriend() {
        showProgress("正在发送请求...");
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        clientMyAPI.applyToBeCloseFriend(getApp().getMtoken(), mFriend.getPk_user_id());
    }

    private void addFriend() {
        showProgress("正在发送请求...");
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        clientMyAPI.applyAddFriend(getApp().getMtoken(), user.getPk_user_id());
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A reply with null data only dismisses the progress indicator and shows nothing.
        dismissProgress();
        if(clientResult.data != null) {
            switch (clientResult.actionId) {
                // Action ids 14 and 18 share the apply handler and 23 goes to the remove handler.
                // Any other id is ignored.
                case 14:
                case 18:
                    dealApplyResult(clientResult.data);
                    break;
                case 23:
                    dealRemoveResult(clientResult.data);
                    break;
            }

        }
    }

    private void dealRemoveResult(String data) {
        String status = JSON.parseObject(data).getString("status");
        if(TextUtils.equals(status,"0")) {
            // An empty status falls to the default branches, so the next click applies for
            // close-friend status again.
            mFriend.setStatus("");
            btnAddFriend.setText("申请成为亲密好友");
        }
    }

    private void dealApplyResult(String data) {
        String status = JSON.parseObject(data).getString("status");
        switch (status) {
            case "0":
                tips("申请成功，请等待对方验证！");
                // Only friend mode records the pending state. Status "3" then makes later clicks
                // do nothing until the screen is opened again.
                if(user == null && mFriend != null) {
                    mFriend.setStatus("3");
                    btnAddFriend.setText("申请中...");
                }
                break;
            // Statuses other than "0" and "1" show nothing.
            case "1":
                tips("申请失败!");
                break;
        }
    }
}
