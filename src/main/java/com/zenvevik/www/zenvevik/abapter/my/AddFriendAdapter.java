/*
 * Lists users from a Getfriend response in a ListView, showing each one's nickname and avatar next
 * to a button whose taps are passed on. The constructor takes the data list out of the response.
 * The type string decides which of the two listeners a button tap reaches: TYPE_FRIEND or
 * TYPE_CLOSE_FRIEND. Listeners are read only when a tap happens, so they can be attached after
 * rows are drawn.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.Getfriend;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.List;

/**
 * 加好友的Adapter
 */
public class AddFriendAdapter extends BaseAdapter {

    public static final String TYPE_FRIEND = "friend";
    public static final String TYPE_CLOSE_FRIEND = "closeFriend";
    private Context mContext;
    private String type = TYPE_FRIEND;
    private OnAcceptFriendListener onAcceptFriendListener;
    private OnAcceptCloseFriendListener onAcceptCloseFriendListener;
    private List<Getfriend.DataEntity> dataList;
    public AddFriendAdapter( Context mContext, Getfriend dizi, String type) {
        this.mContext = mContext;
        // dizi must be non-null. Its data list is kept as is, so getCount reports zero when that
        // list is null.
        dataList = dizi.getData();
        this.type = type;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 :dataList.size();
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
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.applyfriend,null);
            holder.tvName = (TextView) convertView.findViewById(R.id.addfriend_name);
            holder.lmagloin=(ImageView) convertView.findViewById(R.id.addfriend_lmage);
            holder.mNext=(ImageView) convertView.findViewById(R.id.accept_friend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tap handler is rebuilt on each getView so that it carries this row's position.
        // Otherwise a recycled button would report the earlier row.
        holder.mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null type makes this switch throw NullPointerException. A type matching
                // neither constant does nothing on tap, and the tap is also skipped when the
                // listener for the matching type is unset.
                switch (type) {
                    case TYPE_FRIEND:
                        if (onAcceptFriendListener != null) {
                            onAcceptFriendListener.onAcceptFriend(position);
                        }
                        break;
                    case TYPE_CLOSE_FRIEND:
                        if (onAcceptCloseFriendListener != null) {
                            onAcceptCloseFriendListener.onAcceptCloseFriend(position);
                        }
                        break;
                }
            }
        });
        Getfriend.DataEntity dataEntity = dataList.get(position);
        holder.tvName.setText(dataEntity.getNick_name());
        ImageView lmagloin = holder.lmagloin;
        String head_img = dataEntity.getHead_img();
        int placeholderRes = R.drawable.icon_avatar_placeholder;
        int errorRes = R.drawable.icon_avatar_placeholder;
        // The same resource is used as the placeholder and the error image, so a loading avatar
        // and a failed one look alike.
        GlideImgManager.load(mContext, head_img, placeholderRes, errorRes, lmagloin, 0);

        return convertView;
    }

    /**
     * Consulted only when type is TYPE_FRIEND, and setting null stops tap forwarding.
     */
    public void setOnAcceptFriendListener(OnAcceptFriendListener onAcceptFriendListener) {
        this.onAcceptFriendListener = onAcceptFriendListener;
    }

    public void setOnAcceptCloseFriendListener(OnAcceptCloseFriendListener onAcceptCloseFriendListener) {
        this.onAcceptCloseFriendListener = onAcceptCloseFriendListener;
    }

    class ViewHolder {
        TextView tvName;
        ImageView mNext;
        ImageView lmagloin;
    }

    public interface OnAcceptFriendListener {
        void onAcceptFriend(int position);
    }

    public interface OnAcceptCloseFriendListener {
        void onAcceptCloseFriend(int position);
    }



}
