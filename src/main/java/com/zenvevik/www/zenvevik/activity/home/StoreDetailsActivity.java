/*
 * Shows one store's details from a store entity passed in the starting intent, then loads its
 * goods, limited-sale goods and comments over the network. The discount banner, name, description
 * and picture are filled straight from the entity in initUi, which also starts the three requests.
 * Their results all arrive in onTaskFinished and are routed by actionId to the three update
 * methods. Those methods share normalProductList and listLimitGood, so which result comes first
 * changes what the goods and limited-sale areas show. Clicks open the picture, phone dialog, wifi
 * tip, navigation screen and product screens, and comment image taps travel through getListentData
 * and mHandler to an image viewer.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.ShopCommentAdapter;
import com.zenvevik.www.zenvevik.abapter.home.LimitSaleDetailsListAdapter;
import com.zenvevik.www.zenvevik.abapter.home.ProductImagesRecycleAdapter;
import com.zenvevik.www.zenvevik.activity.LookOverImagesActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.my.CommentlistBean;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.ui.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:商铺详情界面
 */
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener, ClientCallBack, ProductImagesRecycleAdapter.OnItemClickListener, ShopCommentAdapter.ShopCommentListener {
    /**
     * Intent extra key under which the caller must put a serializable HomeStore.DataEntity;
     * preLoadData reads it, and a missing extra leaves storeInfo null so most sections stay as
     * laid out.
     */
    public static final String STORE_ENTITY = "storeInfo";
    private static final java.lang.String TAG = "StoreDetailsActivity";
    private ProductImagesRecycleAdapter adapter;
    private TextView tvMore;
    private LinearLayout layoutNoGood;
    private RelativeLayout layoutCategory;
    /**
     * Goods of type "0" from the store goods request, shared by reference with the horizontal
     * adapter, so onItemClick can index it by the clicked position.
     */
    private List<StoreGood.DataEntity> normalProductList;
    /**
     * Limited-sale goods, replaced on each limited-sale result; the list adapter only shows the
     * first setCount entries of it.
     */
    private List<StoreGood.DataEntity> listLimitGood;
    private LimitSaleDetailsListAdapter limitSaleDetailsListAdapter;
    private HomeStore.DataEntity storeInfo; // 当前界面显示的店铺
    private TextView tvRemindGood;
    private LinearLayout layoutMoreLimitGood;
    private LinearLayout layoutLimitSale;
    private ShopCommentAdapter mCommentAdapter;
    private List<CommentlistBean.DataEntity> listComment;
    private RelativeLayout layoutNoComment;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity;
     * getListentData posts here, and only what 2 with a non-empty image string opens
     * LookOverImagesActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String images = (String) msg.obj;
                    // An empty image string means there is nothing to show, so no viewer is
                    // opened.
                    if (!images.equals("")) {
                        startActivity(new Intent(StoreDetailsActivity.this, LookOverImagesActivity.class).putExtra("images", images));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        // preLoadData must come first because initUi reads storeInfo for the discount, header and
        // requests.
        preLoadData();
        initUi();
    }

    /**
     * 初始化数据
     */
    private void preLoadData() {
        storeInfo = (HomeStore.DataEntity) getIntent().getSerializableExtra(STORE_ENTITY);
    }

    @Override
    protected void initUi() {
        initTitle("店铺详情");

        // 优惠
        LinearLayout layoutNoDiscount = (LinearLayout) findViewById(R.id.ll_no_discount);
        LinearLayout layoutSub = (LinearLayout) findViewById(R.id.ll_sub);
        LinearLayout layoutDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        LinearLayout layoutSubAndDiscount = (LinearLayout) findViewById(R.id.ll_sub_discount);
        View lineAboveDiscount = findViewById(R.id.line_above_discount);
        TextView tvDiscount = (TextView) findViewById(R.id.tv_discount);
        TextView tvSub = (TextView) findViewById(R.id.tv_sub);

        if(storeInfo!=null){
            String activityType = storeInfo.getActivity_type();
            // An empty activity type hides the divider and the combined reduction/discount area,
            // but leaves the no-discount layout as in the XML.
            if(!TextUtils.isEmpty(activityType)){
                // Values other than "-1", "1" and "2" change no visibility.
                switch (activityType){
                    case "-1": // 没有优惠活动
                        layoutNoDiscount.setVisibility(View.VISIBLE);
                        lineAboveDiscount.setVisibility(View.GONE);
                        layoutSubAndDiscount.setVisibility(View.GONE);
                        break;
                    case "1": // 满减
                        layoutNoDiscount.setVisibility(View.GONE);
                        layoutDiscount.setVisibility(View.GONE);
                        String content = storeInfo.getActivity_content();
                        // Content is comma-separated "threshold-amount" pairs, e.g.
                        // "100-10,200-30" gives "满100减10 满200减30 ", each pair cut at its first
                        // '-'.
                        String[] strings = content.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (String string : strings) {
                            int index = string.indexOf("-");
                            String price = string.substring(0, index);
                            String sub = string.substring(index + 1, string.length());
                            // A pair with an empty side, such as "-5" or "100-", adds nothing to
                            // the text.
                            if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(sub)) {
                                sb.append("满").append(price).append("减").append(sub).append(" ");
                            }
                        }
                        tvSub.setText(sb.toString());
                        break;
                    case "2": // 折扣
                        layoutSub.setVisibility(View.GONE);
                        layoutNoDiscount.setVisibility(View.GONE);
                        // The content is shown as the rate itself, e.g. "8.5" becomes "限时折扣8.5折".
                        tvDiscount.setText("限时折扣" + storeInfo.getActivity_content() + "折");
                        break;
                }
            }else {
                lineAboveDiscount.setVisibility(View.GONE);
                layoutSubAndDiscount.setVisibility(View.GONE);
            }
        }

        // 店铺图片
        ImageView ivStorePic = (ImageView) findViewById(R.id.iv_store_pic);
        ivStorePic.setOnClickListener(this);

        //店铺名字
        TextView tvStoreName = (TextView) findViewById(R.id.tv_store_name);

        // 店铺信息(简介)
        TextView tvStoreDesc = (TextView) findViewById(R.id.tv_store_desc);

        // 得分
        RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_star);
        // The rating is fixed at five stars and does not come from the store data.
        ratingBar.setStar(5);

        // 商品分类图片
        RecyclerView rvImages = (RecyclerView) findViewById(R.id.rv_product_images);
        rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 数据源
        normalProductList = new ArrayList<>();
        // 适配器
        adapter = new ProductImagesRecycleAdapter(this, normalProductList);
        adapter.setOnItemClickListener(this);
        rvImages.setAdapter(adapter);

        layoutNoGood = (LinearLayout) findViewById(R.id.ll_no_good); // 没有商品时显示

        layoutCategory = (RelativeLayout) findViewById(R.id.rl_category); // 有商品时显示(此处是 分类名称区域)
        tvMore = (TextView) findViewById(R.id.tv_see_more);

        if (storeInfo != null) {
            tvStoreName.setText(storeInfo.getStore_name());
            String storeDesc = storeInfo.getStore_desc();
            tvStoreDesc.setText("商品简介:" + storeDesc);
            Glide.with(this).load(storeInfo.getStore_pic())
                    .placeholder(R.drawable.icon_missing_image)
                    .error(R.drawable.icon_load_fail)
                    .centerCrop()
                    .into(ivStorePic);
            // The results come back through onTaskFinished, with actionId 1022 for limited goods,
            // 2 for the goods and 1035 for comments.
            getLimitProduct(storeInfo.getPk_store_id());
            getProductImages(storeInfo.getPk_store_id());
            getStoreComment();
        }

        // 电话
        ImageView ivPhone = (ImageView) findViewById(R.id.iv_phone);
        ivPhone.setOnClickListener(this);

        // wifi
        ImageView ivWifi = (ImageView) findViewById(R.id.iv_wifi);
        ivWifi.setOnClickListener(this);

        // 菜单
        ImageView ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);

        // 导航
        ImageView ivPort = (ImageView) findViewById(R.id.iv_port);
        ivPort.setOnClickListener(this);

        // 限时抢购
        TextView view = (TextView) findViewById(R.id.tv_limit_num);
        layoutLimitSale = (LinearLayout) findViewById(R.id.ll_limit_sale);
        tvRemindGood = (TextView) findViewById(R.id.tv_limit_remind_good);
        layoutMoreLimitGood = (LinearLayout) findViewById(R.id.ll_more_limit_good);
        // Toggles the limited-sale list between showing three entries and showing all of them.
        layoutMoreLimitGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands only when exactly three are shown and more exist, otherwise collapses;
                // with five goods, a first click sets the count to 5 and shows the hide text, the
                // next sets 3 and shows "查看其他2个抢购".
                if (limitSaleDetailsListAdapter.getCount()==3 && listLimitGood.size()>3) {
                    limitSaleDetailsListAdapter.setCount(listLimitGood.size());
                    layoutMoreLimitGood.setVisibility(View.VISIBLE);
                    tvRemindGood.setText("隐藏抢购商品");
                } else {
                    limitSaleDetailsListAdapter.setCount(3);
                    layoutMoreLimitGood.setVisibility(View.VISIBLE);
                    // Reads the count just set to 3, so the number is how many stay hidden.
                    tvRemindGood.setText("查看其他" + (listLimitGood.size() - limitSaleDetailsListAdapter.getCount()) + "个抢购");
                }
            }
        });
        ListViewForScrollView lvLimitGood = (ListViewForScrollView) findViewById(R.id.lvfs_limit_good);
        listLimitGood = new ArrayList<>();
        limitSaleDetailsListAdapter = new LimitSaleDetailsListAdapter(this, listLimitGood);
        lvLimitGood.setAdapter(limitSaleDetailsListAdapter);
        lvLimitGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreDetailsActivity.this,LimitProductDetailsActivity.class);
                // The position indexes listLimitGood directly, which works because the adapter
                // shows the leading entries of that same list.
                StoreGood.DataEntity entity = listLimitGood.get(position);
                if(entity!=null && storeInfo!=null){
                    intent.putExtra("product", entity);
                    intent.putExtra("store",storeInfo);
                    startActivity(intent);
                }
            }
        });
        layoutNoComment = (RelativeLayout) findViewById(R.id.rl_no_comment);

        // 评论
        ListViewForScrollView lvComment = (ListViewForScrollView) findViewById(R.id.lvfsv_comment);
        listComment = new ArrayList<>();
        mCommentAdapter = new ShopCommentAdapter(this, listComment);
        mCommentAdapter.setCommentStatus(1);
        // Comment image taps come back to this activity through getListentData.
        mCommentAdapter.setmShopCommentListener(this);
        lvComment.setAdapter(mCommentAdapter);
    }

    /**
     * get 网络 商铺评论
     */
    private void getStoreComment() {
        if(storeInfo!=null){
            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
            Log.d(TAG, "getStoreComment: "+getApp().getStoreId());
            // Asks for page 1 with up to 100 comments, using the app's token and the shown store's
            // id.
            clientOrderAPI.getShopComment(getApp().getMtoken(), storeInfo.getPk_store_id(), 1, 100, "1");
        }
    }

    /**
     * 获取限时抢购商品
     */
    private void getLimitProduct(String storeId) {
        // A null or empty id sends nothing, so no limited-sale result ever reaches onTaskFinished.
        if(!TextUtils.isEmpty(storeId)){
            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
            clientOrderAPI.getStoreLimitProducts(getApp().getMtoken(), storeId, 1, 100);
        }
    }

    /**
     * get 网络数据 店铺商品
     */
    private void getProductImages(String storeId) {
        // Only null is checked here, so an empty id is still sent, unlike getLimitProduct.
        if (storeId != null) {
            ClientMyAPI myAPI = new ClientMyAPI(this);
            MyApplication app = (MyApplication) getApplication();
            myAPI.getStoreGoods(app, storeId);
        }
    }

    @Override
    public void onItemClick(int position) {
        // normalProductList holds only type "0" goods, the same entries the strip shows, so
        // positions line up.
        StoreGood.DataEntity product = normalProductList.get(position);
        if(product!=null){
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("product", product);
            // Store picture and name go as separate extras instead of the whole store entity.
            intent.putExtra("store_pic", storeInfo.getStore_pic());
            intent.putExtra("store_name", storeInfo.getStore_name());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_store_pic: // 店铺图片
                showPic();
                break;
            case R.id.iv_phone: // 电话
                showStoreTel();
                break;
            case R.id.iv_wifi:
                // The empty-string prefix makes a null wifi value print as the text null.
                tips("wifi:", "" + storeInfo.getStore_wifi());
                break;
            case R.id.iv_menu:
                tips("暂无数据~");
                break;
            case R.id.iv_port:
                enterNav();
                break;
        }
    }

    /**
     * Passes name, street and coordinates to the navigation screen; does nothing while storeInfo
     * is null.
     */
    private void enterNav() {
        if(storeInfo!=null){
            Intent intent = new Intent(this,ShopNavActivity.class);
            intent.putExtra("store_name", storeInfo.getStore_name());
            intent.putExtra("store_address", storeInfo.getStreet());
            intent.putExtra("store_latitude", storeInfo.getLatitude());
            intent.putExtra("store_longitude", storeInfo.getLongitude());
            startActivity(intent);
        }
    }

    /**
     * 进入 图片放大界面
     */
    private void showPic() {
        if(storeInfo!=null){
            Intent intent = new Intent(this, ShowPicActivity.class);
            intent.putExtra("picUrl", storeInfo.getStore_pic());
            startActivity(intent);
        }

    }

    /**
     * dialog 显示 店铺号码
     */
    private void showStoreTel() {
        // The dialog shows the number; only the positive button goes on to dial through callStore.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("商家电话:");
        builder.setMessage(storeInfo.getStore_tel());
        // 取消
        builder.setNegativeButton("取消", null);
        // 拨号
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callStore();

            }
        });

        builder.show();
    }

    /**
     * 拨打电话
     * */
    private void callStore() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + storeInfo.getStore_tel());
        intent.setData(data);
        //检查权限
       if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED){
            startActivity(intent);
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // The progress dialog is dismissed for every result, whichever request it answers.
        dismissProgress();
        // Null data from any of the three requests, comments included, switches to the no-goods
        // view.
        if (clientResult.data != null) {
            // Results with other actionIds are ignored.
            switch (clientResult.actionId) {
                case 1022: // 限时抢购
                    updateLimitGoodList(clientResult.data);
                    break;
                case 2: // 商品
                    updateProductImages(clientResult);
                    break;
                case 1035: // 评论
                    updateCommentList(clientResult.data);
                    break;
            }
        } else {
            showNoGood();
        }
    }

    /**
     * 更新商铺评论 list
     * @param data
     * */
    private void updateCommentList(String data) {

        if (data != null) {
            CommentlistBean commentlistBean = JSON.parseObject(data, CommentlistBean.class);
            int status = commentlistBean.getStatus();
            // Only status 0 fills the list; any other status shows the no-comment view.
            if (status == 0) {
                // Clearing first makes a repeated result replace the comments rather than append
                // to them.
                listComment.clear();

                List<CommentlistBean.DataEntity> commentList = commentlistBean.getData();
                if (commentList != null && commentList.size() > 0) {
                    layoutNoComment.setVisibility(View.GONE);
                    listComment.addAll(commentList);
                    mCommentAdapter.notifyDataSetChanged();
                } else {
                    //暂无数据
                    layoutNoComment.setVisibility(View.VISIBLE);
                }
            } else {
                layoutNoComment.setVisibility(View.VISIBLE);
            }
        } else {
            layoutNoComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新限时抢购 list
     * @param data
     * */
    private void updateLimitGoodList(String data) {

        if (data != null) {
            StoreGood storeGood = JSON.parseObject(data, StoreGood.class);
            if (storeGood != null) {
                int status = storeGood.getStatus();
                if (status == 0) {
                    List<StoreGood.DataEntity> entityList = storeGood.getData();
                    // Each result replaces the earlier limited-sale goods; a null data list leaves
                    // it empty.
                    listLimitGood.clear();
                    if (entityList != null) {
                        listLimitGood.addAll(entityList);
                    }

                    // With seven goods the section shows three, the more link is visible and its
                    // text reads "查看其他4个抢购".
                    if (listLimitGood.size() > 3) {
                        layoutLimitSale.setVisibility(View.VISIBLE);
                        layoutMoreLimitGood.setVisibility(View.VISIBLE);
                        limitSaleDetailsListAdapter.setCount(3);
                        tvRemindGood.setText("查看其他" + (listLimitGood.size() - 3) + "个抢购");
                    } else if (listLimitGood.size() > 0) {
                        layoutLimitSale.setVisibility(View.VISIBLE);
                        limitSaleDetailsListAdapter.setCount(listLimitGood.size());
                        layoutMoreLimitGood.setVisibility(View.GONE);
                    } else if(listLimitGood.size()==0){
                        layoutMoreLimitGood.setVisibility(View.GONE);
                        //显示无商品图片
                        if (normalProductList.size() == 0) {
                            showNoGood();
                        }
                    }
                } else {
                    //显示无商品图片
                    showNoGood();
                }
            } else {
                //显示无商品图片
                showNoGood();
            }
        }else {
            //显示无商品图片
            showNoGood();
        }
    }

    /**
     * @param clientResult
     * get 网络 到商品图片
     *
     * type(商品类型id: 0 (出售中) 1(限时抢购中))
     */
    private void updateProductImages(ClientResult clientResult) {

        if (clientResult.data != null) {
            StoreGood storeGood = JSON.parseObject(clientResult.data, StoreGood.class);
            if (storeGood != null) {
                int status = storeGood.getStatus();
                // Compares the status as text, which matches status == 0.
                if("0".equals("" + status)){
                    List<StoreGood.DataEntity> storeGoodData = storeGood.getData();
                    if (storeGoodData != null) {

                        // 分配图片数据
                        for (int i = 0; i < storeGoodData.size(); i++) {
                            StoreGood.DataEntity entity = storeGoodData.get(i);
                            String type = entity.getType();
                            // Limited-sale goods (type "1") come from getLimitProduct, which
                            // replaces listLimitGood; added here too they would show twice.
                            if(TextUtils.equals(type,"0")){ // 0.出售商品
                                normalProductList.add(entity);
                            }
                        }

                        // 限时商品 list
                        if(listLimitGood.size()>3){
                            layoutLimitSale.setVisibility(View.VISIBLE);
                            limitSaleDetailsListAdapter.setCount(3);
                            tvRemindGood.setText("查看其他" + (listLimitGood.size() - 3) + "个抢购");
                        } else if(listLimitGood.size()>0){
                            layoutLimitSale.setVisibility(View.VISIBLE);
                            limitSaleDetailsListAdapter.setCount(listLimitGood.size());
                            layoutMoreLimitGood.setVisibility(View.GONE);
                        } else if(listLimitGood.size()==0){
                            layoutMoreLimitGood.setVisibility(View.GONE);
                        }

                        // Goods visibility depends only on type "0" goods, not on limited-sale
                        // ones.
                        if (normalProductList.size()>0) { // 有商品
                            adapter.notifyDataSetChanged();
                            showHasGood();
                        }else { // 无商品
                            showNoGood();
                        }

                    }
                }else { // 无商品
                    showNoGood();
                }
            }else { // 无商品
                showNoGood();
            }
        }else { // 无商品
            showNoGood();
        }
    }

    /**
     * 显示有商品
     * */
    private void showHasGood(){
        // showHasGood and showNoGood are the only places that set these three views, and each sets
        // them to the other's opposite.
        layoutNoGood.setVisibility(View.GONE); // 没有商品时显示
        layoutCategory.setVisibility(View.VISIBLE); // 有商品时显示
        tvMore.setVisibility(View.VISIBLE); // 有商品时显示
    }

    /**
     * 显示没有商品
     * */
    private void showNoGood() {
        layoutNoGood.setVisibility(View.VISIBLE);
        layoutCategory.setVisibility(View.GONE);
        tvMore.setVisibility(View.GONE);
    }

    /**
     * 监听(products images show)
     */
    @Override
    public void getListentData(String data, int positions, String images, int tab) {
        // Only the tab and the image string are forwarded, as what and obj; data and positions are
        // not used, and mHandler acts only on tab 2.
        Message mag = new Message();
        mag.what = tab;
        mag.obj = images;
        mHandler.sendMessage(mag);
    }
}
