/*
 * Binds a friend list in which the first row for each first letter shows a letter header, found by
 * scanning the list for the earliest match. Each row shows a nickname, a round avatar drawn
 * through GlideCircleTransform, and a status label for status "4" or "3". The list is used in the
 * order given, so rows must already be grouped by first letter for each group to sit under a
 * single header.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.Friend;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;

import java.util.List;

/**
 * PACKAGE_NAME:com.zenvevik.www.zenvevik.abapter.my
 */
public class FriendListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Friend> friendList;

    public FriendListViewAdapter(Context context, List<Friend> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return friendList == null ? 0 : friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_list_no_pine, viewGroup, false);
        }
        // The holder is cached in the view's tag and built only the first time a view is bound.
        FriendViewHolder holder = (FriendViewHolder) view.getTag();
        if (holder == null) {
            holder = new FriendViewHolder();
            holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_friend_list_item_avatar);
            holder.tvNickname = (TextView) view.findViewById(R.id.tv_friend_list_item_nickname);
            holder.tvLetter = (TextView) view.findViewById(R.id.tv_letter);
            holder.tvCloseFriend = (TextView) view.findViewById(R.id.tv_close_friend);
            view.setTag(holder);
        }

        final Friend friend = friendList.get(position);
        // Status is compared as a string. Any value other than "4" (close friend) or "3" (request
        // pending) hides the label, which also clears a label left on a recycled row.
        String status = friend.getStatus();
        // 4 = 亲密好友，3 = 申请中
        if (TextUtils.equals(status,"4")){
            holder.tvCloseFriend.setText("亲密好友");
            holder.tvCloseFriend.setTextColor(Color.parseColor("#000000"));
            holder.tvCloseFriend.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(status,"3")){
            holder.tvCloseFriend.setText("申请中...");
            holder.tvCloseFriend.setTextColor(Color.parseColor("#F6C601"));
            holder.tvCloseFriend.setVisibility(View.VISIBLE);

        }else {
            holder.tvCloseFriend.setVisibility(View.GONE);
        }
        holder.tvNickname.setText(friend.getNick_name());
        Glide.with(context).load(friend.getHead_img()).transform(new GlideCircleTransform(context)).placeholder(R.drawable.icon_avatar_placeholder).into(holder.ivAvatar);

        String sortTitle = friend.getFirstLetter();
        // A row shows the header only when it is the first with its letter: with letters [A, A,
        // B], positions 0 and 2 get headers. A null or empty letter makes the search return -1, so
        // that row gets no header.
        int section = getPositionForSection(sortTitle);
        if (position == section) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(sortTitle);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        return view;
    }

    class FriendViewHolder {
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvLetter;
        TextView tvCloseFriend;
    }

    /**
     * 返回首字母为 catalog 的第一项的位置，没有则返回 -1
     */
    private int getPositionForSection(String catalog) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = friendList.get(i).getFirstLetter();
            if (!TextUtils.isEmpty(catalog) && catalog.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }
        return -1;
    }
}
