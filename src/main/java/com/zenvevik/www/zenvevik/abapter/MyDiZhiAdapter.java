/*
 * Feeds a list view with the delivery addresses of one MyDiZhi result. Each row shows the
 * recipient, the mobile number and the full address, using a tag-cached ViewHolder for recycled
 * rows.
 */
package com.zenvevik.www.zenvevik.abapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.MyDiZhi;

import java.util.List;

public class    MyDiZhiAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyDiZhi.DataEntity> dataList;

	public MyDiZhiAdapter(Context context, MyDiZhi dizi) {
		mContext = context;
		dataList=dizi.getData();
	}
	@Override
	public int getCount() {
		// A null data list counts as zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.dizhi_liset,null);
			holder.tvName= (TextView) convertView.findViewById(R.id.tv_item_cateyory_name);
			holder.posetd= (TextView) convertView.findViewById(R.id.tv_item_cateyory_haoma);
			holder. dizhi= (TextView) convertView.findViewById(R.id.tv_item_cateyory_dizhi);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		MyDiZhi.DataEntity dataEntity = dataList.get(position);

		holder.tvName.setText(dataEntity.getAddressee());
		holder.posetd.setText(dataEntity.getMobile());
		// Province, city, district and street are joined with no separator; for example,
		// "A"+"B"+"C"+"D" shows "ABCD". A null part is rendered as the text "null" by string
		// concatenation.
		holder. dizhi.setText(dataEntity.getProvince() + dataEntity.getCity() + dataEntity.getDistrict()+dataEntity.getStreet());
		return convertView;
	}
	class ViewHolder{
		RelativeLayout xiugai;
		TextView tvName;
		TextView posetd;
		TextView dizhi;


	}

}
