/*
 * Shows one product received through the intent and lets the user like it, add it to the cart with
 * a flying-icon animation, review that store's cart in a popup above the bottom bar, and go on to
 * order confirmation. Every server request is sent through ClientOrderAPI with this activity as
 * the callback. Each reply comes back through onTaskFinished, which branches on the action id and
 * either redraws the cart, asks for it again, or changes the like counter. The cart list
 * productList is created once in initWindowView, handed to the adapter, and afterwards only
 * refilled in place. initUi must inflate the popup view before the cart icon can open the window.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.ShopCarRecycleAdapter;
import com.zenvevik.www.zenvevik.activity.order.OrderAffirmActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.bean.order.ShopCarData;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.AnimUtils;
import com.zenvevik.www.zenvevik.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity
        implements View.OnClickListener, Animation.AnimationListener,
        PopupWindow.OnDismissListener, ClientCallBack, ShopCarRecycleAdapter.OnGoodSubClickListener,
        ShopCarRecycleAdapter.OnGoodAddClickListener {

    private static final String TAG = "ProductDetailsActivity";

    /**
     * Intent extra key under which the caller passes the serializable product; preLoadData reads
     * it back with the same key.
     */
    public static final String PRODUCT = "product";

    /**
     * Stays null when the intent carries no product, so every method that reads it checks for null
     * first.
     */
    private StoreGood.DataEntity mProduct;
    private ImageView moveView;
    private ImageView ivCarEnd;
    private ImageView ivCarBorder;
    private RelativeLayout layoutBottom;
    private Button btnSubmit;

    private PopupWindow mPopWindow;
    private View popWindowView;
    /**
     * Content width of the popup view, measured once in createWindowShowShopCar and used to centre
     * the popup horizontally in showPopWindow.
     */
    private int popupWidth;

    private TextView tvSumMoney;
    private ShopCarRecycleAdapter adapter;
    /**
     * Shared with the adapter: it is cleared and refilled rather than replaced, so the adapter
     * keeps seeing the current cart.
     */
    private List<ShopCarData.ListEntity> productList;
    private ImageView ivCarStart;

    private ImageView ivGoodPraise;
    private TextView tvPraiseStatus;

    //初始未点赞
    boolean status = false;

    /**
     * 在去往ProductDetailsActivity的时候通过intent传过来
     */
    private String store_pic;
    private String store_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        preLoadData();

        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate on first start as well, so the cart is fetched on launch and again
        // each time the user comes back to this screen.
        loadCarData();
    }

    private void preLoadData() {
        Intent intent = getIntent();

        // Returns null if no product was put in the intent; the name, price, picture and like
        // count are then simply left unset.
        mProduct = (StoreGood.DataEntity) intent.getSerializableExtra(PRODUCT);

        store_pic = intent.getStringExtra("store_pic");

        store_name = intent.getStringExtra("store_name");
    }

    @Override
    protected void initUi() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_product_back);
        ivBack.setOnClickListener(this);

        ImageView ivShare = (ImageView) findViewById(R.id.iv_product_share);
        ivShare.setOnClickListener(this);

        ImageView ivProductPic = (ImageView) findViewById(R.id.iv_product_pic);
        TextView tvProductName = (TextView) findViewById(R.id.tv_product_name);
        TextView tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        TextView tvProductDesc = (TextView) findViewById(R.id.tv_product_desc);

        tvSumMoney = (TextView) findViewById(R.id.tv_shop_car_sum_money);

        if (mProduct != null) {
            List<String> images = mProduct.getImages();
            if (images != null && images.size() > 0) {
                String img = images.get(0);
                if (!TextUtils.isEmpty(img)) {
                    // 图片地址可能带有"wtdescwt"分隔的附加内容，只取前半部分
                    String split = "wtdescwt";
                    if (img.contains(split)) {
                        // String.split takes a regex, but the separator has no special characters,
                        // so it splits on the literal text and strings[0] is everything before its
                        // first occurrence.
                        String[] strings = img.split(split);

                        Glide.with(this)
                                .load(strings[0])
                                .placeholder(R.drawable.icon_missing_image)
                                .error(R.drawable.icon_missing_image)
                                .centerCrop()
                                .into(ivProductPic);
                    } else {
                        Glide.with(this)
                                .load(img)
                                .placeholder(R.drawable.icon_missing_image)
                                .error(R.drawable.icon_missing_image)
                                .centerCrop()
                                .into(ivProductPic);
                    }
                }
            }

            tvProductName.setText(mProduct.getName());
            tvProductPrice.setText(mProduct.getM_price());
            tvProductDesc.setText(mProduct.getDescription());
        }

        LinearLayout layoutAddProduct = (LinearLayout) findViewById(R.id.ll_add_to_shop_car);
        layoutAddProduct.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        ivCarStart = (ImageView) findViewById(R.id.iv_anim_start_car);
        ivCarEnd = (ImageView) findViewById(R.id.iv_shop_car);
        ivCarEnd.setOnClickListener(this);

        // Not part of any layout here; it is only the icon that AnimUtils moves, and it is shown
        // and hidden by the animation callbacks below.
        moveView = new ImageView(this);

        layoutBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        ivCarBorder = (ImageView) findViewById(R.id.iv_shop_car_border);

        ivGoodPraise = (ImageView) findViewById(R.id.iv_good_praise);
        ivGoodPraise.setOnClickListener(this);
        tvPraiseStatus = (TextView) findViewById(R.id.tv_good_praise_status);
        if (mProduct != null) {
            tvPraiseStatus.setText(mProduct.getLike_num());
        }


        // Called last so the popup view, adapter and productList exist before any cart click or
        // network reply can touch them.
        initWindowView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            /**
             * 点赞商品，需要调取接口
             */
            case R.id.iv_good_praise:
                praiseOrNot();
                break;
            /**
             * 先判断商品是否已经加入购物车
             */
            case R.id.ll_add_to_shop_car:
                // The fly-in animation and the add request start together; neither waits for the
                // server, and the cart is refreshed only when the reply arrives in onTaskFinished.
                if (!isAdded()) {
                    showAddAnim();
                    addGoodToCar();
                }
                break;
            case R.id.btn_submit:
                if (mProduct != null) {
                    /**
                     * 这里根据所选商品获取所选商品的店铺id
                     */
                    String storeId = mProduct.getFk_store_id();

                    // With no store id the tap does nothing, because the order screen is opened
                    // per store.
                    if (!TextUtils.isEmpty(storeId)) {
                        /**跳转到填写订单页面**/
                        Intent intent = new Intent(this, OrderAffirmActivity.class);
                        intent.putExtra("store_id", storeId);

                        intent.putExtra("store_pic", store_pic);
                        intent.putExtra("store_name", store_name);

                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_shop_car:
                /**
                 * 需要做判空处理
                 */
                if (mPopWindow == null) {
                    // The popup is built lazily on the first tap and reused afterwards; a second
                    // tap while it is showing does nothing.
                    createWindowShowShopCar();

                    showPopWindow(mPopWindow);
                } else {
                    if (!mPopWindow.isShowing()) {
                        showPopWindow(mPopWindow);
                    }
                }
                break;

            case R.id.iv_product_back:
                finish();
                break;

            case R.id.ll_pop_car_top:
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    // dismiss() triggers onDismiss, which restores the window brightness and the
                    // cart icons.
                    closePopWindow();
                }
                break;
            /**
             * 点击清空购物车
             */
            case R.id.ll_clear_shop_car:
                clearShopCar();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when an entry in the loaded cart has the same product id, or when the product's
     * store id equals the "store_id" value saved in TokenDao; the result is only as current as the
     * last cart reply.
     */
    private boolean isAdded() {
        //check the product is added or not
        if (mProduct != null && productList != null && productList.size() > 0) {
            String productId = mProduct.getPk_product_id();

            for (int i = 0; i < productList.size(); i++) {
                ShopCarData.ListEntity entity = productList.get(i);
                // The cart id is turned into a string with "" + so it can be compared to the
                // product's string id; for example 42 becomes "42".
                if (TextUtils.equals("" + entity.getFk_product_id(), productId)) {
                    return true;
                }
            }
        }

        //second, compare the product's store id with the saved store_id
        if (mProduct != null) {
            String productStoreId = mProduct.getFk_store_id();

            TokenDao tokenDao = new TokenDao(this);
            String storeId = tokenDao.querytoken("store_id");

            if (TextUtils.equals(productStoreId, storeId)) {
                return true;
            }
        }

        return false;
    }

    private void praiseOrNot() {
        // The scale animation plays on every tap, whether the request is a like or an unlike.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
        ivGoodPraise.startAnimation(animation);

        //status == false 未点赞的
        if (status) {
            ivGoodPraise.setImageResource(R.drawable.icon_good_unpraise);

            /**
             * 取消点赞，请求接口
             */
            if (mProduct != null) {
                ClientOrderAPI orderAPI = new ClientOrderAPI(this);
                orderAPI.cancelProductPraise(getApp().getMtoken(), mProduct.getPk_product_id());
            }
        } else {
            ivGoodPraise.setImageResource(R.drawable.icon_good_praise);

            /**
             * 点赞商品，请求接口
             */
            if (mProduct != null) {
                ClientOrderAPI orderAPI = new ClientOrderAPI(this);
                orderAPI.productPraise(getApp().getMtoken(), mProduct.getPk_product_id());
            }
        }

        status = !status;
    }

    private void clearShopCar() {
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        clientOrderAPI.clearUserShopCar(getApp());
    }

    private void addGoodToCar() {
        /**
         * 每次只添加一个，数量在购物车里面加减
         */
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        if (mProduct != null) {
            // Always adds a quantity of "1"; larger amounts are set later with the plus and minus
            // buttons in the cart list.
            clientOrderAPI.addProductToShopCar(getApp(), mProduct.getPk_product_id(), "1");
        }
    }

    private void createWindowShowShopCar() {
        mPopWindow = new PopupWindow(popWindowView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the screen height, for example 960 px on a 1920 px screen; showPopWindow uses the
        // same half to place the popup.
        mPopWindow.setHeight(ScreenUtils.getScreenHeight(this) / 2);

        // measure(0, 0) passes UNSPECIFIED specs for both sizes, so the measured width is the
        // width the content asks for rather than a width bounded by a parent.
        popWindowView.measure(0, 0);
        popupWidth = popWindowView.getMeasuredWidth();

        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOnDismissListener(this);
        mPopWindow.setAnimationStyle(R.style.PopWindowFromBottom);
    }

    private void initWindowView() {
        popWindowView = LayoutInflater
                .from(this).inflate(R.layout.window_shop_car, null);

        LinearLayout ivPopCar = (LinearLayout) popWindowView.findViewById(R.id.ll_pop_car_top);
        ivPopCar.setOnClickListener(this);

        LinearLayout layoutClearCar = (LinearLayout) popWindowView.findViewById(R.id.ll_clear_shop_car);
        layoutClearCar.setOnClickListener(this);

        RecyclerView rvCarList = (RecyclerView) popWindowView.findViewById(R.id.rv_shop_car_list);

        //设置布局
        rvCarList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        //绑定数据源
        productList = new ArrayList<>();
        adapter = new ShopCarRecycleAdapter(this, productList);

        //设置子条目监听
        adapter.setOnGoodSubClickListener(this);
        adapter.setOnGoodAddClickListener(this);

        rvCarList.setAdapter(adapter);
    }

    private void showPopWindow(PopupWindow mPopWindow) {
        if (mPopWindow != null) {
            // Dims the whole activity window to 60% while the cart is open; onDismiss puts it back
            // to 1.0.
            setBgAlpha(0.6f);

            int[] layoutBottomLocation = new int[2];
            layoutBottom.getLocationOnScreen(layoutBottomLocation);

            /**
             * mPopWindow是框 layoutBottom是基于我的基准
             */
            mPopWindow.showAtLocation(layoutBottom, Gravity.NO_GRAVITY,
                    layoutBottomLocation[0] + layoutBottom.getWidth() / 2 - popupWidth / 2,
                    layoutBottomLocation[1] - ScreenUtils.getScreenHeight(this) / 2);

            // The cart icons are hidden while the popup is open and shown again only in onDismiss.
            ivCarEnd.setVisibility(View.INVISIBLE);
            ivCarBorder.setVisibility(View.INVISIBLE);

            // The cart is fetched again each time the popup opens, so the list is refreshed on
            // every showing.
            loadCarData();
        }
    }

    private void loadCarData() {
        if (mProduct != null) {
            String storeId = mProduct.getFk_store_id();

            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);

            // No request is made without a store id, so the cart list keeps its previous contents.
            if (!TextUtils.isEmpty(storeId)) {
                clientOrderAPI.getUserShopCar(getApp(), 200, storeId);
            }
        }
    }

    private void closePopWindow() {
        // Only reached from onClick after checking that the window exists and is showing.
        mPopWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        setBgAlpha(1.0f);
        ivCarEnd.setVisibility(View.VISIBLE);
        ivCarBorder.setVisibility(View.VISIBLE);
    }

    private void setBgAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void showAddAnim() {
        final int[] start = getViewLocation(ivCarStart);
        final int[] end = getViewLocation(ivCarEnd);

        // Aims the flying icon a quarter of the cart icon's size inside its top-left corner; for a
        // 96 px icon the end point moves by 24 px in x and y.
        end[0] += ivCarEnd.getWidth() / 4;
        end[1] += ivCarEnd.getHeight() / 4;

        moveView.setImageResource(R.drawable.icon_good_shop_car);

        AnimUtils.startArcAnim(this, moveView, start, end, this);
    }

    private int[] getViewLocation(View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        moveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        moveView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onTaskFinished(final ClientResult clientResult) {
        if (clientResult.data != null) {
            // Replies are acted on only when the JSON "status" field is the string "0"; any other
            // status, or a null body, leaves the screen unchanged.
            String status = JSON.parseObject(clientResult.data).getString("status");
            if ("0".equals(status)) {
                switch (clientResult.actionId) {
                    case 1001:
                        updateShopCarList(clientResult);
                        break;
                    // For actions 1002, 1003 and 1004 the cart is not patched locally; it is
                    // requested again and redrawn when the 1001 reply comes back.
                    case 1002:
                        loadCarData();
                        break;
                    case 1003:
                        loadCarData();
                        break;
                    case 1004:
                        loadCarData();
                        break;
                    case 1005:
                        // For action 1005 the list and total are emptied locally without a new
                        // request; the submit button's clickable state is not changed here.
                        productList.clear();
                        adapter.notifyDataSetChanged();
                        tvSumMoney.setText("0.0");
                        break;
                    case 1014:
                        // The new count is derived from the text on screen, so "12" becomes "13"
                        // for 1014 and "11" for 1015.
                        tvPraiseStatus.setText("" + (Integer.parseInt(tvPraiseStatus.getText().toString()) + 1));
                        break;
                    case 1015:
                        tvPraiseStatus.setText("" + (Integer.parseInt(tvPraiseStatus.getText().toString()) - 1));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateShopCarList(ClientResult clientResult) {
        JSONObject jsonObject = JSON.parseObject(clientResult.data);
        if (jsonObject != null) {
            String data = jsonObject.getString("data");

            // The cart is nested as a JSON string under "data" in the reply and is parsed a second
            // time into ShopCarData.
            ShopCarData shopCarData = JSON.parseObject(data, ShopCarData.class);

            if (shopCarData != null) {
                tvSumMoney.setText("" + shopCarData.getTotal());

                List<ShopCarData.ListEntity> list = shopCarData.getList();
                if (list != null && adapter != null && productList != null) {
                    productList.clear();
                    productList.addAll(list);
                    adapter.notifyDataSetChanged();

                    // The submit button can be clicked only when the cart has at least one entry;
                    // an empty list, a missing list or an unparsable reply all turn it off.
                    if (productList.size() > 0) {
                        btnSubmit.setClickable(true);
                    } else {
                        btnSubmit.setClickable(false);
                    }
                } else {
                    btnSubmit.setClickable(false);
                }
            }
        } else {
            btnSubmit.setClickable(false);
        }
    }

    /**
     * 点击子条目减号按钮
     *
     * @param position
     */
    @Override
    public void onGoodSubClick(int position) {
        if (productList != null) {
            ShopCarData.ListEntity entity = productList.get(position);

            int quantity = entity.getQuantity();
            // A quantity of 1 deletes the cart row instead of reducing it to 0; a quantity of 0 or
            // less sends nothing.
            if (quantity == 1) {
                ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
                clientOrderAPI.deleteProductFromShopCar(getApp(), "" + entity.getPk_product_cart_id());
            } else if (quantity > 1) {
                adjustCarNum("" + entity.getPk_product_cart_id(), "2");
            }
        }
    }

    /**
     * 点击子条目加号按钮
     *
     * @param position
     */
    @Override
    public void onGoodAddClick(int position) {
        if (productList != null) {
            ShopCarData.ListEntity entity = productList.get(position);
            // Every plus tap sends action type "1" for that cart row, with no upper limit checked
            // here.
            adjustCarNum("" + entity.getPk_product_cart_id(), "1");
        }
    }

    /**
     * 调整购物车商品数量
     *
     * @param productCartId
     * @param actionType    操作类型，”1”=加，”2”=减
     */
    private void adjustCarNum(String productCartId, String actionType) {
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        clientOrderAPI.adjustShopCarNum(getApp(), productCartId, actionType);
    }
}
