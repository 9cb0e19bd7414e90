/*
 * Renders a user's order list, one row per order: store avatar and name, order time, payment
 * total, a summary of the goods and status-dependent action buttons. getView fills the common
 * fields, then picks one show method from the order's status code; each of these sets the status
 * text, the badge image and the two buttons, and binds the buttons to the registered callbacks.
 * Callbacks are set through optional setters and receive only the row position. Clicks read the
 * callback fields when they happen, so callbacks can be registered before or after rows are bound.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.List;

public class AllOrderListViewAdapter extends BaseAdapter {
    private List<UserOrderInfo.DataEntity> listOrderEntity;
    private Context context;

    /**
     * Holds the order bound by the latest getView call; it is overwritten on every bind, so it
     * reflects only one row, and the click handlers rely on the captured position instead.
     */
    private UserOrderInfo.DataEntity mDataEntity;

    /**
     * Each callback is optional: every click handler checks for null and does nothing when none is
     * registered. Only the row position is passed, so the host must look the order up in its own
     * list.
     */
    private OnCancelReturnListener onCancelReturnListener;
    private OnLookOrderListener onLookOrderListener;//查看订单监听器
    private OnRemarkOrderListener onRemarkOrderListener;//评价订单监听器
    private OnCancelOrderListener onCancelOrderListener;//取消订单监听器
    private OnAffirmReceiveListener onAffirmReceiveListener;//确认收货监听器
    private OnAffirmPayListener onAffirmPayListener;//确认付款监听器
    private OnApplyingAfterSaleServiceListener onApplyingAfterSaleServiceListener;//申请售后服务

    /**
     * Status codes are compared as strings against the order's status field, so a value such as
     * "01" would not match "1".
     */
    public static final String STATUS_NEW_ORDER_WILL_PAY = "1";//订单状态：创建未付款
    public static final String STATUS_PAY_COMPLETE = "10";//订单状态：付款完成
    public static final String STATUS_SELLER_ACCEPT_ORDER = "20";//订单状态：卖家接单

    public static final String STATUS_ORDER_COMPLETE_RETURN = "42";//订单状态：订单完成并退款完成
    public static final String STATUS_ORDER_CANCEL = "41";//订单状态：订单取消
    public static final String STATUS_DELIVER_GET_GOOD = "30";//订单状态：快递已取件
    public static final String STATUS_APPLYING_RETURN_MONEY = "31";//订单状态：申请退款
    public static final String STATUS_ORDER_COMPLETE = "40";//订单状态：订单完成


    public AllOrderListViewAdapter(Context context, List<UserOrderInfo.DataEntity> listOrderEntity) {
        this.context = context;
        this.listOrderEntity = listOrderEntity;
    }

    @Override
    public int getCount() {
        return listOrderEntity == null ? 0 : listOrderEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return listOrderEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_all_order, parent, false);
        }
        // The holder is stored in the view's tag, so the view lookups below run only when a view
        // is bound for the first time.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ivShopAvatar = (ImageView) view.findViewById(R.id.iv_store_avatar);
            holder.tvShopName = (TextView) view.findViewById(R.id.tv_store_name);
            holder.tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
            holder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
            holder.tvOrderDesc = (TextView) view.findViewById(R.id.tv_order_desc);
            holder.tvSumMoney = (TextView) view.findViewById(R.id.tv_sum_money);
            holder.goodList = (ListViewForScrollView) view.findViewById(R.id.lv_all_order_list);
            holder.tvGoodNum = (TextView) view.findViewById(R.id.tv_good_num);
            holder.tvRealPay = (TextView) view.findViewById(R.id.tv_real_pay);
            holder.tvSubmit1 = (TextView) view.findViewById(R.id.tv_submit1);
            holder.tvSubmit2 = (TextView) view.findViewById(R.id.tv_submit2);
            holder.ivOrderComplete = (ImageView) view.findViewById(R.id.iv_order_complete);
            holder.ivOrderHotLogo = (ImageView) view.findViewById(R.id.iv_order_hot_logo);

            view.setTag(holder);
        }
        //界面体
        mDataEntity = listOrderEntity.get(position);
        // When store info is null, the avatar shows the placeholder and the store name and order
        // time are cleared, so a recycled view does not keep the values it showed before.
        UserOrderInfo.DataEntity.StoreInfoEntity storeInfoEntity = mDataEntity.getStore_info();
        //店铺头像
        if (storeInfoEntity != null) {
            // Loads the store picture cropped to a circle by the transform; if loading fails, the
            // placeholder avatar is shown instead.
            Glide.with(context)
                    .load(storeInfoEntity.getStore_pic())
                    .transform(new GlideCircleTransform(context))
                    .error(R.drawable.icon_avatar_placeholder)
                    .into(holder.ivShopAvatar);
            //店铺名称
            holder.tvShopName.setText(storeInfoEntity.getStore_name());
            //下单时间
            long time = Long.parseLong(mDataEntity.getCreate_time());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // create_time holds seconds and must parse as a whole number; it is multiplied by 1000
            // to get milliseconds, e.g. 1500000000 becomes 1500000000000, before formatting as
            // year-month-day hour:minute.
            String date = TimeUtils.getTime(time * 1000, simpleDateFormat);
            holder.tvOrderTime.setText(date);
        } else {
            Glide.with(context)
                    .load(R.drawable.icon_avatar_placeholder)
                    .into(holder.ivShopAvatar);
            holder.tvShopName.setText("");
            holder.tvOrderTime.setText("");
        }
        //实付款
        holder.tvSumMoney.setText("￥" + mDataEntity.getPayment());
        //页面显示内容
        List<UserOrderInfo.DataEntity.ProductsEntity> products = mDataEntity.getProducts();
        // Sums the quantity strings of all products, each of which must parse as an integer; e.g.
        // quantities "2" and "3" give 5, so the description is the first product's name followed
        // by 等共5件商品. A non-null product list must hold at least one entry, because the first
        // product's name is read.
        int goodNum = 0;//商品数量
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                UserOrderInfo.DataEntity.ProductsEntity productsEntity = products.get(i);
                int num = Integer.parseInt(productsEntity.getQuantity());
                goodNum += num;
            }
            holder.tvOrderDesc.setText(products.get(0).getName() + "等共" + goodNum + "件商品");
        } else {
            holder.tvOrderDesc.setText("等共0件商品");
        }

        //刷新订单状态
        String orderStatus = mDataEntity.getOrder_status();
        String isComment = mDataEntity.getIs_comment();
        // A switch on a String uses equals, so the status must not be null. Each show method sets
        // the visibility of the status text, both buttons and the badge, which resets whatever a
        // recycled view showed for a different status.
        switch (orderStatus) {
            case STATUS_NEW_ORDER_WILL_PAY://订单状态：创建未付款
                //去付款
                showWillPayUI(holder, position);
                break;
            // Statuses "20", "10" and "30" share one layout: a cancel button and a confirm-receipt
            // button.
            case STATUS_SELLER_ACCEPT_ORDER://订单状态：卖家接单
            case STATUS_PAY_COMPLETE:
            case STATUS_DELIVER_GET_GOOD:
                //取消订单，确认收货
                showWillGetGoodsUI(holder, position);
                break;
            case STATUS_ORDER_COMPLETE:
                //已完成，评价
                if (TextUtils.equals(isComment, "1")) {
                    showOrderCompleteNoCommentUI(holder, position);
                } else if (TextUtils.equals(isComment, "2")) {
                    showOrderCompleteCommentUI(holder, position);
                }
                break;
            case STATUS_ORDER_CANCEL:
                //订单取消
                showOrderCancelUI(holder, position);
                break;
            case STATUS_APPLYING_RETURN_MONEY:
                //申请退款
                showApplyingReturnMoneyUI(holder, position);
                break;
            case STATUS_ORDER_COMPLETE_RETURN:
                //退款完成
                showReturnMoneyCompleteUI(holder, position);
                break;
        }
        return view;
    }

    /**
     * 已评价
     *
     * @param holder
     * @param position
     */
    private void showOrderCompleteCommentUI(ViewHolder holder, final int position) {
        // The status text is hidden and the finished badge is shown; the second button becomes a
        // plain label with no action.
        holder.tvOrderStatus.setVisibility(View.GONE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setText("  已评价  ");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        // Removes a handler that an earlier status may have bound to this recycled view; setting
        // any listener, even null, makes the view clickable, which is why the next step follows.
        holder.tvSubmit2.setOnClickListener(null);
        // Unclickable again, as when inflated, so a tap on the label opens the order.
        holder.tvSubmit2.setClickable(false);
        holder.ivOrderComplete.setImageResource(R.drawable.icon_order_finish);
        holder.ivOrderComplete.setVisibility(View.VISIBLE);
    }

    /**
     * 订单取消
     *
     * @param holder
     * @param position
     */
    private void showOrderCancelUI(ViewHolder holder, int position) {
        // Only the status text is shown; both buttons are hidden, so any handlers they still carry
        // from earlier binds cannot be reached.
        holder.ivOrderComplete.setVisibility(View.GONE);
        holder.tvOrderStatus.setText("订单取消");
        holder.tvOrderStatus.setVisibility(View.VISIBLE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setVisibility(View.GONE);
    }

    /**
     * 退款完成
     *
     * @param holder
     * @param position
     */
    private void showReturnMoneyCompleteUI(ViewHolder holder, final int position) {
        // Uses the refund badge instead of the finished badge and offers a single view-order
        // button.
        holder.ivOrderComplete.setImageResource(R.drawable.icon_return_money);
        holder.ivOrderComplete.setVisibility(View.VISIBLE);
        holder.tvOrderStatus.setVisibility(View.GONE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setText("查看订单");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        // position is captured as final, so the handler reports the row this view was bound to at
        // that time; the next bind replaces the listener.
        holder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLookOrderListener != null) {
                    onLookOrderListener.lookOrder(position);
                }
            }
        });
    }

    /**
     * 申请退款
     *
     * @param holder
     * @param position
     */
    private void showApplyingReturnMoneyUI(ViewHolder holder, final int position) {
        // The status text says the refund is pending, and the single button asks to cancel the
        // refund request.
        holder.ivOrderComplete.setVisibility(View.GONE);
        holder.tvOrderStatus.setText("等待商家退款...");
        holder.tvOrderStatus.setVisibility(View.VISIBLE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setText("取消退款");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        holder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelReturnListener != null) {
                    onCancelReturnListener.cancelReturn(position);
                }
            }
        });
    }

    /**
     * 订单完成未评价UI
     *
     * @param holder
     * @param position
     */
    private void showOrderCompleteNoCommentUI(ViewHolder holder, final int position) {
        holder.tvOrderStatus.setVisibility(View.GONE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setText("    评价    ");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        // Tapping the rate button passes the row position to the remark callback, if one is
        // registered.
        holder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRemarkOrderListener != null) {
                    onRemarkOrderListener.remarkOrder(position);
                }
            }
        });
        holder.ivOrderComplete.setImageResource(R.drawable.icon_order_finish);
        holder.ivOrderComplete.setVisibility(View.VISIBLE);
    }

    /**
     * 订单完成
     *
     * @param holder
     * @param position
     */
    private void showOrderCompleteUI(ViewHolder holder, final int position) {
        // Like the finished-without-rating state, but the button opens the order instead of rating
        // it.
        holder.tvOrderStatus.setVisibility(View.GONE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setText("查看订单");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        holder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLookOrderListener != null) {
                    onLookOrderListener.lookOrder(position);
                }
            }
        });
        holder.ivOrderComplete.setImageResource(R.drawable.icon_order_finish);
        holder.ivOrderComplete.setVisibility(View.VISIBLE);
    }

    /**
     * 取消，确认收货
     *
     * @param holder
     * @param position
     */
    private void showWillGetGoodsUI(ViewHolder holder, final int position) {
        // Two buttons here: tvSubmit1 cancels the order and tvSubmit2 confirms receipt, and each
        // passes the row position to its own callback.
        holder.ivOrderComplete.setVisibility(View.GONE);
        holder.tvOrderStatus.setVisibility(View.GONE);
        holder.tvSubmit1.setText("取消订单");
        holder.tvSubmit1.setVisibility(View.VISIBLE);
        holder.tvSubmit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelOrderListener != null) {
                    onCancelOrderListener.cancelOrder(position);
                }
            }
        });
        holder.tvSubmit2.setText("确定收货");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        holder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAffirmReceiveListener != null) {
                    onAffirmReceiveListener.affirmReceive(position);
                }
            }
        });
    }

    /**
     * 去支付
     *
     * @param holder
     * @param position
     */
    private void showWillPayUI(ViewHolder holder, final int position) {
        // A single pay button; a tap passes the position to the pay callback.
        holder.ivOrderComplete.setVisibility(View.GONE);
        holder.tvOrderStatus.setVisibility(View.GONE);
        holder.tvSubmit1.setVisibility(View.GONE);
        holder.tvSubmit2.setText("去付款");
        holder.tvSubmit2.setVisibility(View.VISIBLE);
        holder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAffirmPayListener != null) {
                    onAffirmPayListener.affirmPay(position);
                }
            }
        });
    }

    //=============订单状态监听器===========
    /**
     * 取消退款
     */
    public void setOnCancelReturnListener(OnCancelReturnListener onCancelReturnListener) {
        // Replaces any earlier callback; passing null turns the cancel-refund button into a no-op.
        this.onCancelReturnListener = onCancelReturnListener;
    }

    /**
     * Receives the row position of the order whose cancel-refund button was tapped.
     */
    public interface OnCancelReturnListener {
        void cancelReturn(int position);
    }
    /**
     * 查看订单
     */
    public void setOnLookOrderListener(OnLookOrderListener onLookOrderListener) {
        this.onLookOrderListener = onLookOrderListener;
    }

    /**
     * Called with the row position from the view-order button of a refunded order.
     */
    public interface OnLookOrderListener {
        void lookOrder(int position);
    }

    /**
     * 评价订单
     */
    public void setOnRemarkOrderListener(OnRemarkOrderListener onRemarkOrderListener) {
        this.onRemarkOrderListener = onRemarkOrderListener;
    }

    /**
     * Called with the row position from the rate button of a finished order.
     */
    public interface OnRemarkOrderListener {
        void remarkOrder(int position);
    }

    /**
     * 取消订单
     */
    public void setOnCancelOrderListener(OnCancelOrderListener onCancelOrderListener) {
        this.onCancelOrderListener = onCancelOrderListener;
    }

    /**
     * Called with the row position from the cancel button shown while goods are awaited.
     */
    public interface OnCancelOrderListener {
        void cancelOrder(int position);
    }

    /**
     * 确认支付
     */
    public void setOnAffirmPayListener(OnAffirmPayListener onAffirmPayListener) {
        this.onAffirmPayListener = onAffirmPayListener;
    }

    /**
     * Called with the row position from the pay button of an unpaid order.
     */
    public interface OnAffirmPayListener {
        void affirmPay(int position);
    }

    /**
     * 确认收货
     */
    public void setOnAffirmReceiveListener(OnAffirmReceiveListener onAffirmReceiveListener) {
        this.onAffirmReceiveListener = onAffirmReceiveListener;
    }

    /**
     * Called with the row position from the confirm-receipt button.
     */
    public interface OnAffirmReceiveListener {
        void affirmReceive(int position);
    }

    /**
     * 申请售后服务
     */
    public void setOnApplyingAfterSaleServiceListener(OnApplyingAfterSaleServiceListener onApplyingAfterSaleServiceListener) {
        this.onApplyingAfterSaleServiceListener = onApplyingAfterSaleServiceListener;
    }

    public interface OnApplyingAfterSaleServiceListener {
        void applyAfterSaleService(int position);
    }

    //=====使用ViewHolder模式优化时所用到的控件封装类======
    static class ViewHolder {
        ImageView ivShopAvatar;
        ImageView ivOrderComplete;
        ImageView ivOrderHotLogo;
        TextView tvShopName;
        TextView tvOrderStatus;
        TextView tvOrderTime;
        TextView tvOrderDesc;
        TextView tvSumMoney;
        ListViewForScrollView goodList;
        TextView tvGoodNum;
        TextView tvRealPay;
        /**
         * tvSubmit1 is shown only in the awaiting-goods state; tvSubmit2 carries the main action
         * in every state except a cancelled order, where both are hidden.
         */
        TextView tvSubmit1;
        TextView tvSubmit2;
    }
}
