/*
 * Shows user search results in a RecyclerView, one row per user with a round avatar and a name.
 * Row taps are reported by position to an optional listener. The list is held as given, so later
 * changes to it appear only after the adapter is notified.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.User;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;

import java.util.List;

/**
 * PACKAGE_NAME:com.zenvevik.www.zenvevik.abapter.my
 */
public class SearchUserResultRecycleAdapter extends RecyclerView.Adapter<SearchUserResultRecycleAdapter.UserHolder> {
    private Context context;
    private List<User.DataEntity> userList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SearchUserResultRecycleAdapter(Context context, List<User.DataEntity> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_user_result, parent, false);
        UserHolder userHolder = new UserHolder(view);
        return userHolder;
    }

    @Override
    public void onBindViewHolder(UserHolder holder, final int position) {
        // A failed load shows the placeholder avatar; nothing is shown while the image is still
        // loading.
        Glide.with(context)
                .load(userList.get(position).getHead_img())
                .transform(new GlideCircleTransform(context))
                .error(R.drawable.icon_avatar_placeholder)
                .into(holder.ivAvatar);
        String nickName = userList.get(position).getNick_name();
        // An empty or null nickname falls back to the fixed "星河用户" prefix plus the user's id, so
        // id 42 shows the prefix followed by 42.
        if (!TextUtils.isEmpty(nickName)){
            holder.tvName.setText(nickName);
        }else {
            holder.tvName.setText("星河用户"+userList.get(position).getPk_user_id());
        }

        // The listener is checked at click time, so one set after binding still gets taps; the
        // reported position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return userList == null ? 0 : userList.size();
    }

    /**
     * Looks up its two child views once, when the holder is created.
     */
    class UserHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;

        public UserHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_search_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_search_nickname);
        }
    }
}
