/*
 * Shows one row per ordered product where the user rates and comments it: a name header, a praise
 * icon, and an expandable remark area that holds a comment field and an image grid. Row data comes
 * from two parallel sources, the product list and a map of remarks keyed by row index, and the
 * adapter only reads them. Edits, praise taps, image taps and deletions go out through the
 * listener interfaces, so the owner can update the map and call notifyDataSetChanged. The field
 * curClickPosition is shared state that decides which single row shows its remark area, and each
 * row reuses its own image grid adapter, kept in the view holder.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.OrderStoreRemark;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.ui.GridViewWrapHeight;

import java.util.HashMap;
import java.util.List;

public class SubmitCommentAdapter extends BaseAdapter {
  /**
   * Remarks are keyed by row index starting at 0; getCount needs one entry per product, and
   * getView looks up each remark with the same position it uses for the product list.
   */
  private HashMap<Integer, OrderStoreRemark> mapOrderRemark;
  private List<UserOrderInfo.DataEntity.ProductsEntity> listPro;
  private Context mContext;
  /**
   * Index of the one row whose remark area is visible, or -1 when every row is collapsed; taps on
   * the header or the praise icon toggle it.
   */
  private int curClickPosition = -1;
  private OnGoodRemarkEditListener onGoodRemarkEditListener;
  private OnImgItemClickListener onImgItemClickListener;
  private OnGoodInfoItemClickListener onGoodInfoItemClickListener;
  private OnGoodPraiseListener onGoodPraiseListener;
  /**
   * Image adapter of the row bound most recently; each getView reassigns it before setting its
   * delete listener.
   */
  private SubmitCommentImageGridViewAdapter mImgAdapter;
  private OnGoodImgDeleteListener onGoodImgDeleteListener;

  public SubmitCommentAdapter(Context mContext, List<UserOrderInfo.DataEntity.ProductsEntity> listPro, HashMap<Integer, OrderStoreRemark> mapOrderRemark) {
    this.mContext = mContext;
    this.mapOrderRemark = mapOrderRemark;
    this.listPro = listPro;
  }

  @Override
  public int getCount() {
    // Rows are shown only when both sources exist and have equal sizes; for example, 3 products
    // and 3 remarks give 3 rows, while 3 products and 2 remarks give 0 rows.
    return mapOrderRemark != null
        && listPro != null
        && mapOrderRemark.size() == listPro.size()
        ? mapOrderRemark.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return mapOrderRemark.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = null;
    if (convertView != null) {
      view = convertView;
    } else {
      view = LayoutInflater.from(mContext).inflate(R.layout.submit_comment_adapter,
          parent, false);
    }
    // The holder is stored as the view's tag, so a recycled convertView keeps its looked-up
    // children, its image adapter and its last text watcher.
    ViewHolder holder = (ViewHolder) view.getTag();
    if (holder == null) {
      holder = new ViewHolder();
      holder.layoutGoodInfo = (RelativeLayout) view.findViewById(R.id.rl_good_info);
      holder.tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
      holder.ivParise = (ImageView) view.findViewById(R.id.iv_paraise);
      holder.layoutRemark = (LinearLayout) view.findViewById(R.id.ll_remark);
      holder.etComment = (EditText) view.findViewById(R.id.et_edti_comment);
      holder.gridImgs = (GridViewWrapHeight) view.findViewById(R.id.gv_submit_comment_images);
      view.setTag(holder);
    }
    // The watcher from the previous binding still carries the old row's position; removing it
    // before the setText below keeps the new content from being reported as an edit of that old
    // row.
    if (holder.commentWatcher != null) {
      holder.etComment.removeTextChangedListener(holder.commentWatcher);
    }
    // Tags carry the row index to the click handlers, which read it back from the clicked view
    // instead of capturing it.
    holder.ivParise.setTag(position);
    holder.layoutGoodInfo.setTag(position);
    if (curClickPosition == position) {
      holder.layoutRemark.setVisibility(View.VISIBLE);
    } else {
      holder.layoutRemark.setVisibility(View.GONE);
    }
    UserOrderInfo.DataEntity.ProductsEntity entity = listPro.get(position);
    if (entity != null) {
      holder.tvGoodName.setText(entity.getName());
    }
    final int proPosition = position;
    // When there is no remark for this index, the praise icon and comment text are not reset here.
    OrderStoreRemark remark = mapOrderRemark.get(position);
    if (remark != null) {

      if (remark.isPraise()) {
        holder.ivParise.setImageResource(R.drawable.icon_good_praise);
      } else {
        holder.ivParise.setImageResource(R.drawable.icon_good_unpraise);
      }

      String content = remark.getContent();
      // Null or empty content clears the comment field.
      if (!TextUtils.isEmpty(content)) {
        holder.etComment.setText(content);
      } else {
        holder.etComment.setText("");
      }
    }

    holder.layoutGoodInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = (int) v.getTag();
        // Tapping the open row again collapses it, and tapping another row moves the expansion
        // there, so at most one row is open. notifyDataSetChanged rebinds the visible rows so the
        // others hide their remark area.
        if (curClickPosition == position) {
          curClickPosition = -1;
        } else {
          curClickPosition = position;
        }
        notifyDataSetChanged();
        if (onGoodInfoItemClickListener != null) {
          onGoodInfoItemClickListener.onGoodItemClick(position);
        }
      }
    });

    // A praise tap toggles the expansion exactly like a header tap before it informs the listener;
    // the icon itself is redrawn from remark.isPraise() when the row is bound again.
    holder.ivParise.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = (int) v.getTag();
        if (curClickPosition == position) {
          curClickPosition = -1;
        } else {
          curClickPosition = position;
        }
        notifyDataSetChanged();
        if (onGoodPraiseListener != null) {
          onGoodPraiseListener.goodPraise(v, position);
        }
      }
    });

    List<String> imgPaths = null;
    if (remark != null) {
      imgPaths = remark.getImgPaths();
    }

    // Each row's image adapter is created lazily and kept in its holder. Each bind resets it to
    // this row's paths plus the add tile.
    if (holder.imgAdapter == null) {
      holder.imgAdapter = new SubmitCommentImageGridViewAdapter(mContext);
    }
    mImgAdapter = holder.imgAdapter;

    // Clearing first leaves only the add tile, and then this row's paths go in front of it; for
    // example, two saved paths give three grid cells, with the add tile last.
    mImgAdapter.clearPaths();
    mImgAdapter.addPaths(imgPaths);
    holder.gridImgs.setAdapter(mImgAdapter);

    // proPosition is the product row and position is the cell index inside the grid, so a tap on
    // the add tile reports an index equal to the number of paths.
    holder.gridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onImgItemClickListener != null) {
          onImgItemClickListener.onImgClick(proPosition, position);
        }
      }
    });

    // The delete index is the path's index within this row's grid, which matches its index in
    // remark.getImgPaths() because addPaths keeps their order ahead of the add tile.
    mImgAdapter.setOnPicDeleteListener(new SubmitCommentImageGridViewAdapter.OnPicDeleteListener() {
      @Override
      public void delete(int position) {
        if (onGoodImgDeleteListener != null) {
          onGoodImgDeleteListener.deleteImg(proPosition, position);
        }
      }
    });

    // The watcher is added only after the text has been set above, so it fires for typing and for
    // later setText calls, and each time it reports this row's position and the full current text.
    holder.commentWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (onGoodRemarkEditListener != null) {
          onGoodRemarkEditListener.onGoodRemarkEdit(position, s.toString());
        }
      }
    };
    holder.etComment.addTextChangedListener(holder.commentWatcher);
    return view;
  }

  public void setOnImgItemClickListener(OnImgItemClickListener onImgItemClickListener) {
    this.onImgItemClickListener = onImgItemClickListener;
  }

  public void setOnGoodRemarkEditListener(OnGoodRemarkEditListener onGoodRemarkEditListener) {
    this.onGoodRemarkEditListener = onGoodRemarkEditListener;
  }

  public void setOnGoodInfoItemClickListener(OnGoodInfoItemClickListener onGoodInfoItemClickListener) {
    this.onGoodInfoItemClickListener = onGoodInfoItemClickListener;
  }

  public void setOnGoodPraiseListener(OnGoodPraiseListener onGoodPraiseListener) {
    this.onGoodPraiseListener = onGoodPraiseListener;
  }

  public void setOnGoodImgDeleteListener(OnGoodImgDeleteListener onGoodImgDeleteListener) {
    this.onGoodImgDeleteListener = onGoodImgDeleteListener;
  }

  /**
   * Receives the row index and the full comment text after every change.
   */
  public interface OnGoodRemarkEditListener {
    void onGoodRemarkEdit(int position, String remark);
  }

  public interface OnImgItemClickListener {
    void onImgClick(int goodPosition, int imgPosition);
  }

  public interface OnGoodInfoItemClickListener {
    void onGoodItemClick(int position);
  }

  public interface OnGoodPraiseListener {
    void goodPraise(View view, int position);
  }

  public interface OnGoodImgDeleteListener {
    void deleteImg(int goodPosition, int imgPosition);
  }

  private class ViewHolder {
    RelativeLayout layoutGoodInfo;
    TextView tvGoodName;
    ImageView ivParise;
    LinearLayout layoutRemark;
    EditText etComment;
    GridViewWrapHeight gridImgs;
    SubmitCommentImageGridViewAdapter imgAdapter;
    TextWatcher commentWatcher;
  }
}
