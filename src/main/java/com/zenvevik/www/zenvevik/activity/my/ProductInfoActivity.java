/*
 * Shows the store's products as tabs: one tab per category, plus a leading "all" tab. The tab
 * titles and the page fragments are kept in two parallel lists, and initUi hands both lists to a
 * single pager adapter. Each time the screen returns to the front, onResume requests the category
 * list again. onTaskFinished sends the action-3 reply to updateCategoryTitle, which refills both
 * lists and notifies the adapter. The header buttons open the category manager, open the
 * add-product screen, or close the screen.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.AllOrderViewPagerAdapter;
import com.zenvevik.www.zenvevik.bean.my.ProductCategory;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.fragment.me.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoActivity extends FragmentActivity implements
        View.OnClickListener, ClientCallBack, TextWatcher {

    /**
     * Title of the first tab. Every rebuild puts it back at index 0, so it always comes before the
     * server's categories.
     */
    private static final String ALL_CATEGORY = "全部";

    /**
     * 普通类别的id
     */
    public static final String CATEGORY_ID = "categoryId";

    /**
     * Pager pages, kept index-aligned with tabTitles: fragments.get(i) is the page shown under
     * tabTitles.get(i).
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Created once in initUi and reused; a category refresh only notifies this adapter instead of
     * building a new one.
     */
    private AllOrderViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定竖屏

        setContentView(R.layout.activity_good_info);

        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here rather than in onCreate fetches the tabs again whenever the user comes
        // back, for example after editing categories in ProductCategoryActivity.
        loadAllCategory();
    }

    /**
     * 请求所有的分类目录
     */
    private void loadAllCategory() {
        ClientMyAPI myAPI = new ClientMyAPI(this);
        // This activity is passed to the ClientMyAPI constructor and implements ClientCallBack;
        // the reply is handled in onTaskFinished.
        myAPI.getProductCategory((MyApplication) getApplication());
    }

    protected void initUi() {
        TextView tvCategoryManger = ((TextView) this
                .findViewById(R.id.tv_to_category));
        tvCategoryManger.setOnClickListener(this);

        EditText etSearchSaleGood = (EditText) findViewById(R.id.et_search_sale_good);
        etSearchSaleGood.addTextChangedListener(this);

        RelativeLayout addGood = (RelativeLayout) findViewById(R.id.rl_good_info_add_good);
        addGood.setOnClickListener(this);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_good_info_back);
        rlBack.setOnClickListener(this);

        // Until the first successful reply arrives, "全部" is the only title in the list.
        tabTitles.add(ALL_CATEGORY);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_category_bar);

        ViewPager vpCategory = (ViewPager) findViewById(R.id.vp_category_pagers);

        adapter = new AllOrderViewPagerAdapter(getSupportFragmentManager(),
                fragments, tabTitles);

        vpCategory.setAdapter(adapter);
        // Binding the TabLayout to the pager makes the tabs take their labels from the adapter's
        // titles.
        tabLayout.setupWithViewPager(vpCategory);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.rl_good_info_back: {
                finish();
                break;
            }
            case R.id.tv_to_category: {
                startActivity(new Intent(ProductInfoActivity.this,
                        ProductCategoryActivity.class));
                break;
            }
            case R.id.rl_good_info_add_good: {
                startActivity(new Intent(this,AddProductActivity.class));

                break;
            }
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A null payload is ignored for every action, and only action id 3 is acted on.
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                case 3: {
                    updateCategoryTitle(clientResult.data);
                    break;
                }
            }
        }
    }

    /**
     * 更新分类标题栏
     *
     * @param data
     */
    private void updateCategoryTitle(String data) {
        ProductCategory productCategory = JSON.parseObject(data,
                ProductCategory.class);

        String status = productCategory.getStatus();

        // Only status "0" replaces the tabs. Any other status, or a null data list, leaves the
        // current tabs unchanged.
        if ("0".equals(status)) {
            List<ProductCategory.DataEntity> categorys = productCategory
                    .getData();
            if (categorys != null) {
                // Both lists are cleared and refilled in place, never reassigned, because they are
                // the same instances given to the adapter in initUi.
                tabTitles.clear();
                tabTitles.add(ALL_CATEGORY);

                fragments.clear();
                // The "all" page is a CategoryFragment with no arguments, so it carries no
                // CATEGORY_ID.
                fragments.add(new CategoryFragment());

                // Example: two categories, A with id 1 and B with id 2, give the titles [全部, A, B]
                // and three pages; the second and third pages carry CATEGORY_ID 1 and 2.
                for (int i = 0; i < categorys.size(); i++) {
                    ProductCategory.DataEntity category = categorys.get(i);
                    tabTitles.add(category.getCategory_name());

                    CategoryFragment fragment = new CategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(CATEGORY_ID,
                            category.getPk_store_category_id());
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }

                // Without this call the pager would keep its old page count and pages after the
                // lists change.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
