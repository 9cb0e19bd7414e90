/*
 * Binds rows of a ListView that shows user comments, each with name, avatar, star score, time,
 * text, a strip of pictures and a nested list of reply lines. The int commentStatus picks both the
 * data list and the bind method: values 1 to 3 read dataList, value 4 reads listGoodComment.
 * getView inflates or reuses a row through ViewHolder, loads the avatar for modes 1 to 3, then
 * hands the holder to the mode's bind method. Taps are passed out through ShopCommentListener,
 * with an int status telling a reply tap from a picture tap.
 */
package com.zenvevik.www.zenvevik.abapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.ShopCommentHuiFuAdapter;
import com.zenvevik.www.zenvevik.abapter.my.ShopCommentHuiFuimagesAdapter;
import com.zenvevik.www.zenvevik.bean.home.ProductComment;
import com.zenvevik.www.zenvevik.bean.my.CommentlistBean;
import com.zenvevik.www.zenvevik.ui.RatingBar;
import com.zenvevik.www.zenvevik.ui.my.HorizontalListView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentAdapter extends BaseAdapter {
    /**
     * Rows for modes 1, 2 and 3 (and any other value except 4). It is only set by the two-argument
     * constructor, so it stays null when the three-argument constructor is used.
     */
    private List<CommentlistBean.DataEntity> dataList;
    /**
     * Rows for mode 4 only. It is only set by the three-argument constructor.
     */
    private List<ProductComment.DataEntity> listGoodComment;
    private Context mContext;
    /**
     * Values passed as the last argument of getListentData. HUIFU marks a tap on the reply text;
     * IMAGESE marks a tap on a picture or on the picture area of a mode 4 row.
     */
    private static final int HUIFU = 1;
    private static final int IMAGESE = 2;
    private List<String> arr = new ArrayList<>();
    private ShopCommentListener mShopCommentListener;
    /**
     * Holds one of the CommentStatus values. With the two-argument constructor it keeps the int
     * default 0 until setCommentStatus is called.
     */
    private int commentStatus;

    /**
     * Leaves commentStatus at 0, which getView's switch does not match, so rows get only the
     * avatar until setCommentStatus picks mode 1, 2 or 3.
     */
    public ShopCommentAdapter(Context context, List<CommentlistBean.DataEntity> mdata) {
        this.mContext = context;
        this.dataList = mdata;
    }

    public ShopCommentAdapter(Context mContext, List<ProductComment.DataEntity> listGoodComment, int type) {
        this.mContext = mContext;
        this.listGoodComment = listGoodComment;//单个商品的评论
        commentStatus = type;
    }

    /**
     * Only stores the value; rows already on screen keep their old binding until the list asks for
     * views again.
     */
    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    @Override
    public int getCount() {
        // Counts the list that belongs to the current mode and gives 0 when that list is null, so
        // an adapter with no data shows an empty list.
        return commentStatus == CommentStatus.STATUS_COMMENTS_FOR_ONE_PROduct ? listGoodComment == null ? 0 : listGoodComment.size() : dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null guard here: the list for the current mode must have
        // been supplied.
        return commentStatus == CommentStatus.STATUS_COMMENTS_FOR_ONE_PROduct ? listGoodComment.get(position) : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Mode values stored in commentStatus. Each of the four picks one bind method in getView.
     */
    public static class CommentStatus {
        public static final int STATUS_SHOP = 1;
        public static final int STATUS_COMMODITY = 2;
        public static final int STATUS_CHA = 3;
        public static final int STATUS_COMMENTS_FOR_ONE_PROduct = 4;//单个商品的评论
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row, so it is inflated and its child views are looked up
        // once and kept in the tag. A recycled row reuses them, and every bind method must
        // therefore set each view it touches, or the previous row's state shows through.
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is inflated with a null parent, so the parent's layout params are not
            // applied to the root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_liset, null);
            holder.tvhuifu = (TextView) convertView.findViewById(R.id.iv_shop_comment_huifu);
            holder.mUser_iamger = (ImageView) convertView.findViewById(R.id.iv_store_comment_shop_tx);
            holder.tvUser_name = (TextView) convertView.findViewById(R.id.tv_store_commet_user_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_shop_comment_time_tvs);
            holder.rb_shop_comment = (RatingBar) convertView.findViewById(R.id.rb_star_shop_comment);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_comment_text);
            holder.lvhuifu_itme_text = (ListView) convertView.findViewById(R.id.comment_list_re2);
            holder.horizontalListView = (HorizontalListView) convertView.findViewById(R.id.shop_comment_horizon_list);
            holder.ivHuifu_jiatou = (ImageView) convertView.findViewById(R.id.huifu_jiatou_iv);
            holder.mrl_image_huidao = (TextView) convertView.findViewById(R.id.shop_commeng_image_huidao);
            holder.rlexothecium = (RelativeLayout) convertView.findViewById(R.id.shop_commeng_image_waikuaig_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Modes 1 to 3 load the avatar here, or the placeholder when head_img is null; mode 4 loads
        // it in bindGoodUI.
        if (commentStatus != CommentStatus.STATUS_COMMENTS_FOR_ONE_PROduct) {//商品详情和店铺的所有商品评论
            if (dataList.get(position).getUser_info().getHead_img() != null) {
                GlideImgManager.load(mContext, dataList.get(position).getUser_info().getHead_img(), R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder, holder.mUser_iamger, 0);
            } else {
                Glide.with(mContext).load(R.drawable.icon_avatar_placeholder).into(holder.mUser_iamger);
            }
        }
        // Any value outside 1 to 4 falls through with no case, leaving name, text, score and
        // pictures as the recycled row had them.
        switch (commentStatus) {
            case CommentStatus.STATUS_SHOP://店铺
                sethuifuimtclick(holder, position);
                break;
            case CommentStatus.STATUS_COMMODITY://商品
                setshppmtkci(holder, position);
                break;
            case CommentStatus.STATUS_CHA:
                setChaping(holder, position);
                break;
            case CommentStatus.STATUS_COMMENTS_FOR_ONE_PROduct:
                bindGoodUI(holder, position);
                break;
        }
        return convertView;
    }

    /**
     * Binds a mode 3 row from dataList. score1 must be an integer string such as "4" for
     * Integer.parseInt, and updated_at a number string. updated_at is multiplied by 1000 before
     * formatting, so it is read as seconds: "1500000000" becomes 1500000000000L.
     */
    private void setChaping(ViewHolder holder, int position) {
        // Only the exact string "1" marks an anonymous comment; any other value shows the nick
        // name from user_info.
        if (dataList.get(position).getIs_anonymous().equals("1")) {
            holder.tvUser_name.setText("*匿名用户**");
        } else {
            holder.tvUser_name.setText(dataList.get(position).getUser_info().getNick_name());
        }

        //星级评分
        holder.rb_shop_comment.setStar(Integer.parseInt(dataList.get(position).getScore1()));
        //设置时间
        holder.tvTime.setText(TimeUtils.getTime(Long.valueOf(dataList.get(position).getUpdated_at()) * 1000L));

        //判断文字是否为空
        if (dataList.get(position).getContent().equals("")) {
            holder.tvText.setText("用户没有留下评论哦~");
        } else {
            holder.tvText.setText(dataList.get(position).getContent());
        }
        //加载图片
        String[] split = dataList.get(position).getImages().split(",");
        // images is a comma list. "a.jpg,b.jpg" gives two entries. An empty string gives the
        // single entry "", which hides the strip. Only the first entry is tested, so a value
        // starting with a comma is also treated as having no pictures.
        if (split[0].equals("")) {
            holder.horizontalListView.setVisibility(View.GONE);
        } else {
            holder.horizontalListView.setVisibility(View.VISIBLE);
            // A new picture adapter is built on each bind, so a recycled row never keeps the
            // previous row's pictures.
            ShopCommentHuiFuimagesAdapter adapters = new ShopCommentHuiFuimagesAdapter(mContext, split);
            holder.horizontalListView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        }
        //回复  文字

        String reply_con = dataList.get(position).getReply_content();
        // Reply lines are joined by the marker "wtoo" in one string. "goodwtoothanks" splits into
        // "good" and "thanks", one row each in the nested list.
        String[] wtoos = reply_con.split("wtoo");
        if (wtoos[0].equals("")) {
            holder.lvhuifu_itme_text.setVisibility(View.GONE);
            holder.ivHuifu_jiatou.setVisibility(View.GONE);
        } else {
            holder.ivHuifu_jiatou.setVisibility(View.VISIBLE);
            holder.lvhuifu_itme_text.setVisibility(View.VISIBLE);
        }
        // The reply adapter is set even when the list was just hidden, so a recycled row drops the
        // previous row's replies.
        ShopCommentHuiFuAdapter adapter = new ShopCommentHuiFuAdapter(mContext, wtoos);
        holder.lvhuifu_itme_text.setAdapter(adapter);
        ListAdapter listAdapter = holder.lvhuifu_itme_text.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // A ListView inside a list row does not size itself to all its rows. Each reply row is
            // therefore built and measured with unspecified width and height, and the heights are
            // summed.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, holder.lvhuifu_itme_text);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = holder.lvhuifu_itme_text.getLayoutParams();
            // Adds one divider between each pair of rows. With three rows of 40 px and a 2 px
            // divider: 120 + 2 * 2 = 124 px.
            params.height = totalHeight + (holder.lvhuifu_itme_text.getDividerHeight() * (listAdapter.getCount() - 1));
            holder.lvhuifu_itme_text.setLayoutParams(params);
            // setOnClickListener replaces the listener a recycled row had, so the tap reports this
            // row's position. Id and images are read from dataList when the tap happens, not when
            // the row is bound.
            holder.tvhuifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String paotId = dataList.get(position).getPk_comment_id();
                    String images = dataList.get(position).getImages();

                    if (mShopCommentListener != null) {
                        //回复
                        mShopCommentListener.getListentData(paotId, position, images, HUIFU);
                    }
                }
            });
        }

    }

    /**
     * Binds a mode 4 row from listGoodComment. It loads the avatar itself, round, instead of
     * through getView. It also shows or hides two extra views along with the picture strip, and
     * its click goes to the picture area rather than the reply text. updated_at is scaled by 1000
     * as in the other modes.
     */
    private void bindGoodUI(ViewHolder holder, final int itemPosition) {
        ProductComment.DataEntity dataEntity = listGoodComment.get(itemPosition);
        // Anonymous rows always get the round placeholder. Otherwise head_img is loaded with the
        // placeholder as error image, so a failed load still shows an avatar.
        if (dataEntity.getIs_anonymous().equals("1")) {
            holder.tvUser_name.setText("*匿名用户**");
            Glide.with(mContext).load(R.drawable.icon_avatar_placeholder).
                    transform(new GlideCircleTransform(mContext)).into(holder.mUser_iamger);
        } else {
            holder.tvUser_name.setText(dataEntity.getUser_info().getNick_name());
            Glide.with(mContext).load(dataEntity.getUser_info().getHead_img()).error(R.drawable.icon_avatar_placeholder).
                    transform(new GlideCircleTransform(mContext)).into(holder.mUser_iamger);
        }
        //星级评分
        holder.rb_shop_comment.setVisibility(View.GONE);

        //判断文字是否为空
        String content = dataEntity.getContent();
        // TextUtils.isEmpty treats both null and "" as no text, where modes 1 to 3 compare with ""
        // only.
        if (TextUtils.isEmpty(content)) {
            holder.tvText.setText("用户没有留下评论哦~");
        } else {
            holder.tvText.setText(content);
        }
        //设置时间
        holder.tvTime.setText(TimeUtils.getTime(Long.valueOf(dataEntity.getUpdated_at()) * 1000L));
        //加载图片
        String images = dataEntity.getImages();
        String[] split = images.split(",");
        // In this mode the text view and the layout around the pictures follow the strip: all
        // three are shown together or hidden together.
        if (split[0].equals("")) {
            holder.horizontalListView.setVisibility(View.GONE);
            holder.mrl_image_huidao.setVisibility(View.GONE);
            holder.rlexothecium.setVisibility(View.GONE);
        } else {
            holder.horizontalListView.setVisibility(View.VISIBLE);
            holder.mrl_image_huidao.setVisibility(View.VISIBLE);
            holder.rlexothecium.setVisibility(View.VISIBLE);
            ShopCommentHuiFuimagesAdapter adapters = new ShopCommentHuiFuimagesAdapter(mContext, split);
            holder.horizontalListView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        }
        //回复  文字
        String reply_con = dataEntity.getReply_content();
        String[] wtoos = reply_con.split("wtoo");
        if (wtoos[0].equals("")) {
            holder.lvhuifu_itme_text.setVisibility(View.GONE);
            holder.ivHuifu_jiatou.setVisibility(View.GONE);
        } else {
            holder.ivHuifu_jiatou.setVisibility(View.VISIBLE);
            holder.lvhuifu_itme_text.setVisibility(View.VISIBLE);
        }
        ShopCommentHuiFuAdapter adapter = new ShopCommentHuiFuAdapter(mContext, wtoos);
        holder.lvhuifu_itme_text.setAdapter(adapter);
        ListAdapter listAdapter = holder.lvhuifu_itme_text.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, holder.lvhuifu_itme_text);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = holder.lvhuifu_itme_text.getLayoutParams();
            params.height = totalHeight + (holder.lvhuifu_itme_text.getDividerHeight() * (listAdapter.getCount() - 1));
            holder.lvhuifu_itme_text.setLayoutParams(params);
            // This mode labels the reply view with a fixed "商家" text instead of giving it a click.
            holder.tvhuifu.setText("商家");
            // A tap on this view reports the product comment id with status IMAGESE. The position
            // argument is the row index here, not the index of a picture.
            holder.mrl_image_huidao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String paotId = listGoodComment.get(itemPosition).getPk_product_comment_id();
                    String images = listGoodComment.get(itemPosition).getImages();
                    if (mShopCommentListener != null) {
                        //回复
                        mShopCommentListener.getListentData(paotId, itemPosition, images, IMAGESE);
                    }
                }
            });
        }
    }

    /**
     * Binds a mode 2 row from dataList. The score may be a decimal string or empty, unlike modes 1
     * and 3.
     */
    private void setshppmtkci(ViewHolder holder, int position) {
        CommentlistBean.DataEntity dataEntity = dataList.get(position);
        String isAnonymous = dataEntity.getIs_anonymous();

        if (isAnonymous.equals("1")) {
            holder.tvUser_name.setText("*匿名用户**");
        } else {
            holder.tvUser_name.setText(dataEntity.getUser_info().getNick_name());
        }
        //星级评分
        String score = dataEntity.getScore1();
        // A non-empty score is parsed as float, so "4.5" gives 4.5 stars. Null or "" shows 5
        // stars.
        if (!TextUtils.isEmpty(score)) {
            holder.rb_shop_comment.setStar(Float.parseFloat(score));
        } else {
            holder.rb_shop_comment.setStar(5.0F);
        }

        //设置时间
        holder.tvTime.setText(TimeUtils.getTime(Long.valueOf(dataEntity.getUpdated_at()) * 1000L));

        //判断文字是否为空
        if (dataEntity.getContent().equals("")) {
            holder.tvText.setText("用户没有留下评论哦~");
        } else {
            holder.tvText.setText(dataEntity.getContent());
        }
        //加载图片
        String images = dataEntity.getImages();
        String[] split = images.split(",");
        if (split[0].equals("")) {
            holder.horizontalListView.setVisibility(View.GONE);
        } else {
            holder.horizontalListView.setVisibility(View.VISIBLE);
            ShopCommentHuiFuimagesAdapter adapters = new ShopCommentHuiFuimagesAdapter(mContext, split);
            holder.horizontalListView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        }
        //回复  文字
        String reply_con = dataEntity.getReply_content();
        String[] wtoos = reply_con.split("wtoo");
        if (wtoos[0].equals("")) {
            holder.lvhuifu_itme_text.setVisibility(View.GONE);
            holder.ivHuifu_jiatou.setVisibility(View.GONE);
        } else {
            holder.ivHuifu_jiatou.setVisibility(View.VISIBLE);
            holder.lvhuifu_itme_text.setVisibility(View.VISIBLE);
        }
        ShopCommentHuiFuAdapter adapter = new ShopCommentHuiFuAdapter(mContext, wtoos);
        holder.lvhuifu_itme_text.setAdapter(adapter);
        ListAdapter listAdapter = holder.lvhuifu_itme_text.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, holder.lvhuifu_itme_text);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = holder.lvhuifu_itme_text.getLayoutParams();
            params.height = totalHeight + (holder.lvhuifu_itme_text.getDividerHeight() * (listAdapter.getCount() - 1));
            holder.lvhuifu_itme_text.setLayoutParams(params);
            // Reports the comment id and the row's images with HUIFU. The listener is replaced on
            // each bind, so it follows the recycled row.
            holder.tvhuifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String paotId = dataList.get(position).getPk_comment_id();
                    String images = dataList.get(position).getImages();
                    if (mShopCommentListener != null) {
                        //回复
                        mShopCommentListener.getListentData(paotId, position, images, HUIFU);
                    }
                }
            });
        }
    }

    /**
     * Binds a mode 1 row from dataList. It works like setChaping, with the same integer score
     * rule, and also gives the picture strip an item click. The reply and picture listeners are
     * only set inside the adapter null check.
     */
    private void sethuifuimtclick(ViewHolder holder, final int itemPosition) {
        if (dataList.get(itemPosition).getIs_anonymous().equals("1")) {
            holder.tvUser_name.setText("*匿名用户**");
        } else {
            holder.tvUser_name.setText(dataList.get(itemPosition).getUser_info().getNick_name());
        }

        //星级评分
        holder.rb_shop_comment.setStar(Integer.parseInt(dataList.get(itemPosition).getScore1()));
        //设置时间
        holder.tvTime.setText(TimeUtils.getTime(Long.valueOf(dataList.get(itemPosition).getUpdated_at()) * 1000L));

        //判断文字是否为空
        if (dataList.get(itemPosition).getContent().equals("")) {
            holder.tvText.setText("用户没有留下评论哦~");
        } else {
            holder.tvText.setText(dataList.get(itemPosition).getContent());
        }

        //加载图片
        String[] split = dataList.get(itemPosition).getImages().split(",");
        if (split[0].equals("")) {
            holder.horizontalListView.setVisibility(View.GONE);
        } else {
            holder.horizontalListView.setVisibility(View.VISIBLE);
            ShopCommentHuiFuimagesAdapter adapters = new ShopCommentHuiFuimagesAdapter(mContext, split);
            holder.horizontalListView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        }

        //回复  文字
        String reply_con = dataList.get(itemPosition).getReply_content();
        String[] wtoos = reply_con.split("wtoo");
        if (wtoos[0].equals("")) {
            holder.lvhuifu_itme_text.setVisibility(View.GONE);
            holder.ivHuifu_jiatou.setVisibility(View.GONE);
        } else {
            holder.ivHuifu_jiatou.setVisibility(View.VISIBLE);
            holder.lvhuifu_itme_text.setVisibility(View.VISIBLE);
        }
        ShopCommentHuiFuAdapter adapter = new ShopCommentHuiFuAdapter(mContext, wtoos);
        holder.lvhuifu_itme_text.setAdapter(adapter);
        ListAdapter listAdapter = holder.lvhuifu_itme_text.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, holder.lvhuifu_itme_text);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = holder.lvhuifu_itme_text.getLayoutParams();
            params.height = totalHeight + (holder.lvhuifu_itme_text.getDividerHeight() * (listAdapter.getCount() - 1));
            holder.lvhuifu_itme_text.setLayoutParams(params);
            holder.tvhuifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String paotId = dataList.get(itemPosition).getPk_comment_id();
                    String images = dataList.get(itemPosition).getImages();
                    if (mShopCommentListener != null) {
                        //回复
                        mShopCommentListener.getListentData(paotId, itemPosition, images, HUIFU);
                    }
                }
            });
            // Here the position passed on is the index of the tapped picture within images, not
            // the row index. The comment id still comes from the row, captured as itemPosition.
            holder.horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String paotId = dataList.get(itemPosition).getPk_comment_id();
                    String images = dataList.get(itemPosition).getImages();
                    if (mShopCommentListener != null) {
                        //请求大图
                        mShopCommentListener.getListentData(paotId, position, images, IMAGESE);
                    }
                }
            });
        }
    }

    //回调
    public void setmShopCommentListener(ShopCommentListener mShopCommentListener) {
        // Passing null turns off every callback, because each click handler checks the field
        // before calling it.
        this.mShopCommentListener = mShopCommentListener;
    }

    /**
     * What position means depends on status and mode. With HUIFU it is the row index. With IMAGESE
     * it is the picture index in mode 1 and the row index in mode 4. images is the raw
     * comma-joined string, not the split array.
     */
    public interface ShopCommentListener {
        void getListentData(String paotId, int position, String images, int status);
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        TextView tvhuifu;
        TextView tvTime;//时间
        ImageView mUser_iamger;//头像
        TextView tvUser_name;//名字
        RatingBar rb_shop_comment;//星级评分
        TextView tvText;//评论文字
        HorizontalListView horizontalListView;//图片
        ImageView ivHuifu_jiatou;//箭头
        ListView lvhuifu_itme_text;//回复文字
        /**
         * rlexothecium and mrl_image_huidao are shown or hidden only by the mode 4 bind. In other
         * modes they keep whatever the layout or a recycled row left.
         */
        RelativeLayout rlexothecium;
        TextView mrl_image_huidao;
    }

}
