/*
 * Lists a store's goods in a ListView. The arguments may carry a categoryId; only when none is
 * given does onResume load every product of the store whose id MyApplication holds. The reply
 * arrives in onTaskFinished, where a status-0 reply replaces the list contents in place and
 * notifies the adapter, and other statuses are only logged.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.StoreGoodListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 店家商品分类
 */

public class CategoryFragment extends BaseFragment implements ClientCallBack{
    private static final String TAG = "CategoryFragment";
    /**
     * This is the same list instance the adapter holds. It is changed in place and never
     * reassigned after initView.
     */
    private List<StoreGood.DataEntity> productList;
    private StoreGoodListViewAdapter adapter;
    private String categoryId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflating, so categoryId is already set when onResume checks
        // it.
        getData();
        View view=inflater.inflate(R.layout.fragment_category,container,false);
        initView(view);
        return view;
    }

    private void getData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            categoryId = bundle.getString("categoryId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a categoryId is present, this class loads nothing and the list stays empty.
        if(categoryId == null){
            loadAllProduct();
        }
    }

    private void initView(View view) {
        ListView lvOnSaleGoodList = (ListView) view.findViewById(R.id.lv_on_sale_good_list);
        productList = new ArrayList<>();
        adapter = new StoreGoodListViewAdapter(getActivity(),productList);
        lvOnSaleGoodList.setAdapter(adapter);

    }

    /**
     * 加载所有商品
     */
    private void loadAllProduct(){
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        MyApplication app = (MyApplication) getActivity().getApplication(); //MyApplication类型
        // Passes the application object itself together with the store id it holds.
        clientMyAPI.getStoreGoods(app, app.getStoreId());
    }

    @Override
    public void onTaskFinished(ClientResult result) {
        switch (result.actionId) {
            //店家获取商品列表
            case 2 :
                StoreGood storeGood = JSON.parseObject(result.data,StoreGood.class);
                List<StoreGood.DataEntity> data = storeGood.getData();
                int goodStatus = storeGood.getStatus();
                // The numeric status is turned into text before comparing, so getStatus()
                // returning 0 becomes "0" and takes this branch.
                if("0".equals(""+goodStatus)){
                    if(data != null){
                        Log.d(TAG, "onTaskFinished: "+data.toString());
                        // Clearing before addAll means repeated resumes replace the rows instead
                        // of appending duplicates.
                        productList.clear();
                        productList.addAll(data);
                        adapter.notifyDataSetChanged();//设置获得的商品列表
                    }else {
                        Log.d(TAG, "onTaskFinished: get goods status==0,but no goods!");
                    }
                }else if("1".equals(""+goodStatus)){
                    Log.d(TAG, "onTaskFinished: get goods status==1");
                }else if("2".equals(""+goodStatus)){
                    Log.d(TAG, "onTaskFinished: token is error!");
                }

                break;
            default:
                break;
        }
    }
}
