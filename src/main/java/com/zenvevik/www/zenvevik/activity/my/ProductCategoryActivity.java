/*
 * Lists the store's product categories and lets the user add one through a text dialog. The list
 * comes from a ProductCategory passed in the Intent or, when none is passed, from the server.
 * Server replies arrive in onTaskFinished: actionId 3 carries the category list and 4 the result
 * of an add, and a successful add triggers a fresh list load so the new category appears.
 * categoryList is the adapter's backing list and is updated in place.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ProductCategoryListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.ProductCategory;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryActivity extends BaseActivity implements View.OnClickListener, ClientCallBack {

    private ProductCategoryListViewAdapter adapter;
    /**
     * Starts as an empty list so the adapter has one while a server load is pending; when the
     * Intent supplies a list, that list object replaces it before the adapter is built.
     */
    private List<ProductCategory.DataEntity> categoryList = new ArrayList<>();
    private ProductCategory productCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        // Must run before initUi, which chooses between the Intent list and a server load based on
        // productCategory.
        getIntentData();
        initUi();
    }

    private void getIntentData() {
        productCategory = (ProductCategory) getIntent().getSerializableExtra("productCategory");
    }

    @Override
    protected void initUi() {
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.ll_product_category_back);
        layoutBack.setOnClickListener(this);
        RelativeLayout layoutAddCategory = (RelativeLayout) findViewById(R.id.rl_add_category);
        layoutAddCategory.setOnClickListener(this);
        ListView lvCategoryList = (ListView) findViewById(R.id.lv_product_category);
        if (productCategory != null) {
            // The adapter then shares the ProductCategory's own list, which updateCategoryList
            // later clears and refills.
            categoryList = productCategory.getData();
        } else {
            loadServerData();
        }
        adapter = new ProductCategoryListViewAdapter(this, categoryList);
        lvCategoryList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_product_category_back:
                finish();
                break;

            case R.id.rl_add_category:
                showAddCategoryDialog();
                break;
        }

    }


    private void showAddCategoryDialog() {

        final EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("新建商品分类？").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent as typed; only an empty string is rejected, so a name made only
                // of spaces is still sent.
                addCategoryToServer(editText.getText().toString());
            }
        }).setNegativeButton("取消", null).show();
    }

    private void addCategoryToServer(String category) {
        if (!TextUtils.isEmpty(category)) {
            ClientMyAPI myAPI = new ClientMyAPI(this);
            MyApplication myApplication = (MyApplication) getApplication();
            myAPI.addProductCategory(myApplication, category);
        } else {
            ToastUtil.showToast(this, "请输入分类名称~");
        }

    }

    private void loadServerData() {
        ClientMyAPI myAPI = new ClientMyAPI(this);
        MyApplication myApplication = (MyApplication) getApplication();
        myAPI.getProductCategory(myApplication);
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // actionId 3 is the category list request and 4 is the add-category request.
        switch (clientResult.actionId) {
            case 3:
                updateCategoryList(clientResult.data);
                break;
            case 4:
                // Status "0" shows success and reloads the list, and "1" shows a failure toast;
                // any other status, or null data, gives no feedback.
                if (clientResult.data != null) {
                    JSONObject jsonObject = JSON.parseObject(clientResult.data);
                    Log.d("jsonObject", "onTaskFinished: " + jsonObject.toString());
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        ToastUtil.showToast(this, "添加成功~");
                        loadServerData();
                    } else if ("1".equals(status)) {
                        ToastUtil.showToast(this, "添加失败~");
                    }
                }
        }
    }

    private void updateCategoryList(String data) {
        // A reply that parses to null, or has no data list, leaves the current categories
        // unchanged.
        ProductCategory productCategory = JSON.parseObject(data, ProductCategory.class);
        List<ProductCategory.DataEntity> entityList = productCategory != null ? productCategory.getData() : null;
        if (entityList != null) {
            categoryList.clear();
            categoryList.addAll(entityList);
            adapter.notifyDataSetChanged();
        }
    }


}
