/*
 * Feeds a list view with the entries of one GetWeiDuXiaoxi result. Each row shows a formatted
 * update time, a title and a message. Row views are reused through a ViewHolder kept in the view
 * tag.
 */
package com.zenvevik.www.zenvevik.abapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.GetWeiDuXiaoxi;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.util.List;

public class GetWeiduxiaoxiAbapter extends BaseAdapter {

	private Context mContext;
	private List<GetWeiDuXiaoxi.DataEntity> dataList;
	public GetWeiduxiaoxiAbapter(Context context, GetWeiDuXiaoxi getliemu) {
		mContext = context;
		dataList = getliemu.getData();
	}
	@Override
	public int getCount() {
		// A result whose data list is null shows as an empty list instead of failing.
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
			convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_newsremind,null);
			holder.tvTime= (TextView) convertView.findViewById(R.id.news_remind_time);
			holder.tvTitle= (TextView) convertView.findViewById(R.id.news_remind_title);
			holder.teContent= (TextView) convertView.findViewById(R.id.news_remind_content);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		GetWeiDuXiaoxi.DataEntity dataEntity = dataList.get(position);

		// update_time is a decimal string of seconds, multiplied by 1000 to give the milliseconds
		// TimeUtils.getTime takes; for example, "1500000000" becomes 1500000000000. A null or
		// non-numeric value makes Long.parseLong throw NumberFormatException and fails the whole
		// row bind.
		long time = Long.parseLong(dataEntity.getUpdate_time());
		String time_text = TimeUtils.getTime(time * 1000);

		holder.tvTime.setText(time_text);
		holder.tvTitle.setText(dataEntity.getTitle());
		holder.teContent.setText(dataEntity.getMsg());
		return convertView;
	}
	class ViewHolder{

		TextView tvTime;
		TextView tvTitle;
		TextView teContent;

	}

}
