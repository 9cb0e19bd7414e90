/*
 * Supplies the image cells for one comment row: each stored path is loaded into a cell through
 * Glide, and the list ends with an add tile. A sentinel entry kept last in paths marks that tile;
 * the constructor and clearPaths put it in place, and both add methods insert before it. Delete
 * taps report the tapped cell's index through OnPicDeleteListener and leave the removal to the
 * caller.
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

public class SubmitCommentImageGridViewAdapter extends BaseAdapter {

  private Context context;
  private List<String> paths;
  private OnDescFinishListener onDescFinishListener;
  private OnPicDeleteListener onPicDeleteListener;

  public SubmitCommentImageGridViewAdapter(Context context) {
    this.context = context;
    paths = new ArrayList<>();
    paths.add("addPic");
  }

  /**
   * Inserting at index 0 keeps the sentinel last, so the newest single path becomes the first
   * cell.
   */
  public void addPath(String path) {
    paths.add(0, path);
  }

  public void addPaths(List<String> paths) {
    if (paths != null) {
      // The whole list goes in front, in its own order; a null argument adds nothing.
      this.paths.addAll(0, paths);
    }
  }

  public void clearPaths() {
    this.paths.clear();
    this.paths.add("addPic");
  }

  /**
   * Returns the list itself with the sentinel included, so a caller that wants only the images has
   * to skip the last element.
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

    // The last position holds the sentinel, so it draws the add icon and never shows a delete
    // button; for example, with 2 paths the count is 3 and position 2 is the add tile.
    if (position == paths.size() - 1) {
      Glide.with(context).load(R.drawable.icon_add).centerCrop().into(holder.ivPic);
    } else {
      Glide.with(context).load(paths.get(position)).centerCrop().into(holder.ivPic);
    }

    if (position == paths.size() - 1) {
      holder.ivDelete.setVisibility(View.GONE);
    } else {
      holder.ivDelete.setVisibility(View.VISIBLE);
      // A new listener is set on every bind and captures this call's position, so a recycled cell
      // reports its current index.
      holder.ivDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onPicDeleteListener != null) {
            onPicDeleteListener.delete(position);
          }
        }
      });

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
