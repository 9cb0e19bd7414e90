/*
 * Lists the current store's limited-sale products, with swipe-to-delete rows and an entry that
 * opens the add screen. Every onResume requests the list again, so returning from the add screen
 * shows the new product. Requests go through ClientOrderAPI with this activity as the callback,
 * and onTaskFinished routes each reply by its action id. A list reply replaces the adapter's data,
 * and a delete reply removes the row whose position deleteProduct stored in curDeletePosition.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.daimajia.swipe.SwipeLayout;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.LimitGoodShowListAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;

import java.util.ArrayList;
import java.util.List;

public class LimitProductShowActivity extends BaseActivity implements ClientCallBack {

    private static final String TAG = "LimitProductShowAct";
    /**
     * The adapter holds this same list instance, so the list is only cleared and refilled, never
     * reassigned.
     */
    private List<StoreGood.DataEntity> listLimitGood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_product_show);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLimitProduct();
    }

    private void loadLimitProduct() {
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        // A single request for up to 100 items; no further pages are fetched.
        int pageNum = 1;
        int pageSize = 100;
        clientOrderAPI.getStoreLimitProducts(getApp().getMtoken(), getApp().getStoreId(), pageNum, pageSize);
    }

    private ListView lvLimitGood;
    private LimitGoodShowListAdapter adapter;

    @Override
    protected void initUi() {
        initTitle("限量抢购");
        lvLimitGood = (ListView) findViewById(R.id.lv_limit_good);
        lvLimitGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < lvLimitGood.getChildCount(); i++) {
                    SwipeLayout swipeLayout = (SwipeLayout) lvLimitGood.getChildAt(i);
                    swipeLayout.close(false);
                }
            }
        });
        listLimitGood = new ArrayList<>();
        adapter = new LimitGoodShowListAdapter(this, listLimitGood);
        adapter.setOnDeleteListener(new LimitGoodShowListAdapter.OnDeleteListener() {
            @Override
            public void delete(int position) {
                deleteProduct(position);
            }
        });
        lvLimitGood.setAdapter(adapter);
        // Tapping any row closes whichever rows are swiped open.
        lvLimitGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.closeAllItems();
            }
        });
        RelativeLayout layoutAddGood = (RelativeLayout) findViewById(R.id.rl_add_good);
        layoutAddGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LimitProductShowActivity.this, AddLimitSaleProductActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A reply is dispatched only when its JSON status is "0"; any other status, or no data,
        // takes the failure branches.
        if (clientResult.data != null) {
            String status = JSON.parseObject(clientResult.data).getString("status");
            if (TextUtils.equals(status, "0")) {
                switch (clientResult.actionId) {
                    case ClientOrderAPI.ACTION_GET_STORE_LIMIT_PRODUCTS:
                        updateLimitGoodList(clientResult.data);
                        break;
                    case ClientOrderAPI.ACTION_DELETE_PRODUCT:
                        updateList();
                        break;
                }
            } else {
                // A failed delete must still hide the progress dialog that deleteProduct showed.
                // The error tip appears only when the list already has items, so a failed first
                // load stays silent.
                if (clientResult.actionId == ClientOrderAPI.ACTION_DELETE_PRODUCT) dismissProgress();
                if (listLimitGood != null && listLimitGood.size() > 0) {
                    tips("提示：", "请求失败！");
                }
            }
        } else {
            if (clientResult.actionId == ClientOrderAPI.ACTION_DELETE_PRODUCT) dismissProgress();
            if (listLimitGood != null && listLimitGood.size() > 0) {
                tips("提示：", "请求失败！");
            }
        }
    }

    /**
     * Removes the deleted row locally instead of reloading. If the stored position no longer fits,
     * e.g. after an onResume reload shrank the list, nothing is removed or redrawn.
     */
    private void updateList() {
        dismissProgress();
        if (curDeletePosition >= 0 && curDeletePosition < listLimitGood.size()) {
            listLimitGood.remove(curDeletePosition);
        } else {
            return;
        }
        // Each visible child is cast to SwipeLayout, so every row view must be one. Closing them
        // stops a recycled row from keeping the open state of the removed item.
        for (int i = 0; i < lvLimitGood.getChildCount(); i++) {
            SwipeLayout swipeLayout = (SwipeLayout) lvLimitGood.getChildAt(i);
            swipeLayout.close(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateLimitGoodList(String data) {
        StoreGood parseObject = JSON.parseObject(data, StoreGood.class);
        List<StoreGood.DataEntity> entityList = parseObject.getData();
        listLimitGood.clear();
        if (entityList != null) {
            listLimitGood.addAll(entityList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by deleteProduct and read by updateList when the reply arrives. It holds only one
     * position, so a second delete started before the first reply overwrites it.
     */
    private int curDeletePosition;

    private void deleteProduct(int position) {
        curDeletePosition = position;
        StoreGood.DataEntity dataEntity = listLimitGood.get(position);
        if (dataEntity != null) {
            showProgress("正在删除...");
            String productId = dataEntity.getPk_product_id();
            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
            clientOrderAPI.deleteProduct(getApp().getMtoken(), productId);
        }
    }

    /**
     * Closes the open rows when leaving the screen, so they are shut when the user comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        List<SwipeLayout> openLayouts = adapter.getOpenLayouts();
        for (int i = 0; i < openLayouts.size(); i++) {
            SwipeLayout swipeLayout = openLayouts.get(i);
            swipeLayout.close(false);
        }
    }
}
