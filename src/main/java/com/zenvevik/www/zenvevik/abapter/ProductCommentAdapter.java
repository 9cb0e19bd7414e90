/*
 * Builds product-comment rows. Each row has an avatar, a name (masked when anonymous), a time, and
 * the content or a default text. It also has a horizontal strip of images parsed from a
 * comma-separated string, and a nested ListView of replies split on the literal "wtoo". The nested
 * list is given an explicit height equal to the sum of its items. Taps on the reply button and on
 * an image go to a single ProductCommentListener, tagged HUIFU or IMAGESE so the receiver can tell
 * them apart.
 */
package com.zenvevik.www.zenvevik.abapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ShopCommentHuiFuAdapter;
import com.zenvevik.www.zenvevik.abapter.my.ShopCommentHuiFuimagesAdapter;
import com.zenvevik.www.zenvevik.bean.my.ProdeuctCommentBean;
import com.zenvevik.www.zenvevik.ui.my.HorizontalListView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProdeuctCommentBean.DataEntity> dataList;
	private List<String> arr = new ArrayList<>();
	/**
	 * Type codes handed to the listener: 1 marks a reply-button tap, and 2 marks a tap on an image
	 * in the strip.
	 */
	private static final int HUIFU = 1;
	private static final int IMAGESE = 2;

	public ProductCommentAdapter(Context context, List<ProdeuctCommentBean.DataEntity> mdata) {
		mContext = context;
		dataList = mdata;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.prodcut_comment_liset,null);
			holder.tvhuifu = (TextView) convertView.findViewById(R.id.iv_prodcut_comment_huifu);
			holder.mUser_iamger = (ImageView) convertView.findViewById(R.id.iv_prodcut_comment_shop_tx);
			holder.tvUser_name = (TextView) convertView.findViewById(R.id.tv_prodcut_commet_user_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_prodcut_comment_time_tvs);
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_prodcut_comment_text);

			holder.lvhuifu_itme_text = (ListView) convertView.findViewById(R.id.comment_list_re2s);

			holder.horizontalListView = (HorizontalListView) convertView.findViewById(R.id.product_comment_horizon_list);
			holder.ivHuifu_jiatou = (ImageView) convertView.findViewById(R.id.huifu_jiatou_ivs);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// The avatar is reloaded on every bind, including for recycled rows, with the
			// placeholder drawable used both while loading and on error.
			GlideImgManager.load(mContext,dataList.get(position).getUser_info().getHead_img(),R.drawable.icon_avatar_placeholder,R.drawable.icon_avatar_placeholder,holder.mUser_iamger,0);
			sethuifuimtclick(holder, position);
		return convertView;
	}

	/**
	 * Binds every field except the avatar and re-registers both click listeners. positiondas is
	 * final so the listeners capture the row position of this bind.
	 */
	private void sethuifuimtclick(ViewHolder holder, final int positiondas) {


		// An is_anonymous value of "1" replaces the nickname with a fixed label. The flag must be
		// non-null here, because equals is called on it.
		if (dataList.get(positiondas).getIs_anonymous().equals("1")) {
			holder.tvUser_name.setText("*匿名用户**");
		} else {
			holder.tvUser_name.setText(dataList.get(positiondas).getUser_info().getNick_name());
		}

		// updated_at is a seconds string scaled to milliseconds; for example, "1500000000" is
		// passed as 1500000000000.
		holder.tvTime.setText(TimeUtils.getTime(Long.valueOf(dataList.get(positiondas).getUpdated_at()) * 1000));
		if (dataList.get(positiondas).getContent().equals("")) {
			holder.tvText.setText("用户没有留下评论哦~");
		} else {
			holder.tvText.setText(dataList.get(positiondas).getContent());
		}

		// The split of an empty images string yields one empty element, so split[0] being "" means
		// "no images" and hides the strip. For example, "a.jpg,b.jpg" gives two entries and shows
		// the strip.
		String[] split = dataList.get(positiondas).getImages().split(",");
		if (split[0].equals("")) {
			holder.horizontalListView.setVisibility(View.GONE);
		} else {
			holder.horizontalListView.setVisibility(View.VISIBLE);
			ShopCommentHuiFuimagesAdapter adapters = new ShopCommentHuiFuimagesAdapter(mContext, split);
			holder.horizontalListView.setAdapter(adapters);
			adapters.notifyDataSetChanged();
		}
		// Replies are stored as one string joined by "wtoo"; for example, "okwtoothanks" splits
		// into "ok" and "thanks". An empty reply string splits into one empty element, which hides
		// the list and its arrow. The adapter is still set in that case.
		String[] wtoos = dataList.get(positiondas).getReply_content().split("wtoo");

		if (wtoos[0].equals("")) {
			holder.lvhuifu_itme_text.setVisibility(View.GONE);
			holder.ivHuifu_jiatou.setVisibility(View.GONE);
		} else {
			holder.ivHuifu_jiatou.setVisibility(View.VISIBLE);
			holder.lvhuifu_itme_text.setVisibility(View.VISIBLE);
		}
		ShopCommentHuiFuAdapter adapter = new ShopCommentHuiFuAdapter(mContext, wtoos);
		holder.lvhuifu_itme_text.setAdapter(adapter);

		// A ListView nested inside a list row cannot size itself to its content, so its height is
		// set to the total of its items. measure(0, 0) measures each item with unspecified width
		// and height. For example, 3 replies of 40px with a 2px divider give 120 + 2×2 = 124px.
		ListAdapter listAdapter = holder.lvhuifu_itme_text.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, holder.lvhuifu_itme_text);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		//获取到ListView的布局参数
		ViewGroup.LayoutParams params = holder.lvhuifu_itme_text.getLayoutParams();
		//重新设置listview参数
		params.height = totalHeight + (holder.lvhuifu_itme_text.getDividerHeight() * (listAdapter.getCount() - 1));
		//将listview再次放回给listview
		holder.lvhuifu_itme_text.setLayoutParams(params);

		// A new listener replaces the previous one on each bind, so a recycled row reports its
		// current comment. A reply tap passes the row position and the comment's raw images
		// string.
		holder.tvhuifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final  String pk_comment_id=dataList.get(positiondas).getPk_product_comment_id();
				String images=dataList.get(positiondas).getImages();
				if(mProductCommentListener!=null){
					mProductCommentListener.getListentData(pk_comment_id,positiondas,images,HUIFU);
				}
			}
		});

		// An image tap passes the index of the tapped image within the strip, not the row
		// position, together with IMAGESE.
		holder.horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String pk_comment_id=dataList.get(positiondas).getPk_product_comment_id();
				String images=dataList.get(positiondas).getImages();
				if(mProductCommentListener!=null){
					mProductCommentListener.getListentData(pk_comment_id,i,images,IMAGESE);
				}
			}

		});
	}

	static class ViewHolder {
		ImageView mUser_iamger;
		TextView tvUser_name;
		TextView tvTime;
		TextView tvText;
		ListView lvhuifu_itme_text;


		HorizontalListView horizontalListView;
		TextView tvhuifu;
		ImageView ivHuifu_jiatou;

	}
	private  ProductCommentListener mProductCommentListener;
	/**
	 * The positiondas argument is the row index when type is HUIFU, and the image index within the
	 * comment's images string when type is IMAGESE.
	 */
	public   interface  ProductCommentListener{
       public  void  getListentData(String comment_id, int positiondas, String images, int type);
	}

	/**
	 * Only one listener is held at a time. It may be left null, because both click handlers check
	 * for null before calling it.
	 */
	public void setmProductCommentListener(ProductCommentListener mProductCommentListener) {
		this.mProductCommentListener = mProductCommentListener;
	}
}
