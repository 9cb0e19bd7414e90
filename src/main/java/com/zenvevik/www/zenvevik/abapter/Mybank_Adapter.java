/*
 * Feeds a list view with the bank cards of one Bank_card result. Each row shows the bank name,
 * card number and bank image, using a tag-cached ViewHolder. The image is loaded through
 * GlideImgManager when a URL exists; otherwise a placeholder drawable is shown.
 */
package com.zenvevik.www.zenvevik.abapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.List;

public class Mybank_Adapter extends BaseAdapter {
	private Context mContext;
	private List<Bank_card.DataEntity> mdata;

	public Mybank_Adapter(Context context, Bank_card data) {
		mContext = context;
		mdata = data.getData();
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows.
		return mdata == null ? 0 : mdata.size();

	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.mybank_adapter, null);

			holder.mBankname = (TextView) convertView.findViewById(R.id.bank_name);
			holder.mbandkahao = (TextView) convertView.findViewById(R.id.bank_kahao);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.bank_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bank_card.DataEntity dataEntity = mdata.get(position);
		holder.mBankname.setText(dataEntity.getBank());
		holder.mbandkahao.setText(dataEntity.getCard_no());

		// The card's id is refreshed on every bind, so a recycled holder always carries the id of
		// the card it currently shows.
		holder.bank_id = dataEntity.getPk_user_bank_card_id();
		String bank_img = dataEntity.getBank_img();
		// Both branches check mImageView, so a layout without bank_imageview only skips the image.
		// Without a URL, Glide.clear cancels any request still pending from the row's previous
		// card, which keeps the old card's image from landing on this recycled row, and the
		// missing-image drawable is shown instead.
		if(bank_img!=null&&holder.mImageView!=null){
			GlideImgManager.loadRoundAndBlurry(mContext,bank_img,holder.mImageView);
		} else if (holder.mImageView != null) {
			Glide.clear(holder.mImageView);
			holder.mImageView.setImageResource(R.drawable.icon_missing_image);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mBankname;
		TextView mbandkahao;
		ImageView mImageView;
		String bank_id;
	}

}
