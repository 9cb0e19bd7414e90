/*
 * Lists a business's activities in a RecyclerView, showing for each its kind as an icon and label
 * plus its start and end times. Clicks and long clicks go to two separate optional listeners,
 * along with the row's current adapter position. addData and removeData change the list passed to
 * the constructor in place and send the matching insert or remove notification, so the
 * RecyclerView updates only the affected row.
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

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.BusinessActivity;

import java.util.List;

/**
 * 活动RecycleView适配器
 */

public class ActivityRecycleAdapter extends RecyclerView.Adapter<ActivityRecycleAdapter.ActivityViewHolder> {
    private Context context;
    private List<BusinessActivity.DataEntity> dataEntityList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ActivityRecycleAdapter(Context context, List<BusinessActivity.DataEntity> dataEntityList) {
        this.context = context;
        this.dataEntityList = dataEntityList;
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActivityViewHolder holder, final int position) {
        // TextUtils.equals accepts null, so a null type matches neither branch. Type "1" gets the
        // reduction icon and label, "2" gets the discount ones, and any other value sets neither.
        if (TextUtils.equals(dataEntityList.get(position).getType(), "1")) {
            holder.ivActivityType.setImageResource(R.drawable.icon_store_favourable);
            holder.tvActivityType.setText("满减活动");
        } else if (TextUtils.equals(dataEntityList.get(position).getType(), "2")) {
            holder.ivActivityType.setImageResource(R.drawable.icon_store_discount);
            holder.tvActivityType.setText("限时折扣");
        }
        holder.tvStartTime.setText(dataEntityList.get(position).getStart_time());
        holder.tvEndTime.setText(dataEntityList.get(position).getEnd_time());
        // Both listeners are re-set on every bind. The position they report is read from the
        // holder when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION is returned when the holder's item has been removed or the data set
                // has been fully invalidated, and such clicks are dropped.
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true only when a listener handled the long press leaves an unhandled
                // one unconsumed by this view.
                boolean result = false;
                int adapterPosition = holder.getAdapterPosition();
                if (onItemLongClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemLongClickListener.onItemLongClick(adapterPosition);
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataEntityList == null ? 0 : dataEntityList.size();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list must be non-null and modifiable, and the position must lie between 0 and the list
     * size inclusive, or List.add throws. Notifying after the insert moves the holders below down
     * by one, which is why the click handlers read getAdapterPosition at click time.
     */
    public void addData(int position, BusinessActivity.DataEntity dataEntity) {
        dataEntityList.add(position, dataEntity);
        notifyItemInserted(position);
    }

    public void addData(BusinessActivity.DataEntity dataEntity) {
        // Appends by inserting at the current size, for example at index 3 for a three-item list.
        addData(dataEntityList.size(), dataEntity);
    }

    public void removeData(int position) {
        // An int argument selects List.remove(int index), not remove(Object). The position must be
        // between 0 and size minus 1.
        dataEntityList.remove(position);
        notifyItemRemoved(position);
    }

    // 自定义的内部类，继承RecyclerView.ViewHolder
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView ivActivityType;
        TextView tvActivityType, tvStartTime, tvEndTime;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            ivActivityType = (ImageView) itemView.findViewById(R.id.iv_activity_type);
            tvActivityType = (TextView) itemView.findViewById(R.id.tv_activity_type);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
        }
    }

    // 自定义监听器接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 自定义监听器接口
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
