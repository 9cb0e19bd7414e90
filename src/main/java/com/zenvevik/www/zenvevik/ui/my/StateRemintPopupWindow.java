/*
 * Shows a full-screen, dimmed popup holding a status message and turns a tap on its Next button
 * into a type code for a registered listener. Callers set the message through setmStateText and
 * register a StateremintItemListener before the popup is shown. The Next handler reads that same
 * stored text to choose the code, calls the listener, then dismisses. The close icon, or any tap
 * above it, dismisses without a callback. A private helper sends a GET request with the stored
 * user id and a type.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

public class StateRemintPopupWindow extends PopupWindow {


	private Context mContext;
	private View mMenuView;
	private ImageView mClose;
	private TextView mText;
	private TextView mNext;
	/**
	 * Set by setmStateText, this is the text compared in the Next switch and, when non-null, the
	 * text shown on screen.
	 */
	private String mStateText;


	public StateRemintPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.state_tixing_view, null);
		intiui();
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.anim_popup_centerbar);
		// Alpha 0xb0 (176 of 255) over black dims the screen behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The close icon's top edge splits the view. A finger lifted above it (smaller y)
				// dismisses the popup, and one lifted at or below it does not.
				int height = mMenuView.findViewById(R.id.iv_state_remint_return).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true marks every touch that reaches the root view as handled.
				return true;
			}
		});

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dismiss();

			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mStateText != null) {
					// Only five exact message texts map to the codes "2" through "6". Any other
					// text, or a null one, leaves the popup open and calls nothing. The listener
					// is called without a null check, so it must already be registered.
					switch (mStateText) {
						case "您有一笔新的订单已支付":
							mStateremintItemListener.mItemlistener("2");
							dismiss();
							break;
						case "您有一个活动快过期了":
							mStateremintItemListener.mItemlistener("3");
							dismiss();
							break;
						case "您有一个订单交易成功":
							mStateremintItemListener.mItemlistener("4");
							dismiss();
							break;
						case "用户已取消订单":
							mStateremintItemListener.mItemlistener("5");
							dismiss();
							break;
						case "您有一条新的评论":
							mStateremintItemListener.mItemlistener("6");
							dismiss();
							break;

					}
				}
			}
		});
	}

	private void intiui() {

		this.mClose = (ImageView) mMenuView.findViewById(R.id.iv_state_remint_return);
		this.mText = (TextView) mMenuView.findViewById(R.id.stat_remint_tv_text);
		this.mNext = (TextView) mMenuView.findViewById(R.id.info_tixi_next);

	}

	/**
	 * A null message is still stored, so Next stops reacting, but the previously shown text stays
	 * on screen.
	 */
	public void setmStateText(String mStateText) {
		this.mStateText = mStateText;
		if (mStateText != null) {
			mText.setText(mStateText);
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {

		super.showAtLocation(parent, gravity, x, y);

	}

	/**
	 * Reads the stored user id through TokenDao and sends it, with the given type, as query
	 * parameters. Both callbacks are empty, so neither success nor failure changes anything here.
	 */
	private void redyidu(String type) {
		TokenDao tokenDao = new TokenDao(mContext);
		String pk_user_id = tokenDao.querytoken("pk_user_id");
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", pk_user_id);
		params.put("type", type);

		final String url = OkHttpUtil.attachHttpGetParams("http://app.shop.example/jpush/jpush/do-read", params);

		OkHttpUtil.doGet(url, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(Response response) throws IOException {

			}
		});
	}

	public void setmStateremintItemListener(StateremintItemListener mStateremintItemListener) {
		this.mStateremintItemListener = mStateremintItemListener;
	}

	private StateremintItemListener mStateremintItemListener;

	public interface StateremintItemListener {

		void mItemlistener(String itemType);
	}
}
