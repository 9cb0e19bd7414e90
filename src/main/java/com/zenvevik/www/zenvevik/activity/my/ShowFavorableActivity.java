/*
 * Shows the store's promotion entry and lets the merchant open, add or delete it. The list reloads
 * on every onResume through ClientMyAPI, and replies come back through onTaskFinished, keyed by
 * actionId: 10 carries the loaded activity and 12 the delete result. businessActivityData is set
 * by each successful load and cleared by each successful delete. The add button reads it to choose
 * between the setup screen and a notice, so only one activity can be added from here. A delete is
 * confirmed in a dialog first, and the row index is stored in removePosition so the reply knows
 * which row to remove.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ActivityRecycleAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.BusinessActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

//1：满减,2：打折活动
public class ShowFavorableActivity extends BaseActivity implements ClientCallBack,View.OnClickListener, ActivityRecycleAdapter.OnItemClickListener, ActivityRecycleAdapter.OnItemLongClickListener {


    /**
     * Extra key under which FullSubActivity receives the activity entry; DISCOUNT plays the same
     * role for DiscountActivity.
     */
    public static final String FULL_SUB = "fullSub";
    public static final String DISCOUNT = "discount";
    private ActivityRecycleAdapter adapter;
    /**
     * Non-null while a loaded activity exists; onClick reads it to block adding a second one, and
     * a successful delete sets it back to null.
     */
    private BusinessActivity.DataEntity businessActivityData;
    /**
     * The same list instance is handed to the adapter in initUi, so clearing or adding here and
     * then notifying the adapter refreshes the RecyclerView; as filled below it holds at most one
     * entry.
     */
    private List<BusinessActivity.DataEntity> activityList;




    /**
     * The delete reply does not say which row it concerns, so the confirmed row is kept here until
     * dealDeleteResult runs.
     */
    private int removePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_favorable);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means returning from the add or edit screens shows
        // the current data again.
        loadActivity();
    }

    private void loadActivity() {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        // The store id comes from shared preferences under "storeId", while deleteActivity takes
        // it from getApp().getStoreId().
        clientMyAPI.getBusinessActivity(getApp().getMtoken(), SharePreferenceUtils.getString(this,"storeId"));
    }

    @Override
    protected void initUi() {
        initTitle("商家优惠活动");
        RelativeLayout layoutAddActivity = (RelativeLayout) findViewById(R.id.rl_add_activity);
        layoutAddActivity.setOnClickListener(this);
        RecyclerView rvActivity = (RecyclerView) findViewById(R.id.rv_activity_list);
        rvActivity.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvActivity.setItemAnimator(new DefaultItemAnimator());
        // The list must exist before the adapter is built, because the adapter keeps this
        // reference.
        activityList = new ArrayList<>();
        adapter = new ActivityRecycleAdapter(this, activityList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        rvActivity.setAdapter(adapter);
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A reply with null data is dropped for both actions, so the screen keeps its previous
        // state.
        if(clientResult.data != null){
            switch (clientResult.actionId){
                // 获取商家活动
                case 10:
                    dealActivityResult(clientResult.data);
                    break;
                // 删除商家活动
                case 12:
                    dealDeleteResult(clientResult.data);
                    break;
            }
        }
    }

    private void dealDeleteResult(String data) {
        JSONObject object = JSON.parseObject(data);
        String status = object.getString("status");
        // Only "0" and "1" are handled; "0" removes the stored row and clears businessActivityData
        // so the add button opens the setup screen again, and any other status does nothing.
        switch (status) {
            case "0":
                adapter.removeData(removePosition);
                businessActivityData = null;
                break;
            case "1":
                tips("删除失败~");
                break;
        }

    }

    private void dealActivityResult(String data) {

        BusinessActivity businessActivity = JSON.parseObject(data, BusinessActivity.class);
        businessActivityData = businessActivity.getData();
        // With no data in the reply the list keeps whatever it showed before.
        if(businessActivityData != null){
            // Clearing before adding keeps repeated onResume loads from stacking duplicate rows.
            activityList.clear();
            activityList.add(businessActivityData);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_activity:
                // No loaded activity opens the setup screen; otherwise a notice says only one
                // activity can be set.
                if(businessActivityData == null){
                    startActivity(new Intent(this, SetStoreDiscountActivity.class));
                }else{
                    logoutclick2();

                }



                break;
        }
    }



    @Override
    public void onItemClick(int position) {
        // Type "1" opens FullSubActivity and "2" opens DiscountActivity; any other type does
        // nothing, and both branches pass the first entry, which in the single-entry list is the
        // clicked row.
        String type = activityList.get(position).getType();
        switch (type) {
            case "1":
                Intent intent = new Intent(this, FullSubActivity.class);
                intent.putExtra(FULL_SUB,activityList.get(0));
                startActivity(intent);
                break;
            case "2":
                Intent intent1 = new Intent(this, DiscountActivity.class);
                intent1.putExtra("tab",1);
                intent1.putExtra(DISCOUNT,activityList.get(0));
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (activityList != null) {
            tipsDelete(position);

        }
    }

    private void tipsDelete(final int position) {

        new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("删除该活动？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the request is sent, so the reply removes this row; a
                        // second confirmation before the first reply arrives overwrites it.
                        removePosition =position;
                        deleteActivity(activityList.get(position).getPk_store_activity_id());
                    }
                }).show();

    }

    private void deleteActivity(String activityId) {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        clientMyAPI.deleteBusinessActivity(getApp().getMtoken(),getApp().getStoreId(),activityId);
    }



    /**
     * A plain notice with no buttons, closed with back or an outside tap.
     */
    private void logoutclick2() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("目前只能设置一个活动哦~");
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
