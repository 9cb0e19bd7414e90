/*
 * Lists a shop's orders and draws each row according to one status shared by the whole adapter.
 * setOrderStatus picks that status (pay pending, goods pending or complete). getView then sends
 * every row to the matching show…UI method. Each row's button reports the row's order id and a
 * status string ("1", "2" or "3") to the listener registered with
 * setOnApplyingAfterSaleServiceListener. The adapter reads mData at bind and click time and never
 * copies or changes it.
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
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;

import java.util.List;

public class ShopAllOrderListViewAdapter extends BaseAdapter {
    private Context context;
    private List<OrderlistBean.DataEntity> mData;
    /**
     * Defaults to 0, which matches none of the OrderStatus constants. Until setOrderStatus is
     * called, rows get only the avatar and keep whatever text a recycled row already had.
     */
    private int orderStatus;
    /**
     * May be null; every click handler checks it before calling, so clicks are ignored until a
     * listener is set.
     */
    private ShopDingdanListener onApplyingAfterSaleServiceListener;

    public ShopAllOrderListViewAdapter(Context context, List<OrderlistBean.DataEntity> msger) {
        this.context = context;
        mData = msger;
    }
    /**申请售后服务按钮接口回调
     * @param listener {@link ShopDingdanListener}
     */
    public void setOnApplyingAfterSaleServiceListener(ShopDingdanListener listener) {
        this.onApplyingAfterSaleServiceListener = listener;
    }
    /**申请售后服务点击事件,供其他类调用
     */
    public interface ShopDingdanListener {
        /**申请售后服务
         * @param orderId 订单id
         * @param orderStatus 订单状态
         */
        void applyAfterSaleService(String orderId, String orderStatus);
    }

    /**设置订单状态(繁杂的UI不同)
     * @param orderStatus 订单状态, 见 {@link OrderStatus}
     */
    public void setOrderStatus(int orderStatus) {
        // Read inside getView, so a new value only affects rows built by later getView calls.
        this.orderStatus = orderStatus;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, but getItem and getView index mData directly and need
        // it non-null once rows exist.
        return mData == null ? 0:mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final View coderInflate;
        ViewHolder viewHolder;
        // Reuse the recycled row; inflate item_shop_all_order only when the ListView has none to
        // offer.
        if (view != null) {
            coderInflate = view;
        } else {
            coderInflate = LayoutInflater.from(context).inflate(R.layout.item_shop_all_order, viewGroup, false);
        }
        // The tag carries the cached child views. A missing tag means this row has never been
        // bound, so the views are looked up once and stored.
        viewHolder = (ViewHolder) coderInflate.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.ivShopAvatar = (ImageView) coderInflate.findViewById(R.id.iv_user_touxiagn_shop_order);
            viewHolder.tvShopName = (TextView) coderInflate.findViewById(R.id.tv_user_name_shop_order);
            viewHolder.tvOrderTime = (TextView) coderInflate.findViewById(R.id.tv_shop_order_time);
            viewHolder.tvGoodNum = (TextView) coderInflate.findViewById(R.id.tv_commodity_name_nmm);
            viewHolder.tvRealPay = (TextView) coderInflate.findViewById(R.id.tv_zhifu_real_pay);
            viewHolder.tvlinkman = (TextView) coderInflate.findViewById(R.id.shop_tiem_lianxiren_text_view);
            viewHolder.tvlinkmanhaoma = (TextView) coderInflate.findViewById(R.id.shop_tiem_lianxidianhua_text_viwe);
            viewHolder.tvSubmit2 = (TextView) coderInflate.findViewById(R.id.tv_submit2s);
            viewHolder.ivOrderComplete = (ImageView) coderInflate.findViewById(R.id.iv_order_completes);
            viewHolder.ivOrderHotLogo = (ImageView) coderInflate.findViewById(R.id.iv_order_hot_logos);
            coderInflate.setTag(viewHolder);
        }
        // The avatar is loaded for every status before the switch. The trailing 0 is passed
        // through to GlideImgManager.load unchanged.
        GlideImgManager.load(context,  mData.get(position).getUser_info().getHead_img(),
                R.drawable.icon_avatar_placeholder,
                R.drawable.icon_avatar_placeholder,
                viewHolder.ivShopAvatar, 0);
        // Exactly one branch runs for statuses 1, 2 and 3; any other value leaves the row's text
        // fields untouched.
        switch (orderStatus) {
            case ShopAllOrderListViewAdapter.OrderStatus.STATUS_WILL_PAY:
                showWillPayUI(viewHolder, position);
                break;
            case ShopAllOrderListViewAdapter.OrderStatus.STATUS_WILL_GET_GOODS:
                showWillGetGoodsUI(viewHolder, mData, position);
                break;
            case ShopAllOrderListViewAdapter.OrderStatus.STATUS_ORDER_COMPLETE:
                showOrderCompleteUI(viewHolder, position);
                break;
        }
        return coderInflate;
    }

    /**
     * 显示已完成的订单
     * @param viewHolder 视图
     * @param position 坐标
     */
    private void showOrderCompleteUI(ViewHolder viewHolder, final int position) {
        // Completed orders show the button visibly with a refund-handling label and use the nick
        // name and mobile for the contact fields.
        viewHolder.tvSubmit2.setText("处理退款");
        viewHolder.tvSubmit2.setVisibility(View.VISIBLE);
        viewHolder.tvShopName.setText(mData.get(position).getUser_info().getNick_name());

        // pay_time is handed to TimeUtils.getTime unscaled. The other two statuses read
        // update_time instead and multiply it by 1000.
        String time = TimeUtils.getTime(Long.valueOf(mData.get(position).getPay_time()).longValue());
        viewHolder.tvOrderTime.setText(time);


        // Only the first product is described. For example, a first product named Tea with
        // quantity "2" gives "Tea等共2件商品". An empty product list leaves tvGoodNum unchanged, and a
        // non-numeric quantity makes Integer.parseInt throw NumberFormatException.
        List<OrderlistBean.DataEntity.ProductsEntity> shiolist = mData.get(position).getProducts();
        if(shiolist.size()!=0){
            int  i = shiolist.size();
            String  nume = mData.get(position).getProducts().get(0).getQuantity();
            int shuliang=i+(Integer.parseInt(nume));
            String name = shiolist.get(0).getName();
            viewHolder.tvGoodNum.setText(name+"等共"+nume+"件商品");}

        // Payment is shown after a yuan sign and a space, for example "¥ 35.00" when getPayment
        // returns "35.00".
        viewHolder.tvRealPay.setText("¥" + " " + mData.get(position).getPayment());

        viewHolder.tvlinkman.setText(mData.get(position).getUser_info().getNick_name());//获取用户名字
        viewHolder.tvlinkmanhaoma.setText(mData.get(position).getUser_info().getMobile());//获取用户联系方式
        // 申请售后服务点击事件监听
        viewHolder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is read when the click happens, using the position captured when
                // the row was bound.
                String orderId=mData.get(position).getPk_order_id();
                if (onApplyingAfterSaleServiceListener != null) {
                    // "3" tells the listener the click came from a completed-order row.
                    onApplyingAfterSaleServiceListener.applyAfterSaleService(orderId, "3");
                }
            }
        });
    }


    /**
     * 显示待收货订单
     */
    private void showWillGetGoodsUI(ViewHolder viewHolder, final List<OrderlistBean.DataEntity> mData, final int position) {

        // The view-order label is set, but this branch does not touch tvSubmit2's visibility, so a
        // recycled row keeps the visibility it had.
        viewHolder.tvSubmit2.setText("查看订单");
        viewHolder.tvShopName.setText(mData.get(position).getUser_info().getNick_name());
        // update_time is taken as seconds and scaled to milliseconds, so 1500000000 becomes
        // 1500000000000 before formatting.
        String time2 = TimeUtils.getTime(Long.valueOf(mData.get(position).getUpdate_time()).longValue() * 1000);

        viewHolder.tvOrderTime.setText(time2);


        List<OrderlistBean.DataEntity.ProductsEntity> shiolist = mData.get(position).getProducts();
        if (shiolist.size() != 0) {
            int i = shiolist.size();
            String nume = mData.get(position).getProducts().get(0).getQuantity();
            int shuliang = i + (Integer.parseInt(nume));
            String name = shiolist.get(0).getName();
            viewHolder.tvGoodNum.setText(name + "等共" + nume + "件商品");
        }

        viewHolder.tvRealPay.setText("¥" + " " + mData.get(position).getPayment());

        // Goods-pending and pay-pending rows use the true name and true mobile, unlike completed
        // rows.
        viewHolder.tvlinkman.setText(mData.get(position).getUser_info().getTrue_name());//获取用户名字
        viewHolder.tvlinkmanhaoma.setText(mData.get(position).getUser_info().getTrue_mobile());//获取用户联系方式
        // The completion badge is hidden for goods-pending orders.
        viewHolder.ivOrderComplete.setVisibility(View.GONE);
        // 申请售后服务点击事件监听
        viewHolder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = mData.get(position).getPk_order_id();
                if (onApplyingAfterSaleServiceListener != null) {
                    // "2" identifies a goods-pending row to the listener.
                    onApplyingAfterSaleServiceListener.applyAfterSaleService(orderId, "2");
                }

            }
        });
    }

    /**
     * 待付款订单UI
     * @param viewHolder 视图
     * @param position 坐标
     */
    private void showWillPayUI(ViewHolder viewHolder, final int position) {
        // The badge is hidden and then shown with icon_order_finish. The net effect is a visible
        // badge with that image on pay-pending rows.
        viewHolder.tvSubmit2.setText("查看订单");
        viewHolder.ivOrderComplete.setVisibility(View.GONE);
        viewHolder.ivOrderComplete.setImageResource(R.drawable.icon_order_finish);
        viewHolder.ivOrderComplete.setVisibility(View.VISIBLE);

        viewHolder.tvShopName.setText(mData.get(position).getUser_info().getNick_name());
        // Same seconds-to-milliseconds scaling as the goods-pending branch.
        String time1 = TimeUtils.getTime(Long.valueOf(mData.get(position).getUpdate_time()).longValue() * 1000);

        viewHolder.tvOrderTime.setText(time1);

        List<OrderlistBean.DataEntity.ProductsEntity> shiolist = mData.get(position).getProducts();
        if (shiolist.size() != 0) {
            int i = shiolist.size();
            String nume = mData.get(position).getProducts().get(0).getQuantity();
            int shuliang = i + (Integer.parseInt(nume));
            String name = shiolist.get(0).getName();
            viewHolder.tvGoodNum.setText(name + "等共" + nume + "件商品");
        }

        viewHolder.tvRealPay.setText("¥" + " " + mData.get(position).getPayment());
        viewHolder.tvlinkman.setText(mData.get(position).getUser_info().getTrue_name());//获取用户名字
        viewHolder.tvlinkmanhaoma.setText(mData.get(position).getUser_info().getTrue_mobile());//获取用户联系方式

        // 申请售后服务点击事件监听
        viewHolder.tvSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId=mData.get(position).getPk_order_id();
                if (onApplyingAfterSaleServiceListener != null) {
                    // "1" identifies a pay-pending row to the listener.
                    onApplyingAfterSaleServiceListener.applyAfterSaleService(orderId, "1");
                }
            }
        });
    }

    /**订单状态
     */
    public static class OrderStatus {
        /**
         * 代付款订单
         */
        public static final int STATUS_WILL_PAY = 1;
        /**
         * 代收货订单
         */
        public static final int STATUS_WILL_GET_GOODS = 2;
        /**
         * 已完成的订单
         */
        public static final int STATUS_ORDER_COMPLETE = 3;
    }

    /**
     * Caches the row's child views so findViewById runs only the first time a row is bound.
     * ivOrderHotLogo is looked up but not otherwise used in this adapter.
     */
    static class ViewHolder {
        ImageView ivShopAvatar;//买家头像
        TextView tvShopName;//买家昵称
        TextView tvOrderTime;//商家成交时间
        TextView tvGoodNum;//商家成交数量
        TextView tvRealPay;//实际支付金额
        TextView tvlinkman;//买家姓名
        TextView tvlinkmanhaoma;//买家联系号
        ImageView ivOrderComplete;//订单完成
        ImageView ivOrderHotLogo;
        TextView tvSubmit2;//申请售后按钮
    }
}
