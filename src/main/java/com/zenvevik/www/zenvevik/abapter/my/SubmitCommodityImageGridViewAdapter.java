/*
 * Supplies image cells for a commodity image grid in the same way as the comment image grid: paths
 * are loaded through Glide, and a sentinel entry kept last is drawn as an add tile. productType
 * decides whether delete buttons appear. With type 2, each cell except the add tile gets a delete
 * button that reports its index through OnPicDeleteListener. Adding and clearing work on the same
 * list, and new paths are inserted ahead of the sentinel.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitCommodityImageGridViewAdapter extends BaseAdapter {

  private Context context;
  private List<String> paths;
  private OnDescFinishListener onDescFinishListener;
  private OnPicDeleteListener onPicDeleteListener;
  /**
   * Read only in getView, so a change takes effect the next time cells are bound.
   */
  private int productType = 1; // 1: delete buttons hidden, 2: images can be deleted

  public SubmitCommodityImageGridViewAdapter(Context context) {
    this.context = context;
    paths = new ArrayList<>();
    paths.add("addPic");
  }

  public void setProductType(int productType) {
    this.productType = productType;
  }

  public void addPath(String path) {
    paths.add(0, path);
  }

  public void addPaths(List<String> paths) {
    // There is no null check here, so the argument must be non-null; ArrayList.addAll throws
    // NullPointerException on null.
    this.paths.addAll(0, paths);
  }

  public void clearPaths() {
    this.paths.clear();
    this.paths.add("addPic");
  }

  /**
   * Returns the list itself, including the sentinel as its last element.
   */
  public List<String> getPaths() {
    return this.paths;
  }

  @Override
  public int getCount() {
    return paths.size();
  }

  @Override
  public Object getItem(int i) {
    return paths.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup viewGroup) {
    View view = null;
    if (convertView != null) {
      view = convertView;
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.item_submit_comment_image, viewGroup, false);
    }
    ViewHolder holder = (ViewHolder) view.getTag();
    if (holder == null) {
      holder = new ViewHolder();
      holder.ivPic = (ImageView) view.findViewById(R.id.iv_item_comment_image);
      holder.ivDelete = (ImageView) view.findViewById(R.id.iv_comment_delete);
      view.setTag(holder);
    }

    // The last position is the sentinel; for example, with 2 paths added the count is 3, and
    // position 2 draws the add icon.
    if (position == paths.size() - 1) {
      Glide.with(context).load(R.drawable.icon_add).centerCrop().into(holder.ivPic);
    } else {
      Glide.with(context).load(paths.get(position)).centerCrop().into(holder.ivPic);
    }

    // Type 1 hides every delete button, including those on real images. Any value other than 1 or
    // 2 leaves the button's visibility as the recycled cell last had it.
    if (productType == 1) {
      holder.ivDelete.setVisibility(View.GONE);
    } else if (productType == 2) {
      // Even with type 2, the add tile at the last position never gets a delete button.
      if (position == paths.size() - 1) {
        holder.ivDelete.setVisibility(View.GONE);
      } else {
        holder.ivDelete.setVisibility(View.VISIBLE);
        // The listener is set again on every bind so that it captures this call's position, and a
        // recycled cell deletes the image it now shows.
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

  public void setOnDescFinishListener(OnDescFinishListener onDescFinishListener) {
    this.onDescFinishListener = onDescFinishListener;
  }

  public void setOnPicDeleteListener(OnPicDeleteListener onPicDeleteListener) {
    this.onPicDeleteListener = onPicDeleteListener;
  }

  static class ViewHolder {
    ImageView ivPic;
    ImageView ivDelete;
  }

  public interface OnDescFinishListener {
    void onDescFinish(int position, String desc);
  }

  public interface OnPicDeleteListener {
    void delete(int position);
  }
}
