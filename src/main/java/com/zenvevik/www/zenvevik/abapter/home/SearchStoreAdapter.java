/*
 * Shows a list of stores in a RecyclerView, one row per HomeStore.DataEntity, with the store's
 * name, distance and street, and passes row taps to an optional listener. The adapter keeps the
 * list reference it is given and has no methods that change it, so the caller edits that list and
 * must notify the adapter itself. A listener can be set at any time, and taps made while none is
 * set are ignored.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;

import java.util.List;

/**
 * 搜索店铺适配器
 */

public class SearchStoreAdapter extends RecyclerView.Adapter<SearchStoreAdapter.ViewHolder> {
    private Context context;
    private List<HomeStore.DataEntity> entityList;
    private OnItemClickListener mOnItemClickListener;

    public SearchStoreAdapter(Context context, List<HomeStore.DataEntity> entityList) {
        this.context = context;
        this.entityList = entityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvStoreName.setText(entityList.get(position).getStore_name());
        holder.tvDistance.setText(entityList.get(position).getDistence());
        holder.tvAddress.setText(entityList.get(position).getStreet());
        // The listener is rebuilt on every bind and reports the position captured when the row was
        // bound, not the holder's current adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound; a non-null list is read directly on
        // each bind.
        return entityList == null ? 0 : entityList.size();
    }

    // 自定义的内部类，继承RecyclerView.ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvStoreName, tvDistance, tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStoreName = (TextView) itemView.findViewById(R.id.tv_store_name);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

    // 自定义监听器接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 暴露在外面的自定义监听方法
    public void setOnItemClickListener(SearchStoreAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
