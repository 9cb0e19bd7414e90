/*
 * Feeds a ListView with rows that each show one picture and an optional caption, taken from a list
 * of strings. Each string is either a bare image URL or a URL and a caption joined by the marker
 * "wtdescwt". getView splits the string, loads the image with Glide and sets the caption. Row
 * views and their ViewHolder are recycled through the view's tag.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;

import java.util.List;

public class ImgDescListAdapter extends BaseAdapter {

    private Context context;
    private List<String> listImgDesc;

    public ImgDescListAdapter(Context context,List<String> listImgDesc) {
        this.context = context;
        this.listImgDesc = listImgDesc;
    }

    @Override
    public int getCount() {
        // A null list shows an empty list instead of failing.
        return listImgDesc==null?0:listImgDesc.size();
    }

    @Override
    public Object getItem(int position) {
        return listImgDesc.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView!=null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_product_details_img_desc,parent,false);
        }
        // A recycled view carries its holder in its tag, so findViewById runs only once per view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder==null) {
            holder = new ViewHolder();
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            holder.ivImg = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        }
        String imgDesc = listImgDesc.get(position);
        String split = "wtdescwt";
        if(imgDesc.contains(split)) {
            // For "a.jpgwtdescwtFront view", strings[0] is "a.jpg" and strings[1] is "Front view".
            String[] strings = imgDesc.split(split);
            Glide.with(context).load(strings[0])
                    .placeholder(R.drawable.icon_missing_image)
                    .error(R.drawable.icon_load_fail)
                    .centerCrop()
                    .into(holder.ivImg);
            holder.tvDesc.setText(strings[1]);
        } else {
            // Clears the caption so that a recycled row does not keep the text of an earlier item.
            holder.tvDesc.setText("");
            Glide.with(context).load(imgDesc)
                    .placeholder(R.drawable.icon_missing_image)
                    .error(R.drawable.icon_load_fail)
                    .centerCrop()
                    .into(holder.ivImg);
        }

        return view;
    }

    private static class ViewHolder {
        TextView tvDesc;
        ImageView ivImg;
    }
}
