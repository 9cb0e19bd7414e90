/*
 * Shows an after-sale request screen for one order. It reads the order entity passed under
 * PRODUCTS, lists that order's products, offers a fixed list of refund reasons in a spinner, and
 * opens ReturnMoneyActivity when the submit text is tapped. getIntentData must run before initUi,
 * because initUi builds the product adapter only when listProducts has been filled.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.AfterSaleGoodListAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;

import java.util.List;

public class AfterSaleApplyingActivity extends BaseActivity {

    public static final String PRODUCTS="PRODUCTS";
    private List<UserOrderInfo.DataEntity.ProductsEntity> listProducts;
    private UserOrderInfo.DataEntity mDataEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_applying);

        getIntentData();
        initUi();
    }

    private void getIntentData() {
        // The PRODUCTS extra carries a whole order entity, not a product list. When the extra is
        // absent, both fields stay null and the product list gets no adapter.
        mDataEntity = (UserOrderInfo.DataEntity) getIntent().getSerializableExtra(PRODUCTS);
        if (mDataEntity != null) {
            listProducts = mDataEntity.getProducts();
        }
    }


    @Override

    protected void initUi() {
        initTitle("申请售后");
        ListViewForScrollView lvGoodLList = (ListViewForScrollView) findViewById(R.id.lvfs_good_list);
        if (listProducts!= null){
            AfterSaleGoodListAdapter adapter = new AfterSaleGoodListAdapter(this,listProducts);
            lvGoodLList.setAdapter(adapter);
        }


        //退货退款
        TextView tvReturnMoney = (TextView) findViewById(R.id.tv_return_money);
        // The first entry is a prompt rather than a reason, so it is what the spinner shows at
        // position 0 until the user picks another entry.
        String [] mItems = {"请选择退款原因","不喜欢/不要了","下错订单/重新下单","缺货","与老板协商退款","其他"};
        Spinner spinner = (Spinner) findViewById(R.id.spinner_return_reason);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.item_spinner_text,mItems);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner_text);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

       //提交申请
        TextView tvSubmitApply = (TextView) findViewById(R.id.tv_submit_apply);
        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No order or chosen reason is put on this intent, so the next screen starts with
                // nothing from this one.
                startActivity(new Intent(AfterSaleApplyingActivity.this,ReturnMoneyActivity.class));
            }
        });


    }
}
