/*
 * Lets the user pick a product category and send its ID back to the caller as an activity result.
 * Categories load from the server on every onResume and arrive through onTaskFinished, which
 * refills the list that the adapter holds. A tap only records the position in the adapter; finish
 * reads that position back in backData. A separate button opens ProductCategoryActivity with the
 * last parsed category data.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ProductCategoryListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.ProductCategory;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * description：选择商品分类界面
 */

public class ChoseCategoryActivity extends BaseActivity implements View.OnClickListener, ClientCallBack, AdapterView.OnItemClickListener {
    private ProductCategoryListViewAdapter adapter;
    private List<ProductCategory.DataEntity> categoryList;
    /**
     * Last parsed server response; stays null until the first category reply and is passed as is
     * to ProductCategoryActivity.
     */
    private ProductCategory productCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_category);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate refreshes the list after returning from
        // ProductCategoryActivity.
        loadServerCategoryList();  // 加载服务端的数据

    }

    @Override
    protected void initUi() {
        LinearLayout layoutBack= (LinearLayout) findViewById(R.id.ll_chose_category_back);  // 返回
        layoutBack.setOnClickListener(this);
        TextView tvFinishChose= (TextView) findViewById(R.id.tv_chose_category_finish);  // 完成
        tvFinishChose.setOnClickListener(this);
        RelativeLayout layoutAddCategory= (RelativeLayout) findViewById(R.id.rl_chose_category_add_category);  // 新增分类
        layoutAddCategory.setOnClickListener(this);
        ListView lvCategoryList= (ListView) findViewById(R.id.lv_chose_product_category);   // 商品的分类列表

        // The adapter keeps this list instance, so updates must change its contents rather than
        // assign a new list.
        categoryList =new ArrayList<>();  // 保存商品分类数据
        adapter=new ProductCategoryListViewAdapter(this, categoryList);
        // Marks the adapter as used for choosing, which this screen relies on for getChosePosition
        // and setChosePosition.
        adapter.setFromChoseCategoryActivity(true);

        lvCategoryList.setAdapter(adapter);
        lvCategoryList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_chose_category_back:  // 点击返回
                finish();
                break;
            case R.id.tv_chose_category_finish: // 点击完成
                backData();
                break;
            case R.id.rl_chose_category_add_category:  // 新增分类
                Intent intent=new Intent(this,ProductCategoryActivity.class);
                // Sends null if no category reply has arrived yet.
                intent.putExtra("productCategory",productCategory);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 将选择的分类的ID值返回到新增商品的界面
    private void backData(){
        int chosePosition=adapter.getChosePosition();
        // With no choice, -1, the screen closes without setting a result, so AddProductActivity's
        // RESULT_OK branch is skipped and its earlier categoryId stays.
        if(chosePosition!=-1) {
            String categoryId= categoryList.get(chosePosition).getPk_store_category_id();
            // 进行数据的回传
            Intent intent=new Intent();
            intent.putExtra("categoryId",categoryId);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    // 加载服务端的分类列表
    private void loadServerCategoryList(){
        ClientMyAPI myAPI=new ClientMyAPI(this);
        MyApplication app= (MyApplication) getApplication();
        myAPI.getProductCategory(app);
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Only replies with actionId 3 are treated as category lists; all others are ignored.
        switch (clientResult.actionId){
            case 3:
                updateCategoryList(clientResult.data);
                break;
            default:
                break;
        }
    }

    // 转化为 ProductCategory 对象
    private void updateCategoryList(String data){
        productCategory =JSON.parseObject(data, ProductCategory.class);
        // A response that fails to parse or lacks a data list leaves the shown list unchanged.
        List<ProductCategory.DataEntity> dataEntities= productCategory != null ? productCategory.getData() : null;
        if(dataEntities!=null){
            categoryList.clear();
            categoryList.addAll(dataEntities);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the choice; nothing is returned until finish is tapped.
        adapter.setChosePosition(position);
    }
}
