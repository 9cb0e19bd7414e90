/*
 * Feeds a grid of picked product images whose last cell is an "add picture" tile. The list starts
 * with the sentinel entry "addPic", and new paths are inserted at index 0, so the sentinel stays
 * last and getView draws position size-1 as the add icon. In mode 2, each image cell also shows
 * three things: a description label read from the picDesc map by position, a delete icon, and a
 * hidden EditText whose text changes are reported. Taps and edits reach the caller's listeners as
 * positions. setProductType and setPicDesc should be called before binding, because getView reads
 * both on every bind.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PACKAGE_NAME:com.zenvevik.www.zenvevik.abapter.my
 */
public class AddProductImageGridViewAdapter extends BaseAdapter {

    /**
     * product_type = 1 ：不显示描述和删除按钮
     * product_type = 2 : 显示图片描述和删除按钮
     */
    private int productType = 1;

    private Context context;
    /**
     * Image paths in display order, followed by the sentinel "addPic", which is never loaded as a
     * path.
     */
    private List<String> paths;
    /**
     * Descriptions keyed by grid position, not by path; in mode 2 getView reads this map for every
     * image cell, so it has to be set first.
     */
    private HashMap<Integer, String> picDesc;
    private OnPicDescClickListener onPicDescClickListener;
    private OnPicDeleteListener onPicDeleteListener;

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public HashMap<Integer, String> getPicDesc() {
        return picDesc;
    }

    public void setPicDesc(HashMap<Integer, String> picDesc) {
        this.picDesc = picDesc;
    }


    /**
     * Starting with only the sentinel gives a count of 1, so an empty grid still shows the add
     * tile.
     */
    public AddProductImageGridViewAdapter(Context context) {
        this.context = context;
        paths = new ArrayList<>();
        paths.add("addPic");
    }

    /**
     * Inserting at the front keeps the sentinel last and puts the newest image first: adding a
     * then b gives [b, a, addPic].
     */
    public void addPath(String path) {
        paths.add(0, path);
    }

    /**
     * The new paths go in front, in their own order: adding [x, y] to [a, addPic] gives [x, y, a,
     * addPic].
     */
    public void addPaths(List<String> paths){
        this.paths.addAll(0,paths);
    }


    /**
     * Re-adding the sentinel after clearing keeps the count at least 1 and the add tile present.
     */
    public void clearPaths() {
        paths.clear();
        paths.add("addPic");
    }

    /**
     * Returns the live list, sentinel included, so changes made by the caller affect the grid
     * directly.
     */
    public List<String> getPaths() {
        return paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_add_product_image, parent, false);
        }
        // The holder rides on the view's tag, so a recycled view reuses its looked-up children and
        // a fresh view builds them once.
        holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_item_product_image);
            holder.etPicDesc = (EditText) view.findViewById(R.id.et_pic_desc);
            holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            holder.tvPicDesc = (TextView) view.findViewById(R.id.tv_pic_desc);
            view.setTag(holder);
        }

        // The last position is the sentinel tile, which is loaded from the add icon resource
        // instead of from the path string.
        if (position == paths.size() - 1){
            Glide.with(context).load(R.drawable.icon_add).centerCrop().into(holder.ivPic);
        } else {
            Glide.with(context).load(paths.get(position)).centerCrop().into(holder.ivPic);

        }
        if (productType == 1) {
            holder.etPicDesc.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.tvPicDesc.setVisibility(View.GONE);
        } else if (productType == 2) {
            if (position == paths.size() - 1) {
                holder.etPicDesc.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.GONE);
                holder.tvPicDesc.setVisibility(View.GONE);

            } else {
                // In mode 2 the image is loaded again, now with placeholder and error drawables,
                // and this replaces the load started above.
                String imgDesc = paths.get(position);

                // 路径与描述以 split 连接
                final String split = "wtdescwt";
                holder.etPicDesc.setTag(position);
                // An entry can hold a path and a description joined by the separator. The split
                // limit of -1 keeps a trailing empty part, so a path followed by the separator
                // yields [path, ""] and strings[1] exists.
                if (imgDesc.contains(split)) {
                    String[] strings = imgDesc.split(split, -1);
                    Glide.with(context)
                            .load(strings[0])
                            .placeholder(R.drawable.icon_missing_image)
                            .error(R.drawable.icon_load_fail)
                            .centerCrop()
                            .into(holder.ivPic);
                    holder.etPicDesc.setText(strings[1]);
                } else {
                    Glide.with(context)
                            .load(imgDesc)
                            .placeholder(R.drawable.icon_missing_image)
                            .error(R.drawable.icon_load_fail)
                            .centerCrop()
                            .into(holder.ivPic);
                }
                holder.etPicDesc.setTag(position);
                // The edit field stays hidden, yet it still holds any split description and keeps
                // its watcher.
                holder.etPicDesc.setVisibility(View.GONE);

                holder.tvPicDesc.setVisibility(View.VISIBLE);
                // The label text comes from the picDesc map by position, not from the joined
                // entry. A missing or empty entry shows blank text with the image-description
                // hint.
                String picDesc = this.picDesc.get(position);
                if (!TextUtils.isEmpty(picDesc)){
                    holder.tvPicDesc.setText(picDesc.trim());
                }else {
                    holder.tvPicDesc.setText("");
                    holder.tvPicDesc.setHint("图片描述");
                }
                holder.tvPicDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onPicDescClickListener != null) {
                            onPicDescClickListener.picDescClick(position);
                        }
                    }
                });
                holder.ivDelete.setVisibility(View.VISIBLE);
                final ViewHolder finalHolder = holder;
                // Detaching the previous bind's watcher stops a recycled EditText from reporting
                // edits for its earlier position.
                if (holder.descWatcher != null) {
                    holder.etPicDesc.removeTextChangedListener(holder.descWatcher);
                }
                holder.descWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The tag check limits reports to the position this watcher was made for;
                        // the cast unboxes the Integer tag set during this bind.
                        if (onDescFinishListener != null && (int) finalHolder.etPicDesc.getTag() == position) {
                            onDescFinishListener.onDescFinish(position, editable.toString());
                        }
                    }
                };
                holder.etPicDesc.addTextChangedListener(holder.descWatcher);
                // Only the position is reported; removing the path and refreshing the grid is left
                // to the listener.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPicDeleteListener != null) {
                            onPicDeleteListener.delete(position);
                        }
                    }
                });
            }
        }
        return view;
    }

    public void setOnPicDescClickListener(OnPicDescClickListener onPicDescClickListener) {
        this.onPicDescClickListener = onPicDescClickListener;
    }

    /**
     * Receives each text change of a mode-2 description field, not only a final value.
     */
    private OnDescFinishListener onDescFinishListener;

    public interface OnDescFinishListener {
        void onDescFinish(int position, String desc);
    }

    public void setOnDescFinishListener(OnDescFinishListener onDescFinishListener) {
        this.onDescFinishListener = onDescFinishListener;
    }

    public interface OnPicDeleteListener {
        void delete(int position);
    }

    public void setOnPicDeleteListener(OnPicDeleteListener onPicDeleteListener) {
        this.onPicDeleteListener = onPicDeleteListener;
    }

    /**
     * Child views of one cell, plus the watcher currently on its EditText so the next bind can
     * detach it.
     */
    static class ViewHolder {
        ImageView ivPic;
        EditText etPicDesc;
        TextView tvPicDesc;
        ImageView ivDelete;
        TextWatcher descWatcher;
    }

    public interface OnPicDescClickListener {
        void picDescClick(int position);
    }

}
