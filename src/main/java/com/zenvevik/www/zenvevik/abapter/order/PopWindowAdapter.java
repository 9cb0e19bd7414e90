/*
 * Shows a fixed menu of ten categories, one row each with an icon and a title. Three parallel
 * lists filled in the constructor hold the titles, the icon backgrounds and the icon images. Entry
 * i of each list belongs to the same category. getView reuses a recycled row when one is given and
 * caches its child views in a ViewHolder stored as the row's tag. It then paints the background
 * and loads the icon through GlideImgManager for the requested position. Nothing changes the lists
 * after construction, so the row count is fixed.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

public class PopWindowAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds drawable ids used as the icon background. It must stay index-aligned with
     * categoryPicList and categoryTitleList.
     */
    private List<Integer> categoryBgColorList;
    private List<Integer> categoryPicList;
    private List<String> categoryTitleList;

    /**
     * All three lists are filled before the constructor returns, so getCount and getView can index
     * them right away. The order of the three init calls does not matter because each builds its
     * own list.
     */
    public PopWindowAdapter(Context context) {
        this.context = context;
        initCategoryList();
        initCategoryBgColorList();
        initCategoryPicList();
    }

    /**
     * 小图文logo来源
     */
    private void initCategoryPicList() {
        // Ten entries, in the same order as the titles in initCategoryList. Adding or removing one
        // here without doing the same in the other two lists shifts every icon onto the wrong
        // title.
        categoryPicList = new ArrayList<>();
        categoryPicList.add(R.drawable.icon_type_food);
        categoryPicList.add(R.drawable.icon_type_fruits);
        categoryPicList.add(R.drawable.icon_type_clothes);
        categoryPicList.add(R.drawable.icon_type_tourism);
        categoryPicList.add(R.drawable.icon_type_outdoor);
        categoryPicList.add(R.drawable.icon_type_baby);
        categoryPicList.add(R.drawable.icon_type_bodybuilding);
        categoryPicList.add(R.drawable.icon_type_face);
        categoryPicList.add(R.drawable.icon_type_ornament);
        categoryPicList.add(R.drawable.icon_type_life);
    }

    /**
     * 小图标的背景色来源
     */
    private void initCategoryBgColorList() {
        // Ten background drawables, aligned by index with the icon and title lists.
        categoryBgColorList = new ArrayList<>();
        categoryBgColorList.add(R.drawable.icon_food);
        categoryBgColorList.add(R.drawable.icon_fruit);
        categoryBgColorList.add(R.drawable.icon_clothes);
        categoryBgColorList.add(R.drawable.icon_tour);
        categoryBgColorList.add(R.drawable.icon_outdoor);
        categoryBgColorList.add(R.drawable.icon_baby);
        categoryBgColorList.add(R.drawable.icon_bodybuild);
        categoryBgColorList.add(R.drawable.icon_face);
        categoryBgColorList.add(R.drawable.icon_ornament);
        categoryBgColorList.add(R.drawable.icon_life);
    }

    /**
     * 类别标题来源
     */
    private void initCategoryList() {
        // The title list decides the row count through getCount. A title without a matching
        // background and icon makes getView throw IndexOutOfBoundsException for that position.
        categoryTitleList = new ArrayList<>();
        categoryTitleList.add("美食餐饮");
        categoryTitleList.add("生鲜水果");
        categoryTitleList.add("服装包饰");
        categoryTitleList.add("旅游出行");
        categoryTitleList.add("户外运动");
        categoryTitleList.add("母婴亲子");
        categoryTitleList.add("健身运动");
        categoryTitleList.add("美妆护肤");
        categoryTitleList.add("首饰配件");
        categoryTitleList.add("生活服务");
    }

    @Override
    public int getCount() {
        // With ten titles this returns 10. The other two lists are read with the same positions,
        // so they must be at least this long.
        return categoryTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the category title String, not a drawable id.
        return categoryTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row already has the right layout, so only a brand-new row is inflated.
        // attachToRoot is false because the ListView attaches the row itself.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_remark_popwind, parent, false);
        }
        // A tag set on an earlier pass means the child views were already found, which skips
        // findViewById on recycled rows.
        viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_remark_popwind_item_pic);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_remark_popwind_item_title);
            view.setTag(viewHolder);
        }
        // The background is a drawable id set behind the image. The icon is then loaded as a
        // circle into the same ImageView, and icon_missing_image is passed for both of
        // loadCircle's placeholder slots.
        viewHolder.ivPic.setBackgroundResource(categoryBgColorList.get(position));
        GlideImgManager.loadCircle(context, categoryPicList.get(position), R.drawable.icon_missing_image,
                R.drawable.icon_missing_image, viewHolder.ivPic);
        viewHolder.tvTitle.setText(categoryTitleList.get(position));
        return view;
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
    }
}
