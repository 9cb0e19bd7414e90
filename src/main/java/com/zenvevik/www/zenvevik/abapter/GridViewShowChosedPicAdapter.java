/*
 * Shows a grid of chosen local images followed by one "add" cell. The paths list always ends with
 * a placeholder entry. addPaths inserts new paths in front of it and clearPaths leaves it alone in
 * the list, so getCount is the number of chosen images plus one. getView chooses by position only:
 * the last position shows the plus sign, and every other position loads its file path through
 * Glide. Callers that read getPaths must skip the last entry, because it is not a file path.
 */
package com.zenvevik.www.zenvevik.abapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的九宫格. getPaths 的最后一项固定是"添加"格(点它由页面打开图片选择器),
 * 前面是已选图片的本地路径.
 */
public class GridViewShowChosedPicAdapter extends BaseAdapter {

    /** "添加"格在 paths 中的占位 */
    private static final String ADD_CELL = "";

    /**
     * Used to build the cells, convert the 100dp height and start Glide loads.
     */
    private Context context;
    /**
     * getPaths returns this list itself, and the mutators below don't call notifyDataSetChanged,
     * so the caller must notify after any change.
     */
    private List<String> paths = new ArrayList<>();

    public GridViewShowChosedPicAdapter(Context context) {
        this.context = context;
        paths.add(ADD_CELL);
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * 追加图片路径, 放在"添加"格前面
     */
    public void addPaths(List<String> newPaths) {
        // Index size()-1 is the placeholder's slot, so the new paths go in front of it. For
        // example, [a, add] plus [b, c] becomes [a, b, c, add].
        paths.addAll(paths.size() - 1, newPaths);
    }

    /**
     * 清空已选图片, 只留"添加"格
     */
    public void clearPaths() {
        paths.clear();
        // Putting the placeholder back keeps the last entry as the add cell. Without it, getView
        // would treat the last chosen image as the add cell.
        paths.add(ADD_CELL);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            FrameLayout cell = new FrameLayout(context);
            // 100dp converted to pixels for the screen's density. Every cell is as wide as its
            // column and has this fixed height.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder.ivPic = new ImageView(context);
            holder.ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.ivPic, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.tvAdd = new TextView(context);
            holder.tvAdd.setText("+");
            holder.tvAdd.setGravity(Gravity.CENTER);
            holder.tvAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            holder.tvAdd.setTextColor(0xffbbbbbb);
            // White fill with a 2px light grey stroke draws the outline of the add cell.
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(2, 0xffdddddd);
            holder.tvAdd.setBackgroundDrawable(border);
            cell.addView(holder.tvAdd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The add cell is found by position, not by the string it holds.
        if (position == paths.size() - 1) {
            // A recycled view may still have a Glide load pending from an image cell. Clearing it
            // stops that load from later painting a picture over the add cell.
            Glide.clear(holder.ivPic);
            holder.ivPic.setImageDrawable(null);
            holder.ivPic.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
        } else {
            holder.tvAdd.setVisibility(View.GONE);
            holder.ivPic.setVisibility(View.VISIBLE);
            // Paths are local files. Each bind starts a new load into the recycled ImageView.
            Glide.with(context).load(new File(paths.get(position))).centerCrop().into(holder.ivPic);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvAdd;
    }
}
