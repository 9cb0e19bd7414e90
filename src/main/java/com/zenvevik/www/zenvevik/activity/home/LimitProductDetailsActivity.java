/*
 * Shows one limited-quantity product passed in through the intent, together with its store, its
 * comments and a cart popup. From here the user can add the product to the cart, call or navigate
 * to the store, and go on to order confirmation. onCreate reads the extras and starts the product
 * and comment requests, plus a store request when no store was passed, then binds the views. Every
 * request reports back to onTaskFinished, which routes each result by its action id to a handler
 * that updates the shared fields and views. The cart lives in productList, which the popup's
 * adapter shares. It is reloaded from the server in onResume, whenever the popup opens, and after
 * every result with id 1002, 1003 or 1004.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.ShopCommentAdapter;
import com.zenvevik.www.zenvevik.abapter.order.ShopCarRecycleAdapter;
import com.zenvevik.www.zenvevik.activity.LookOverImagesActivity;
import com.zenvevik.www.zenvevik.activity.my.LimitProductMoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.order.OrderAffirmActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.home.ProductComment;
import com.zenvevik.www.zenvevik.bean.home.ProductInfo;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.bean.order.ShopCarData;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.home.ClientHomeAPI;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.utils.AnimUtils;
import com.zenvevik.www.zenvevik.utils.ScreenUtils;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the cart-item buttons, network results, the fly-to-cart
 * animation, popup dismissal, the submit button and comment image taps, so all of those callbacks
 * land on the methods below.
 */
public class LimitProductDetailsActivity extends BaseActivity implements
		Animation.AnimationListener, PopupWindow.OnDismissListener,
		ShopCarRecycleAdapter.OnGoodSubClickListener,
		ShopCarRecycleAdapter.OnGoodAddClickListener, ClientCallBack,
		View.OnClickListener, ShopCommentAdapter.ShopCommentListener {

	/**
	 * Stays null until the first tap on the cart icon, because createWindowShowShopCar runs lazily
	 * from that click handler.
	 */
	private PopupWindow mPopWindow;
	private TextView tvSumMoney;
	private ImageView ivCarStart;
	private ImageView ivCarEnd;
	private ImageView ivCarBorder;
	private RelativeLayout layoutBottom;
	private ShopCarRecycleAdapter adapter;
	/**
	 * The same list instance is handed to the cart adapter in initWindowView, so updates clear and
	 * refill it in place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<ShopCarData.ListEntity> productList;
	/**
	 * Comes from the PRODUCT extra and may be null, which is why nearly every method checks it
	 * before use.
	 */
	private StoreGood.DataEntity mProduct;
	/**
	 * A single view is reused for every fly-to-cart animation; the animation listener shows it on
	 * start and hides it on end.
	 */
	private ImageView moveView;
	private View popWindowView;
	/**
	 * Measured when the popup is built and used by showPopWindow to centre the popup over the
	 * bottom bar.
	 */
	private int popupWidth;
	/**
	 * Taken from the STORE extra, or filled in later by dealStoreInfo when the extra is missing.
	 */
	private HomeStore.DataEntity mStoreInfo;
	private TextView tvStoreName;
	private TextView tvStoreAddress;
	private TextView tvStoreDistance;
	private String storeTel;
	/**
	 * Set only by dealProductInfo, so the more-details link does nothing until the product request
	 * has returned.
	 */
	private ProductInfo.DataEntity mProductInfo;
	private LinearLayout layoutRules;
	private LinearLayout layoutRule1;
	private LinearLayout layoutRule2;
	private LinearLayout layoutRule3;
	private LinearLayout layoutRule4;
	private LinearLayout layoutRule5;
	private Button btnSubmit;
	private RelativeLayout layoutNoComment;
	/**
	 * Shared with mCommentAdapter, so updateCommentList refills it in place before notifying the
	 * adapter.
	 */
	private List<ProductComment.DataEntity> listComment;
	private ShopCommentAdapter mCommentAdapter;
	/**
	 * When true, back navigation opens the store screen instead of simply returning (see
	 * onBackPressed).
	 */
	private boolean isFromLimitGood;

	private static final String TAG = "LimitProDetailsAct";
	/**
	 * Extra keys that callers use to pass the flag, the store and the product into this activity.
	 */
	public static final String FROM_LIMIT_GOOD = "from_limit_good";
	public static final String STORE = "store";
	public static final String PRODUCT = "product";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limit_product_details);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions keep the normal status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		// preLoadData must run first because initUi fills its views from mProduct and mStoreInfo.
		// The requests it starts report to onTaskFinished, whose handlers write to views that
		// initUi assigns.
		preLoadData();
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start as well as on every return to this screen, so the cart total and
		// list are refreshed after other screens have changed the cart.
		loadCarData();
	}

	/**
	 * 获取商品详细信息
	 * 
	 * @param proId
	 *            商品ID
	 */
	private void getProductInfo(String proId) {
		// The dialog is closed by dismissProgress at the top of onTaskFinished, whatever result
		// arrives first.
		showProgress("正在加载...");
		ClientMyAPI clientMyAPI = new ClientMyAPI(this);
		clientMyAPI.getProductInfo(getApp().getMtoken(), proId);
	}

	/**
	 * 预加载数据
	 */
	private void preLoadData() {
		Intent intent = getIntent();
		mProduct = (StoreGood.DataEntity) intent
				.getSerializableExtra((PRODUCT));
		mStoreInfo = (HomeStore.DataEntity) intent
				.getSerializableExtra((STORE));
		isFromLimitGood = intent.getBooleanExtra((FROM_LIMIT_GOOD), false);
		// The product and comment requests both need the product id; their results return as
		// action ids 25 and 1036.
		if (mProduct != null) {
			getProductInfo(mProduct.getPk_product_id());
			getGoodComment(mProduct.getFk_store_id(),
					mProduct.getPk_product_id());
		}
		// The store is fetched only when the caller didn't pass one; the result arrives as action
		// id 2016 and goes to dealStoreInfo.
		if (mProduct != null && mStoreInfo == null) {
			ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
			clientHomeAPI.getStoreInfo(getApp().getMtoken(),
					mProduct.getFk_store_id());
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initUi() {
		LinearLayout layoutMoreDetails = (LinearLayout) findViewById(R.id.ll_more_details);
		layoutMoreDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both objects must be present, because the more-details screen receives them as
				// extras.
				if (mProductInfo != null && mStoreInfo != null) {
					Intent intent = new Intent(LimitProductDetailsActivity.this,
							LimitProductMoreDetailsActivity.class);
					intent.putExtra("ProductInfo", mProductInfo);
					intent.putExtra("StoreInfo", mStoreInfo);
					startActivity(intent);
				}
			}
		});
		ImageView ivProductPic = (ImageView) findViewById(R.id.iv_product_pic);
		TextView tvProductName = (TextView) findViewById(R.id.tv_product_name);
		TextView tvPraiseNum = (TextView) findViewById(R.id.tv_good_praise_num);
		TextView tvLimitPrice = (TextView) findViewById(R.id.tv_limit_price);
		TextView tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
		TextView tvSaleNum = (TextView) findViewById(R.id.tv_sale_num);
		TextView tvGoodDesc = (TextView) findViewById(R.id.tv_good_desc);
		TextView tvLimitNum = (TextView) findViewById(R.id.tv_limit_num);
		tvStoreName = (TextView) findViewById(R.id.tv_store_name);
		tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
		tvStoreDistance = (TextView) findViewById(R.id.tv_store_distance);
		
		if (mStoreInfo != null) {
			tvStoreName.setText(mStoreInfo.getStore_name());
			tvStoreAddress.setText(mStoreInfo.getStreet());
			String distence = mStoreInfo.getDistence();
			// A distance string supplied by the server is shown as it is; only when it is empty is
			// the distance computed from the store's coordinates and the app's stored location.
			if (TextUtils.isEmpty(distence)) {
				double latitude = Double.parseDouble(mStoreInfo.getLatitude());
				double longitude = Double.parseDouble(mStoreInfo
						.getLongitude());
				// calculateLineDistance returns metres as a float and the cast truncates, so
				// 1234.9 is shown as "1234m". parseDouble throws if the store's latitude or
				// longitude is null or not numeric.
				int distance = (int) AMapUtils.calculateLineDistance(
						new LatLng(latitude, longitude), new LatLng(getApp()
								.getLatitude(), getApp().getLongitude()));
				tvStoreDistance.setText(distance + "m");
			} else {
				tvStoreDistance.setText(distence);
			}
			storeTel = mStoreInfo.getStore_tel();
		}
		ImageView ivTelIcon = (ImageView) findViewById(R.id.iv_tel_icon);
		ivTelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone icon does nothing until a store phone number is known, either from the
				// extra or from dealStoreInfo.
				if (!TextUtils.isEmpty(storeTel)) {
					showStoreTel();
				}
			}
		});
		ImageView ivLocation = (ImageView) findViewById(R.id.iv_location);
		ivLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreInfo != null) {
					Intent intent = new Intent(LimitProductDetailsActivity.this,
							ShopNavActivity.class);
					intent.putExtra("store_name", mStoreInfo.getStore_name());
					intent.putExtra("store_address", mStoreInfo.getStreet());
					intent.putExtra("store_latitude", mStoreInfo.getLatitude());
					intent.putExtra("store_longitude", mStoreInfo.getLongitude());
					startActivity(intent);
				}
			}
		});
		TextView tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		TextView tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		TextView tvOpenTime = (TextView) findViewById(R.id.tv_open_store_start_time);
		TextView tvCloseTime = (TextView) findViewById(R.id.tv_open_store_end_time);
		if (mProduct != null) {
			List<String> images = mProduct.getImages();
			if (images != null && images.size() > 0) {
				String img = images.get(0);
				if (!TextUtils.isEmpty(img)) {
					// Only the first image is loaded. If it contains this marker, only the text
					// before the first occurrence is used as the image address.
					String split = "wtdescwt";
					if (img.contains(split)) {
						String[] strings = img.split(split);

						Glide.with(this).load(strings[0])
								.placeholder(R.drawable.icon_missing_image)
								.error(R.drawable.icon_load_fail).centerCrop()
								.into(ivProductPic);
					} else {
						Glide.with(this).load(img)
								.placeholder(R.drawable.icon_missing_image)
								.error(R.drawable.icon_load_fail).centerCrop()
								.into(ivProductPic);
					}
				}
			}
			tvProductName.setText(mProduct.getName());
			tvLimitNum.setText("(限量" + mProduct.getStorage() + "份)");
			tvProductPrice.setText("门市价:￥" + mProduct.getM_price());
			String description = mProduct.getDescription();
			if (TextUtils.isEmpty(description)) {
				tvGoodDesc.setText("无描述...");
			} else {
				tvGoodDesc.setText(description);
			}
			String likeNum = mProduct.getLike_num();
			if (!TextUtils.isEmpty(likeNum)) {
				tvPraiseNum.setText(likeNum + "人点赞");
			} else {
				tvPraiseNum.setText("0人点赞");
			}
			tvLimitPrice.setText("￥" + mProduct.getPrice());
			tvSaleNum.setText("已售" + mProduct.getSale());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// The time fields are strings of seconds that are multiplied by 1000 to get
			// milliseconds: "1500000000" becomes 1500000000000L. parseLong throws if a field is
			// empty or not numeric.
			tvStartTime.setText(TimeUtils.getTime(
					Long.parseLong(mProduct.getF_start_time()) * 1000L, df));
			tvEndTime.setText(TimeUtils.getTime(
					Long.parseLong(mProduct.getF_end_time()) * 1000L, df));
			// The opening hours use the same seconds-to-milliseconds conversion but show only the
			// hour and minute.
			df = new SimpleDateFormat("HH:mm");
			tvOpenTime.setText(TimeUtils.getTime(
					Long.parseLong(mProduct.getO_start_time()) * 1000L, df));
			tvCloseTime.setText(TimeUtils.getTime(
					Long.parseLong(mProduct.getO_end_time()) * 1000L, df));
		}

		tvSumMoney = (TextView) findViewById(R.id.tv_shop_car_sum_money);
		ivCarStart = (ImageView) findViewById(R.id.iv_anim_start_car);
		ivCarBorder = (ImageView) findViewById(R.id.iv_shop_car_border);
		layoutBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		ivCarEnd = (ImageView) findViewById(R.id.iv_shop_car);
		ivCarEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap builds the popup and shows it; later taps reopen it only if it
				// isn't already showing.
				if (mPopWindow == null) {
					createWindowShowShopCar();
					showPopWindow(mPopWindow);
				} else {
					if (!mPopWindow.isShowing()) {
						showPopWindow(mPopWindow);
					}
				}
			}
		});
		LinearLayout layoutAddToShopCar = (LinearLayout) findViewById(R.id.ll_add_to_shop_car);
		layoutAddToShopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isAdded both decides whether adding is allowed and shows the reason when it
				// isn't. The animation and the add request then start together, without waiting
				// for the server.
				if (!isAdded()) {
					showAddAnim();
					addGoodToCar();
				}
			}
		});
		// This creates productList and the cart adapter, so it must run before onResume calls
		// loadCarData and before any cart result reaches updateShopCarList.
		initWindowView();
		moveView = new ImageView(this);
		layoutRules = (LinearLayout) findViewById(R.id.ll_rules);
		layoutRule1 = (LinearLayout) findViewById(R.id.ll_rule1);
		layoutRule2 = (LinearLayout) findViewById(R.id.ll_rule2);
		layoutRule3 = (LinearLayout) findViewById(R.id.ll_rule3);
		layoutRule4 = (LinearLayout) findViewById(R.id.ll_rule4);
		layoutRule5 = (LinearLayout) findViewById(R.id.ll_rule5);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// Submit clicks are routed to this activity's onClick, which is keyed by view id.
		btnSubmit.setOnClickListener(this);
		layoutNoComment = (RelativeLayout) findViewById(R.id.rl_no_comment);
		ListViewForScrollView lvComment = (ListViewForScrollView) findViewById(R.id.lvfsv_comment);
		listComment = new ArrayList<>();
		mCommentAdapter = new ShopCommentAdapter(this, listComment, 4);
		mCommentAdapter.setmShopCommentListener(this);
		lvComment.setAdapter(mCommentAdapter);
	}

	/**
	 * 获取评论
	 * 
	 * @param storeId
	 *            店铺Id
	 * @param proId
	 *            商品Id
	 */
	private void getGoodComment(String storeId, String proId) {
		ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
		Log.d(TAG, "getGoodComment: " + getApp().getStoreId());
		clientOrderAPI.getProductComment(getApp().getMtoken(), storeId, proId);
	}


	/**
	 * 点击监听
	 * 
	 * @param v
	 *            控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Both objects are needed because the order screen receives the store id, picture and
			// name. parseInt throws if storage is not numeric.
			if (mProduct != null && mStoreInfo != null) {
				int storage = Integer.parseInt(mProduct.getStorage());
				if (storage < 1) {
					tips("提示:", "该商品已销售完~");
					return;
				}
				String storeId = mProduct.getFk_store_id();
				if (!TextUtils.isEmpty(storeId)) {
					// Only store data is passed on; the order screen works from the server-side
					// cart of that store.
					Intent intent = new Intent(this, OrderAffirmActivity.class);
					intent.putExtra("store_id", storeId);
					intent.putExtra("store_pic", mStoreInfo.getStore_pic());
					intent.putExtra("store_name", mStoreInfo.getStore_name());
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * 显示商家电话对话框
	 */
	private void showStoreTel() {
		// Cancel just closes the dialog; the positive button goes on to callStore.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("商家电话:");
		builder.setMessage(storeTel);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callStore();
			}
		});
		builder.show();
	}

	/**
	 * 拨打商家电话
	 */
	private void callStore() {
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + storeTel);
		intent.setData(data);
		// If CALL_PHONE has not been granted, the method returns without dialing.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startActivity(intent);
	}

	/**
	 * 商品是否已添加到购物车
	 */
	private boolean isAdded() {
		// Three checks run in order, and the first match returns true, which blocks adding. The
		// first is a cart entry for this product (no message), then the product belonging to the
		// user's own store, then a storage below 1.
		if (mProduct != null && productList != null && productList.size() > 0) {
			String productId = mProduct.getPk_product_id();
			for (int i = 0; i < productList.size(); i++) {
				ShopCarData.ListEntity entity = productList.get(i);
				// The cart entry's id is turned into a string with "" so it can be compared with
				// the product's string id.
				if (TextUtils.equals("" + entity.getFk_product_id(), productId)) {
					return true;
				}
			}
		}
		if (mProduct != null) {
			String productStoreId = mProduct.getFk_store_id();
			// The user's own store id is read from TokenDao under "store_id"; if it matches the
			// product's store, the purchase is refused.
			TokenDao tokenDao = new TokenDao(this);
			String storeId = tokenDao.querytoken("store_id");
			Log.d(TAG, "isAdded: storeId=" + storeId);
			Log.d(TAG, "isAdded: productStoreId=" + productStoreId);
			if (TextUtils.equals(productStoreId, storeId)) {
				tips("提示:", "不能在自己店铺购物~");
				return true;
			}
		}
		if (mProduct != null) {
			int storage = Integer.parseInt(mProduct.getStorage());
			if (storage < 1) {
				tips("提示:", "该商品已售完~");
				return true;
			}
		}
		return false;
	}

	/**
	 * 实现添加购物车的动画
	 */
	private void showAddAnim() {
		int[] startLocation = getViewLocation(ivCarStart);
		int[] endLocation = getViewLocation(ivCarEnd);
		// Moves the end point a quarter of the icon's size into it, so an 80×80 icon shifts the
		// target by 20px on each axis.
		endLocation[0] += ivCarEnd.getWidth() / 4;
		endLocation[1] += ivCarEnd.getHeight() / 4;
		moveView.setImageResource(R.drawable.icon_good_shop_car);
		AnimUtils.startArcAnim(this, moveView, startLocation, endLocation,
				this);
	}

	/**
	 * 获取控件所在坐标
	 */
	private int[] getViewLocation(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location;
	}

	/**
	 * 动画播放监听
	 * 
	 * @param animation
	 *            动画实例
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// The moving image shows only while the animation runs.
		moveView.setVisibility(View.VISIBLE);
	}

	/**
	 * 动画播放监听
	 * 
	 * @param animation
	 *            动画实例
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		moveView.setVisibility(View.GONE);
	}

	/**
	 * 动画播放监听
	 * 
	 * @param animation
	 *            动画实例
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * 添加商品到购物车
	 */
	private void addGoodToCar() {
		ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
		if (mProduct != null) {
			// Always asks for a quantity of "1"; the server's reply is handled in onTaskFinished.
			clientOrderAPI.addProductToShopCar(getApp(),
					mProduct.getPk_product_id(), "1");
		}
	}

	/**
	 * 创建window展示购物车
	 */
	private void createWindowShowShopCar() {
		mPopWindow = new PopupWindow(popWindowView);
		mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// The popup takes half of the screen height, so a 1920px screen gives a 960px popup.
		// showPopWindow uses the same half when it places the popup.
		mPopWindow.setHeight(ScreenUtils.getScreenHeight(this) / 2);
		// Measuring with 0 specs (UNSPECIFIED) gives the layout's natural width, which is used for
		// horizontal centring.
		popWindowView.measure(0, 0);
		popupWidth = popWindowView.getMeasuredWidth();
		mPopWindow.setFocusable(true);
		// A non-null background together with focusable lets the popup close on an outside touch
		// or a back press, which then calls onDismiss.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopWindow.setOnDismissListener(this);
		mPopWindow.setAnimationStyle(R.style.PopWindowFromBottom);
	}

	/**
	 * 初始化购物车布局
	 */
	private void initWindowView() {
		popWindowView = LayoutInflater.from(this).inflate(
				R.layout.window_shop_car, null);
		LinearLayout ivPopCar = (LinearLayout) popWindowView
				.findViewById(R.id.ll_pop_car_top);
		ivPopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopWindow != null && mPopWindow.isShowing()) {
					closePopWindow();
				}
			}
		});
		LinearLayout layoutClearCar = (LinearLayout) popWindowView
				.findViewById(R.id.ll_clear_shop_car);
		layoutClearCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearShopCar();
			}
		});
		RecyclerView rvCarList = (RecyclerView) popWindowView
				.findViewById(R.id.rv_shop_car_list);
		rvCarList.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		// The list and adapter are created once here and filled later by updateShopCarList.
		productList = new ArrayList<>();
		adapter = new ShopCarRecycleAdapter(this, productList);
		adapter.setOnGoodSubClickListener(this);
		adapter.setOnGoodAddClickListener(this);
		rvCarList.setAdapter(adapter);
	}

	/**
	 * popWindow消失的监听
	 */
	@Override
	public void onDismiss() {
		// Undoes what showPopWindow did: it restores full window brightness and shows the cart
		// icon and its border again.
		setBgAlpha(1f);
		ivCarEnd.setVisibility(View.VISIBLE);
		ivCarBorder.setVisibility(View.VISIBLE);
	}

	private void setBgAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Changing alpha on the activity's own window dims everything behind the popup.
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	/**
	 * 关闭购物车页面
	 */
	private void closePopWindow() {
		mPopWindow.dismiss();
	}

	/**
	 * 打开购物车页面
	 * 
	 * @param mPopWindow
	 *            window实例
	 */
	private void showPopWindow(PopupWindow mPopWindow) {
		if (mPopWindow != null) {
			setBgAlpha(0.6f);
			int[] layoutBottomLocation = new int[2];
			layoutBottom.getLocationOnScreen(layoutBottomLocation);
			// x centres the popup over the bottom bar, and y places its top half a screen above
			// the bar's top. For example, a bar at y=1800 on a 1920px screen gives y=840.
			mPopWindow.showAtLocation(layoutBottom, Gravity.NO_GRAVITY,
					layoutBottomLocation[0] + layoutBottom.getWidth() / 2
							- popupWidth / 2, layoutBottomLocation[1]
							- ScreenUtils.getScreenHeight(this) / 2);
			ivCarEnd.setVisibility(View.INVISIBLE);
			ivCarBorder.setVisibility(View.INVISIBLE);
			// The cart is reloaded each time the popup opens, so it shows the server's current
			// state.
			loadCarData();
		}
	}

	/**
	 * 加载购物车数据
	 */
	private void loadCarData() {
		if (mProduct != null) {
			String storeId = mProduct.getFk_store_id();
			ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
			if (!TextUtils.isEmpty(storeId)) {
				// The cart is requested only for the product's store, and only when the product
				// carries a store id; the reply arrives as action id 1001.
				clientOrderAPI.getUserShopCar(getApp(), 200, storeId);
			}
		}
	}

	/**
	 * 清空购物车
	 */
	private void clearShopCar() {
		ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
		// On success (action id 1005), onTaskFinished empties the list locally and sets the total
		// to "0.0" without reloading.
		clientOrderAPI.clearUserShopCar(getApp());
	}

	/**
	 * 购物车recycle-view的item点击事件
	 *
	 * @param position
	 *            item位置
	 */
	@Override
	public void onGoodSubClick(int position) {
		if (productList != null) {
			// position comes from the adapter's view of productList. A quantity of 1 deletes the
			// cart entry, a larger quantity is adjusted with "2", and 0 or less does nothing.
			ShopCarData.ListEntity entity = productList.get(position);
			int quantity = entity.getQuantity();
			if (quantity == 1) {// 数量为1，点击减号清空该商品
				ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
				clientOrderAPI.deleteProductFromShopCar(getApp(), ""
						+ entity.getPk_product_cart_id());
			} else if (quantity > 1) {// 数量大于1，点击减号产品数量-1
				adjustCarNum("" + entity.getPk_product_cart_id(), "2");
			}
		}
	}

	/**
	 * 购物车recycle-view的item点击事件
	 * 
	 * @param position
	 *            item位置
	 */
	@Override
	public void onGoodAddClick(int position) {
		if (productList != null) {
			ShopCarData.ListEntity entity = productList.get(position);
			// The add button always adjusts with "1", while the subtract path uses "2".
			adjustCarNum("" + entity.getPk_product_cart_id(), "1");
		}
	}

	/**
	 * 调整购物车中商品数量
	 * 
	 * @param productId
	 *            购物车条目Id
	 * @param method
	 *            数量调整：递增或递减
	 */
	private void adjustCarNum(String productId, String method) {
		ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
		clientOrderAPI.adjustShopCarNum(getApp(), productId, method);
	}

	/**
	 * 网络连接回调
	 * 
	 * @param clientResult
	 *            返回实体
	 */
	@Override
	public void onTaskFinished(ClientResult clientResult) {
		// The progress dialog is closed on every result, including failed ones.
		dismissProgress();
		if (clientResult.data != null) {
			JSONObject jsonObject = JSON.parseObject(clientResult.data);
			String status = jsonObject.getString("status");
			// Only status "0" counts as success; each success is routed by the action id set by
			// the request that produced it.
			if ("0".equals(status)) {
				switch (clientResult.actionId) {
				case 1001:// 获取购物车列表
					updateShopCarList(clientResult);
					break;
				case 1002:
					// Results 1002, 1003 and 1004 all trigger a cart reload, which then arrives as
					// 1001.
					loadCarData();
					break;
				case 1003:
					loadCarData();
					break;
				case 1004:
					loadCarData();
					break;
				case 1005:// 清空购物车
					// Cleared locally rather than reloaded; btnSubmit's clickable state is left
					// unchanged here.
					productList.clear();
					adapter.notifyDataSetChanged();
					tvSumMoney.setText("0.0");
					break;
				case 2016:
					dealStoreInfo(clientResult.data);
					break;
				case 25:
					dealProductInfo(clientResult.data);
					break;
				case 1036:
					updateCommentList(clientResult.data);
					break;
				}
			} else {
				// Only these two server messages are shown to the user; any other failure message
				// is ignored. A null msg is mapped to "" because a switch on a null String throws
				// NullPointerException.
				String msg = jsonObject.getString("msg");
				switch (msg == null ? "" : msg) {
				case "限购商品只能购买一件!":
					tips("提示:", "限购商品只能购买一件!");
					break;
				case "限购商品只能购买一次!":
					tips("提示:", "限购商品只能购买一次!");
					break;
				}
			}
		}
	}

	/**
	 * 更新评论列表
	 * 
	 * @param data
	 *            评论json
	 */
	private void updateCommentList(String data) {
		if (data != null) {
			ProductComment proComment = JSON.parseObject(data,
					ProductComment.class);
			// The whole response is parsed into ProductComment, and its status is checked again
			// before any comment is used.
			int status = proComment.getStatus();
			if (status == 0) {
				List<ProductComment.DataEntity> commentList = proComment
						.getData();
				// A non-empty list replaces the shown comments and hides the placeholder; an empty
				// list, a failed status or null data shows the placeholder.
				if (commentList != null && commentList.size() > 0) {
					layoutNoComment.setVisibility(View.GONE);
					listComment.clear();
					listComment.addAll(commentList);
					mCommentAdapter.notifyDataSetChanged();
				} else {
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
	 * 处理店铺数据
	 * 
	 * @param data
	 *            店铺json
	 */
	private void dealStoreInfo(String data) {
		if (data != null) {
			JSONObject jsonObject = JSON.parseObject(data);
			// The store is taken only from a response whose status is "0" and whose data field
			// parses to an entity.
			if (TextUtils.equals(jsonObject.getString("status"), "0")) {
				String object = jsonObject.getString("data");
				HomeStore.DataEntity dataEntity = JSON.parseObject(object,
						HomeStore.DataEntity.class);
				if (dataEntity != null) {
					// Once set, the phone, navigation, more-details, submit and back paths all
					// behave as if the store had been passed in. The distance here is always
					// computed, never read from the server.
					mStoreInfo = dataEntity;
					storeTel = mStoreInfo.getStore_tel();
					tvStoreName.setText(mStoreInfo.getStore_name());
					tvStoreAddress.setText(mStoreInfo.getStreet());
					double latitude = Double.parseDouble(mStoreInfo
							.getLatitude());
					double longitude = Double.parseDouble(mStoreInfo
							.getLongitude());
					int distance = (int) AMapUtils.calculateLineDistance(
							new LatLng(latitude, longitude), new LatLng(
									getApp().getLatitude(), getApp()
											.getLongitude()));
					tvStoreDistance.setText(distance + "m");
				}
			}
		}
	}

	/**
	 * 更新购物车数据
	 * 
	 * @param clientResult
	 *            返回实体
	 */
	private void updateShopCarList(ClientResult clientResult) {
		// The response was already parsed in onTaskFinished; here it is parsed again and its data
		// field is parsed into ShopCarData.
		JSONObject jsonObject = JSON.parseObject(clientResult.data);
		if (jsonObject != null) {
			String data = jsonObject.getString("data");
			ShopCarData shopCarData = JSON.parseObject(data, ShopCarData.class);
			if (shopCarData != null) {
				// The total is shown as the server sent it; a local clear sets it to "0.0"
				// instead.
				tvSumMoney.setText(shopCarData.getTotal() + "");
				List<ShopCarData.ListEntity> list = shopCarData.getList();
				if (list != null && adapter != null && productList != null) {
					productList.clear();
					productList.addAll(list);
					adapter.notifyDataSetChanged();
					// Submit becomes clickable only when the cart has at least one entry; a
					// missing list or response disables it.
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
	 * 处理商品数据
	 * 
	 * @param data
	 *            商品json
	 */
	private void dealProductInfo(String data) {
		if (data != null) {
			ProductInfo productInfo = JSON.parseObject(data, ProductInfo.class);
			mProductInfo = productInfo.getData();
			// rules is a comma-separated list, so "1,3" shows layoutRule1 and layoutRule3. Values
			// other than 1–5 are ignored.
			String rules = mProductInfo.getRules();
			if (!TextUtils.isEmpty(rules)) {
				layoutRules.setVisibility(View.VISIBLE);
				String[] strings = rules.split(",");
				// Rule rows are only ever made visible here, never hidden again.
				for (String string : strings) {
					switch (string) {
					case "1":
						layoutRule1.setVisibility(View.VISIBLE);
						break;
					case "2":
						layoutRule2.setVisibility(View.VISIBLE);
						break;
					case "3":
						layoutRule3.setVisibility(View.VISIBLE);
						break;
					case "4":
						layoutRule4.setVisibility(View.VISIBLE);
						break;
					case "5":
						layoutRule5.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When opened from the limited-goods list with a known store, back opens that store's
		// details and finishes this screen; otherwise it behaves normally.
		if (isFromLimitGood && mStoreInfo != null) {
			Intent intent = new Intent(this, StoreDetailsActivity.class);
			intent.putExtra("storeInfo", mStoreInfo);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * 图片查看逻辑
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// Only messages with what == 2 are handled; an empty images string opens nothing.
				case 2:
					String images = (String) msg.obj;
					if(!images.equals("")){
						startActivity(new Intent(LimitProductDetailsActivity.this,LookOverImagesActivity.class).putExtra("images",images));

					}
					break;
			}
		}
	};
	@Override
	public void getListentData(String data, int positions, String images, int tab) {
		// tab becomes what, so only tab 2 leads to the image viewer; the data and position
		// arguments are not used.
		Message mes=new Message();
		mes.what=tab;
		mes.obj=images;
		mHandler.sendMessage(mes);
	}
}
