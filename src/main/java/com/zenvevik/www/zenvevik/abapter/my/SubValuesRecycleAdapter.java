/*
 * RecyclerView version of the price and sub editor. Each holder has two EditText fields filled
 * from the PriceSub at its position, and after each edit the full text goes to the price or sub
 * listener with that position. Both listeners are called without a null check, so both setters
 * must be called before the user can type. The adapter does not store edits back into the list.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.PriceSub;

import java.util.LinkedList;

/**
 * PACKAGE_NAME:com.zenvevik.www.zenvevik.abapter.my
 */
public class SubValuesRecycleAdapter extends RecyclerView.Adapter<SubValuesRecycleAdapter.MyViewHolder> {
    private LinkedList<PriceSub> priceSubPairs;
    private Context context;
    private OnPriceFillListener onPriceFillListener;
    private OnSubFillListener onSubFillListener;

    public SubValuesRecycleAdapter(Context context, LinkedList<PriceSub> priceSubPairs) {
        this.priceSubPairs = priceSubPairs;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycle_sub,parent,false);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tags record which position the holder's fields show now, and the watchers compare
        // against them.
        holder.etPrice.setTag(position);
            holder.etSub.setTag(position);
        // Removing the old watchers before setText keeps the restored text from being reported as
        // an edit, and stops a recycled holder from reporting for its old position.
        holder.etPrice.removeTextChangedListener(holder.priceWatcher);
        holder.etSub.removeTextChangedListener(holder.subWatcher);
        holder.etPrice.setText(priceSubPairs.get(position).getPrice());
        holder.etSub.setText(priceSubPairs.get(position).getSub());
        // New watchers capture this bind's position; because they are attached after setText, only
        // user edits reach the listeners.
        holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rejects the call if the field has since been tagged with another position; the
                // cast unboxes the Integer tag.
                if ((int) holder.etPrice.getTag() == position) {
                    onPriceFillListener.onPriceFill(position,s.toString());
                }
            }
        };
        holder.etPrice.addTextChangedListener(holder.priceWatcher);
        holder.subWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((int) holder.etSub.getTag() == position) {
                    onSubFillListener.onSubFill(position,s.toString());
                }
            }
        };
        holder.etSub.addTextChangedListener(holder.subWatcher);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return priceSubPairs == null ? 0:priceSubPairs.size();
    }

    public void setOnPriceFillListener(SubValuesRecycleAdapter.OnPriceFillListener onPriceFillListener) {
        this.onPriceFillListener = onPriceFillListener;
    }

    public interface OnPriceFillListener {
        void onPriceFill(int position, String price);
    }

    public void setOnSubFillListener(OnSubFillListener onSubFillListener) {
        this.onSubFillListener = onSubFillListener;
    }

    public interface OnSubFillListener {
        void onSubFill(int position, String sub);
    }

    /**
     * Finds both fields once per holder; the watcher fields start null and are filled on the first
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {
        EditText etPrice,etSub;
        TextWatcher priceWatcher, subWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            etPrice= (EditText) itemView.findViewById(R.id.et_price);
            etSub= (EditText) itemView.findViewById(R.id.et_sub);

        }
    }
}
