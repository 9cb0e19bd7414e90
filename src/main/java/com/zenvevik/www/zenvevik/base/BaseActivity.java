/*
 * Common base for the app's activities. onCreate removes the title bar, locks portrait, sets a
 * base layout, and prepares a sound pool, a token store, two popup windows and a shared dialog
 * builder. Helpers set up the nav bar title and back button, a progress dialog and simple OK
 * dialogs, and resume and pause are reported to the analytics agent. mItemlistener is called by
 * the state-reminder popup with a tab string and opens the matching screen; for tabs "2" and "4"
 * it first fetches the order list. logoutclick12 shows a dialog chosen by the message text, and
 * redyidu tells the server which notice type was read.
 */
package com.zenvevik.www.zenvevik.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.my.MyBillActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopCommentActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopOrderActivity;
import com.zenvevik.www.zenvevik.activity.my.ShowFavorableActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.ui.my.ShareHongBaoPopupWindow;
import com.zenvevik.www.zenvevik.ui.my.StateRemintPopupWindow;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

public class BaseActivity extends FragmentActivity implements
		StateRemintPopupWindow.StateremintItemListener {

	private AlertDialog.Builder builder;

	private SoundPool soundPool;
	private String objs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this comes before the
		// base setContentView and before any subclass layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_base);

		// This view is looked up in activity_base before a subclass replaces the content with its
		// own layout.
		mset_merchants = this.findViewById(R.id.ll_base_activity);
		tokenDao = new TokenDao(this);
		// Up to 10 streams can play at once on the ring stream; the third argument is the
		// source-quality parameter.
		soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);

		soundPool.load(this, R.raw.tone, 1);

		// Both popups get the static no-op listener; the state popup also reports choices back
		// through mItemlistener.
		mHBwindow = new ShareHongBaoPopupWindow(this, itemsOnClick);
		mState = new StateRemintPopupWindow(this, itemsOnClick);
		mState.setmStateremintItemListener(this);
		// One builder is reused for every notification dialog, so a title, message or button set
		// by an earlier call stays unless it is overwritten.
		builder = new AlertDialog.Builder(this);

	}

	protected void initUi() {
	};

	/**
	 * The body is empty with no super call, so this persistable-state variant saves nothing; the
	 * one-argument onSaveInstanceState is not overridden here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool created in onCreate.
		soundPool.release();
	}

	protected MyApplication getApp() {
		return (MyApplication) getApplication();
	}

	/**
	 * The current layout must contain ll_navbar_back and tv_navbar_title, so call this after
	 * setContentView, as UserAddressActivity's initUi does; otherwise findViewById returns null.
	 */
	protected void initTitle(String title) {

		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.ll_navbar_back);
		// 添加点击事件
		layoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_navbar_title);
		tvTitle.setText(title);
	}

	private ProgressDialog dialog;

	/**
	 * 显示进度条
	 */
	protected void showProgress(String tips) {
		// Each call creates a new dialog and drops the reference to the previous one, so
		// dismissProgress closes only the latest.
		dialog = new ProgressDialog(this);
		dialog.setMessage(tips);
		dialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	protected void dismissProgress() {
		// Does nothing if showProgress was never called or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示提示对话框
	 */
	protected void tips(String tips) {
		// The single "确定" button has a null listener, so pressing it just closes the dialog.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(tips).setPositiveButton("确定", null).show();
	}

	protected void tips(String title, String message) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message).setPositiveButton("确定", null).show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent sees when each screen starts
		// and stops.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/***************************** hongbao *********************************/
	private static View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
	private ShareHongBaoPopupWindow mHBwindow;

	private TokenDao tokenDao;
	private View mset_merchants;

	private void logoutclick12(String msg) {
		// 设置提示信息
		builder.setTitle("提示");
		// Each known message text sets its own message and button. Text that matches none still
		// shows a dialog with the title and whatever the builder kept from before. A null msg
		// throws in the string switch.
		switch (msg) {
		case "您有一笔新的订单已支付":
			builder.setMessage(msg);
			builder.setPositiveButton("立即查看",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Marks notice type "2" as read on the server before opening the bill
							// screen; the other cases use types "3", "4" and "5".
							redyidu("2");
							dialog.dismiss();
							startActivity(new Intent(BaseActivity.this,
									MyBillActivity.class));
						}
					});

			break;
		case "您有一个活动快过期了,详情请到商店活动管理查看":
			builder.setMessage(msg);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							redyidu("3");
							dialog.dismiss();
						}
					});

			break;
		case "您有一个订单交易成功":
			builder.setMessage(msg);
			builder.setPositiveButton("立即查看",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(BaseActivity.this,
									ShopOrderActivity.class));
							redyidu("4");
							dialog.dismiss();
						}
					});
			break;
		case "用户已取消订单":
			builder.setMessage(msg);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							redyidu("5");
							dialog.dismiss();
						}
					});
			break;

		}

		// create builds a fresh dialog from the builder's current settings on every call.
		AlertDialog dialog = builder.create();// 创建对话框
		dialog.show();// 显示对话框
	}

	private void redyidu(String type) {
		TokenDao tokenDao = new TokenDao(this);
		// Reads the stored "pk_user_id" and sends it with the notice type as GET query parameters.
		String pk_user_id = tokenDao.querytoken("pk_user_id");
		HashMap<String, String> masp = new HashMap<>();
		masp.put("user_id", pk_user_id);
		masp.put("type", type);
		String url = OkHttpUtil.attachHttpGetParams(
				"http://app.merchant.example/jpush/jpush/do-read", masp);
		// Both callbacks are empty, so neither a failure nor the response changes anything in the
		// app.
		OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {

			@Override
			public void onResponse(Response response) throws IOException {

			}

			@Override
			public void onFailure(Request request, IOException e) {

			}
		});

	}

	private StateRemintPopupWindow mState;

	@Override
	public void mItemlistener(String tab) {
		// Tabs "6" and "3" open a screen directly, "2" and "4" fetch the user's orders first, and
		// "5" or any other value does nothing.
		switch (tab) {

		case "6":
			startActivity(new Intent(BaseActivity.this,
					ShopCommentActivity.class));
			break;
		case "3":
			startActivity(new Intent(BaseActivity.this,
					ShowFavorableActivity.class));
			break;
		case "2":
			// The token is final so the anonymous callback can capture it and pass it on to
			// ShopOrderActivity.
			final String token = tokenDao.querytoken("token");
			HashMap<String, String> maps = new HashMap<>();
			maps.put("token", token);
			maps.put("condition", "2");
			maps.put("user_type", "1");

			String url = OkHttpUtil.attachHttpGetParams(
					"http://api.merchant.example/order/order/get-user-orders", maps);
			OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {
				@Override
				public void onResponse(Response response) throws IOException {
					String string = response.body().string();
					// An empty body skips navigation; otherwise the parsed order list, the token
					// and the tab go to ShopOrderActivity.
					if (!string.equals("")) {

						OrderlistBean orderlistBean = JSON.parseObject(string,
								OrderlistBean.class);
						startActivity(new Intent(BaseActivity.this,
								ShopOrderActivity.class)
								.putExtra("orderlistBean", orderlistBean)
								.putExtra("token", token).putExtra("tab", "2"));
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
				}
			});
			break;
		case "4":
			// Same request as tab "2"; the two differ only in the "tab" extra passed to
			// ShopOrderActivity.
			final String token4 = tokenDao.querytoken("token");
			HashMap<String, String> maps4 = new HashMap<>();
			maps4.put("token", token4);
			maps4.put("condition", "2");
			maps4.put("user_type", "1");

			String url4 = OkHttpUtil.attachHttpGetParams(
					"http://api.merchant.example/order/order/get-user-orders", maps4);
			OkHttpUtil.doGet(url4, new com.squareup.okhttp.Callback() {
				@Override
				public void onResponse(Response response) throws IOException {
					String string = response.body().string();
					if (!string.equals("")) {

						OrderlistBean orderlistBean = JSON.parseObject(string,
								OrderlistBean.class);
						startActivity(new Intent(BaseActivity.this,
								ShopOrderActivity.class)
								.putExtra("orderlistBean", orderlistBean)
								.putExtra("token", token4).putExtra("tab", "4"));
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
				}
			});

			break;
		case "5":
			break;
		}
	}
}
