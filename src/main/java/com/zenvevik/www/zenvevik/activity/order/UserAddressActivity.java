/*
 * Shows the user's saved addresses in a vertical list, fetches them from the server each time the
 * screen resumes, and lets the user add an address, edit one or pick one. initUi hands addressList
 * to the adapter, so updateAddressList refills that same list and then notifies the adapter. The
 * server reply arrives in onTaskFinished, and only a reply with status "0" and action id 1006
 * refreshes the list. Tapping an item's icon opens the address editor filled with that entry.
 * Tapping the row returns the entry to the caller and closes the screen.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.UserAddressRecycleAdapter;
import com.zenvevik.www.zenvevik.activity.AddressActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.UserAddress;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserAddressActivity extends BaseActivity implements View.OnClickListener, 
		UserAddressRecycleAdapter.OnIconClickListener,ClientCallBack, UserAddressRecycleAdapter.OnItemClickListener{
	/**
	 * This is the same list instance the adapter reads, so it is only changed in place (clear plus
	 * addAll) and never replaced.
	 */
	private List<UserAddress.DataEntity> addressList;
	private UserAddressRecycleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address);
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list again on return from the add or
		// edit screen, so new or changed addresses appear.
		loadServerData();
	}

	private void loadServerData(){
		// The API is given this activity as its ClientCallBack, so the result comes back through
		// onTaskFinished.
		ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
		clientOrderAPI.getUserAddress(getApp());
	}
	@Override
	protected void initUi() {
		initTitle("我的地址");
		RecyclerView rvAddressList=(RecyclerView)findViewById(R.id.rv_user_address);
		rvAddressList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));// 默认为垂直
		rvAddressList.addItemDecoration(new DividerItemDecoration(
				this,1));
		addressList=new ArrayList<UserAddress.DataEntity>();
		adapter=new UserAddressRecycleAdapter(this, addressList);
		adapter.setOnIconClickListener(this);
		adapter.setOnItemClickListener(this);
		rvAddressList.setAdapter(adapter);
		RelativeLayout layoutAddAddress=(RelativeLayout)findViewById(R.id.rl_add_address);
		layoutAddAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the address screen with tab "3" and the user's token; the list reloads when this
		// screen resumes.
		case R.id.rl_add_address:
			// 添加地址
			startActivity(new Intent(this, AddressActivity.class)
					.putExtra("tab", "3")
					.putExtra("mtoken", getApp().getMtoken()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onIconClick(int position) {
		// 跳转到编辑界面
		UserAddress.DataEntity address = addressList.get(position);
		Intent intent = new Intent(UserAddressActivity.this, AddressActivity.class);
		intent.putExtra("tab", "1");
		intent.putExtra("mtoken", getApp().getMtoken());
		// The extras carry the chosen entry's id, name, phone and address parts under these exact
		// key strings, so renaming a key changes what the receiving screen gets.
		intent.putExtra("pk_dizhi_id", address.getPk_user_address_id());
		intent.putExtra("tabname", "修改地址");
		intent.putExtra("uesrname", address.getAddressee());
		intent.putExtra("phone", address.getMobile());
		intent.putExtra("proviver", address.getProvince());
		intent.putExtra("city", address.getCity());
		intent.putExtra("district",address.getDistrict());
		intent.putExtra("street", address.getStreet());

		startActivity(intent);
	}

	@Override
	public void onTaskFinished(ClientResult clientResult) {
		// Nothing happens for a null body, a status other than "0" or an unhandled action id. The
		// status is read from the raw JSON before the body is mapped to a bean.
		if(clientResult.data!=null){
			String status = JSON.parseObject(clientResult.data).getString("status");
			if("0".equals(status)){
				switch (clientResult.actionId){
					case 1006:
						//更新地址列表
						updateAddressList(clientResult.data);
						break;
				}
			}
		}
	}

	private void updateAddressList(String data){
		UserAddress userAddress = JSON.parseObject(data,UserAddress.class);
		// A null parse result leaves the current rows as they are. Otherwise the old rows are
		// cleared first so that repeated resumes do not duplicate entries.
		if(userAddress!=null){
			addressList.clear();
			addressList.addAll(userAddress.getData());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(int position) {
		UserAddress.DataEntity receiver = addressList.get(position);
		Intent intent = new Intent();
		// The entry travels as an Intent extra under "receiver"; setResult only reaches a caller
		// that started this screen for a result.
		intent.putExtra("receiver",receiver);
		setResult(RESULT_OK,intent);
		finish();
	}
}
