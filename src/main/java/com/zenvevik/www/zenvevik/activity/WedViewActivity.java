/*
 * Shows a web page whose address and titles come from Intent extras inside a WebView, with an
 * optional centre title and an optional clickable left title in a header bar. onCreate reads the
 * extras before super.onCreate, binds views through initUi, then setWebView configures the
 * settings, installs a JavaScript bridge named zenvevik, starts the load and attaches progress and
 * dialog handling. Page scripts call JSHook to open the home screen or to receive the stored user
 * id through their own show function. onDestroy detaches and destroys the WebView and clears the
 * field, which the delayed image task checks.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.my.MyBillActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.db.TokenDao;

import java.lang.reflect.Method;

public class WedViewActivity extends BaseActivity {
	private WebView mWedView;
	/**
	 * Intent extra keys; callers put the page address, the centre title and the left title under
	 * these.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String LEFT_TITLE = "left_title";
	private String mUrl;
	private String mTitle;
	private String mLeft_Title; // 左上角title
	private RelativeLayout mwebvweilayout;
	private RelativeLayout mReturn;//点击返回
	private RelativeLayout mLeft_Title_rl;
	private TextView mLeft_Title_tv;//设置title
	private ProgressBar progress;
	private Context mContext;
	private TextView mTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra yields null, and a null title leaves the header text and its visibility
		// as the layout set them.
		mUrl = getIntent().getStringExtra(URL);
		mTitle = getIntent().getStringExtra(TITLE);
		mLeft_Title = getIntent().getStringExtra(LEFT_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wedview);
		initUi();

		mContext = this;
		if (mTitle != null) {
			mwebvweilayout.setVisibility(View.VISIBLE);
			mTitles.setText(mTitle);
		}
		// The left title sets the text and also picks the click action: only the bill-details
		// label opens MyBillActivity, and any other label makes the click do nothing.
		if (mLeft_Title != null) {
			mwebvweilayout.setVisibility(View.VISIBLE);
			mLeft_Title_tv.setText(mLeft_Title);
			mLeft_Title_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (mLeft_Title) {
						case "账单明细":
							WedViewActivity.this.startActivity(new Intent(mContext, MyBillActivity.class));
							break;
						default:
							break;
					}
				}
			});
		}
		setWebView();

		// finish runs first, then overridePendingTransition applies a no-op enter animation and
		// the exit animation to this close.
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WedViewActivity.this.finish();
				overridePendingTransition(R.anim.anim_notification_no_anim, R.anim.anim_nofitication_activity_exit);
			}
		});

	}

	private void setWebView() {
		WebSettings webSettings = mWedView.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Network images start blocked so text renders first; the Handler task at the end of this
		// method lifts the block after 1000 ms.
		webSettings.setBlockNetworkImage(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// 开启application H5 Caches 功能
		webSettings.setAppCacheEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// Exposes JSHook to page scripts as window.zenvevik; on API 17 and above only its
		// @JavascriptInterface methods can be called from the page.
		mWedView.addJavascriptInterface(new JSHook(), "zenvevik");


		mWedView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				return true;
			}
		});

		mWedView.loadUrl(mUrl);

		mWedView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is set to GONE; below 100 this branch only reshows a bar that is
				// INVISIBLE, so a bar that is GONE stays hidden.
				if (newProgress == 100) {
					progress.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == progress.getVisibility()) {
						progress.setVisibility(View.VISIBLE);
					}
					progress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});


		/*通过反射将WebView切换为软件绘制*/
		try {
			// setLayerType is looked up and invoked by reflection with LAYER_TYPE_SOFTWARE and a
			// null Paint; any failure is only printed and the default layer type stays.
			Class cls = Class.forName("android.webkit.WebView");
			Method m = cls.getMethod("setLayerType", Integer.TYPE, Paint.class);
			m.setAccessible(true);
			m.invoke(mWedView, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Handler binds to the main looper because onCreate runs there; the null check skips
		// the call if onDestroy has already cleared the field.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mWedView != null) {
					mWedView.getSettings().setBlockNetworkImage(false);
				}
			}
		}, 1000);

	}

	/**
	 * The bridge methods run on a WebView background thread, so calls that touch the WebView are
	 * posted with runOnUiThread.
	 */
	public class JSHook {
		@JavascriptInterface
		public void showEnter(){
			// Opens HomeActivity with status set to business_fragment, then finishes this screen
			// so back does not return to the page.
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtra("status", "business_fragment");
			startActivity(intent);
			WedViewActivity.this.finish();
		}
		@JavascriptInterface
		public void javaMethod(final String userId) {

		}

		public String getInfo() {
			return "获取手机内的信息！！";
		}

		@JavascriptInterface
		public void showAndroid() {
			TokenDao tokenDao = new TokenDao(mContext);
			// Reads the stored pk_user_id and passes it to the page's show function as a quoted
			// string argument; submitUserid does the same.
			final String uid = tokenDao.querytoken("pk_user_id");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWedView.loadUrl("javascript:show('"+uid+"')");
				}
			});
			Log.i("tiancao","这个方法走了");
		}
		@JavascriptInterface
		public void submitUserid(){
			TokenDao tokenDao = new TokenDao(mContext);
			final String pk_user_id = tokenDao.querytoken("pk_user_id");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWedView.loadUrl("javascript:show('"+pk_user_id+"')");
				}
			});

		}
	}
	@Override
	protected void initUi() {
		mWedView = (WebView) findViewById(R.id.webView2);
		mwebvweilayout = (RelativeLayout) findViewById(R.id.webview_rl2);
		mReturn = (RelativeLayout) findViewById(R.id.webview__return);
		mLeft_Title_rl = (RelativeLayout) findViewById(R.id.web_tv_title2);
		mLeft_Title_tv = (TextView) findViewById(R.id.youbiaoti);
		progress = (ProgressBar) findViewById(R.id.progress_circle_bar_1);
		mTitles= (TextView) findViewById(R.id.web_tv_title1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy so it leaves the view tree;
		// nulling the field makes the delayed image task skip it.
		if (mWedView != null) {
			ViewParent parent = mWedView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWedView);
			}
			mWedView.removeAllViews();
			mWedView.destroy();
			mWedView = null;
		}
	}
}
