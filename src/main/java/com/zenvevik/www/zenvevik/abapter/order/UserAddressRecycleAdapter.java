/*
 * Lists the user's saved addresses, each showing addressee, mobile and street. Two independent
 * callbacks report the tapped position. OnIconClickListener fires for the edit icon and
 * OnItemClickListener fires for a tap anywhere else on the row. Both listeners are optional, and
 * addressList is used by reference, so the caller owns and updates it.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.UserAddress;

import java.util.List;

public class UserAddressRecycleAdapter extends RecyclerView.Adapter<UserAddressRecycleAdapter.ViewHolder> {
    private Context context;
    private List<UserAddress.DataEntity> addressList;
    private OnIconClickListener onIconClickListener;
    private OnItemClickListener onItemClickListener;

    public UserAddressRecycleAdapter(Context context, List<UserAddress.DataEntity> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the addressee, mobile and street fields are shown; other address fields on
        // DataEntity are not displayed here.
        UserAddress.DataEntity dataEntity = addressList.get(position);
        holder.tvUserName.setText(dataEntity.getAddressee());
        holder.tvUserPhone.setText(dataEntity.getMobile());
        holder.tvAddress.setText(dataEntity.getStreet());
        // The edit icon gets its own handler, so a tap on it goes to onIconClick rather than the
        // row click.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null) onIconClickListener.onIconClick(position);
            }
        });
        // The row handler is set on the holder's root view and covers every tap that does not land
        // on the edit icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the one captured at bind time, so it can be stale if the list
                // changes without a rebind.
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return addressList == null ? 0 : addressList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        TextView tvUserPhone;
        TextView tvAddress;
        ImageView ivEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName = ((TextView) itemView.findViewById(R.id.tv_address_name));
            tvUserPhone = ((TextView) itemView.findViewById(R.id.tv_address_phone));
            tvAddress = ((TextView) itemView.findViewById(R.id.tv_address));
            ivEdit = ((ImageView) itemView.findViewById(R.id.iv_edit_address));
        }
    }

    public interface OnIconClickListener {
        void onIconClick(int pos);
    }

    /**
     * Both setters only store the reference; the handlers read the fields when a click happens, so
     * a late registration still takes effect.
     */
    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
