/*
 * Binds an editable list of price and sub pairs in a ListView. Each row has two EditText fields
 * filled from its PriceSub, and user edits are reported by position to two optional listeners. The
 * adapter never writes edits back into the list, so keeping the list in step is up to the
 * listeners. Each bind detaches the row's old watchers, sets the stored text, and only then
 * attaches new watchers tied to the new position.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.PriceSub;

import java.util.LinkedList;

/**
 * PACKAGE_NAME:com.zenvevik.www.zenvevik.abapter.my
 */
public class SubValueListViewAdapter extends BaseAdapter {
    private LinkedList<PriceSub> priceSubPairs;
    private Context context;
    private OnPriceFillListener onPriceFillListener;
    private OnSubFillListener onSubFillListener;

    public SubValueListViewAdapter(Context context, LinkedList<PriceSub> priceSubPairs) {
        this.context = context;
        this.priceSubPairs = priceSubPairs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return priceSubPairs == null ? 0 : priceSubPairs.size();
    }

    @Override
    public Object getItem(int position) {
        return priceSubPairs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_sub, viewGroup, false);
        }
        // The holder is cached in the view's tag and built the first time a view is bound.
        SubValueHolder holder = (SubValueHolder) view.getTag();
        if (holder == null) {
            holder = new SubValueHolder();
            holder.etPrice = (EditText) view.findViewById(R.id.et_price);
            holder.etSub = (EditText) view.findViewById(R.id.et_sub);
            view.setTag(holder);
        }

        // Watchers from an earlier bind of this reused view are removed before setText, so the
        // programmatic text is not reported.
        holder.etPrice.removeTextChangedListener(holder.priceWatcher);
        holder.etSub.removeTextChangedListener(holder.subWatcher);
        // Tagging each field with the row position lets a watcher check that its field still
        // belongs to the row it was made for.
        holder.etPrice.setTag(position);
        holder.etSub.setTag(position);
        // No watcher is attached while the stored values are set.
        holder.etPrice.setText(priceSubPairs.get(position).getPrice());
        holder.etSub.setText(priceSubPairs.get(position).getSub());
        final SubValueHolder finalHolder = holder;
        holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports only while the field's tag still equals this watcher's position; the
                // cast unboxes the Integer tag set above.
                if ((int) finalHolder.etPrice.getTag() == position) {
                    if (onPriceFillListener != null) {
                        // Each change reports the whole current text, so typing "12" gives one
                        // call with "1" and then one with "12".
                        onPriceFillListener.onPriceFill(position, s.toString());
                    }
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
                if ((int) finalHolder.etSub.getTag() == position) {
                    if (onSubFillListener != null) {
                        onSubFillListener.onSubFill(position, s.toString());
                    }
                }
            }
        };
        holder.etSub.addTextChangedListener(holder.subWatcher);
        return view;
    }

    /**
     * Keeps the watchers currently attached to the two fields so the next bind can remove them
     * before changing the text.
     */
    class SubValueHolder {
        EditText etPrice, etSub;
        TextWatcher priceWatcher, subWatcher;
    }


    public void setOnPriceFillListener(OnPriceFillListener onPriceFillListener) {
        this.onPriceFillListener = onPriceFillListener;
    }

    /**
     * Receives the row position and the full field text after every change.
     */
    public interface OnPriceFillListener {
        void onPriceFill(int position, String price);
    }

    public void setOnSubFillListener(OnSubFillListener onSubFillListener) {
        this.onSubFillListener = onSubFillListener;
    }

    public interface OnSubFillListener {
        void onSubFill(int position, String sub);
    }

}
