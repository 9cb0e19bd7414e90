/*
 * Merchant-centre screen that shows the store's name, avatar, member count and sales, and opens
 * the order, comment, bill and store screens. Loading is chained: onResume and pull-to-refresh
 * request the store info. That reply sets storeId, writes it into MyApplication, and then requests
 * the member and sales totals, which read the id back from MyApplication. Replies from ClientMyAPI
 * and ClientHomeAPI return through onTaskFinished and are dispatched by actionId. The order and
 * comment rows instead fetch JSON directly with OkHttpUtil, using tokens from TokenDao, and start
 * the next activity from the response.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.WedViewActivity;
import com.zenvevik.www.zenvevik.activity.home.StoreDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopCommentActivity;
import com.zenvevik.www.zenvevik.activity.my.ShopOrderActivity;
import com.zenvevik.www.zenvevik.activity.my.StoreManageActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.bean.my.CommentlistBean;
import com.zenvevik.www.zenvevik.bean.my.StoreInfo;
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.home.ClientHomeAPI;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 * Description: 商家中心fragment
 */

public class BusinessFragment extends BaseFragment implements View.OnClickListener,ClientCallBack{
    private static final String TAG = "BusinessFragment";
    /**
     * These rows are found in initView and get their listeners in initEvent, which relies on
     * onCreateView having run before onActivityCreated.
     */
    private RelativeLayout rlGetMoney,rlRemarkManage,rlSeeBill;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvBusinessName,tvSales,tvVips;
    /**
     * Set from the store-info reply and empty until then, so a tap on the store header does
     * nothing before the first successful load.
     */
    private String storeId;
    private ImageView ivAvatar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view=inflater.inflate(R.layout.fragment_business,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
        final TokenDao tokenDao=new TokenDao(getContext());
        // Listeners that need the token DAO are attached here, after onCreateView has already
        // looked up the rows.
        initEvent(tokenDao);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the screens this fragment starts.
        loadStoreInfo();
    }

    private void loadStoreVipAndSales() {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        MyApplication app = (MyApplication) getActivity().getApplication();
        // Reads the store id that updateStoreInfo stored, together with the MyApplication token.
        clientMyAPI.getStoreBindVipAndSales(app.getMtoken(), app.getStoreId());
    }

    private void loadStoreInfo() {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        // The token here comes from shared preferences, unlike loadStoreVipAndSales, which uses
        // MyApplication's token.
        clientMyAPI.getStoreInfo(SharePreferenceUtils.getString(getActivity(),"token"));
    }

    private void initEvent(final TokenDao tokenDao) {


        rlGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at click time, so the value stored at the moment of the tap is
                // used.
                final String token=tokenDao.querytoken("token");
                HashMap<String,String > maps=new HashMap<String,String>();
                maps.put("token",token);
                maps.put("condition","2");
                maps.put("user_type","1");
                String url= OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-user-orders", maps);

                OkHttpUtil.doGet(url, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String mOrderlist = response.body().string();
                        // Nothing happens on an empty body or once the fragment is detached
                        // (getActivity() returns null). onFailure does nothing, so a failed
                        // request leaves the user on this screen.
                        if (!mOrderlist.equals("") && getActivity() != null) {
                            OrderlistBean orderlistBean = JSON.parseObject(mOrderlist,OrderlistBean.class);
                            // The parsed bean travels as an intent extra, which requires
                            // OrderlistBean to be Serializable or Parcelable. The token is passed
                            // along with it.
                            startActivity(new Intent(getActivity(),ShopOrderActivity.class)
                                    .putExtra("orderlistBean",orderlistBean)
                                    .putExtra("token",token));
                        }
                    }
                });
            }
        });
        rlRemarkManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String token=tokenDao.querytoken("token");
                // The store id comes from TokenDao here, not from the storeId field filled by
                // updateStoreInfo.
                final String id=tokenDao.querytoken("store_id");
                HashMap<String,String > maps=new HashMap<String,String>();
                maps.put("token",token);
                maps.put("store_id",id);
                // Requests the first page only, with 10 comments per page.
                maps.put("page","1");
                maps.put("pagesize","10");
                maps.put("comment_type","1");
                final String url= OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-order-comment", maps);

                OkHttpUtil.doGet(url, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String mCommentlist = response.body().string();
                        // Same guard as the order row: an empty body or a detached fragment skips
                        // navigation.
                        if (!mCommentlist.equals("") && getActivity() != null) {
                            CommentlistBean commentlistBean = JSON.parseObject(mCommentlist,CommentlistBean.class);
                            startActivity(new Intent(getActivity(),ShopCommentActivity.class)
                                    .putExtra("commentlistBean",commentlistBean));
                        }
                    }
                });
            }
        });
        rlSeeBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),WedViewActivity.class);
                intent.putExtra("title","商家账单");
                intent.putExtra("left_title","账单明细");
                // Opens a fixed bill page in the in-app web view with its screen titles; no token
                // is passed.
                intent.putExtra("url","http://www.shop.example/app/bill.html");
                startActivity(intent);
            }
        });

    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads only the store info. The spinner is stopped in onTaskFinished
                // when any reply arrives.
                loadStoreInfo();
            }
        });
        ivAvatar = (ImageView) view.findViewById(R.id.iv_business_avatar);
        // The placeholder fills every load state until updateStoreInfo loads the real store
        // picture into the same view.
        GlideImgManager.loadCircle(getActivity(),R.drawable.icon_avatar_placeholder,R.drawable.icon_avatar_placeholder,R.drawable.icon_avatar_placeholder,ivAvatar);
        tvBusinessName = (TextView) view.findViewById(R.id.tv_business_name);
        TextView tvRank = (TextView) view.findViewById(R.id.tv_business_rank);
        tvSales = (TextView) view.findViewById(R.id.tv_business_sales);
        tvVips = (TextView) view.findViewById(R.id.tv_business_vips);
        rlGetMoney= (RelativeLayout) view.findViewById(R.id.rl_business_get_money);
        rlRemarkManage= (RelativeLayout) view.findViewById(R.id.rl_business_remark_manage);
        rlSeeBill = (RelativeLayout) view.findViewById(R.id.rl_business_see_bill);
        RelativeLayout rlShopManage = (RelativeLayout) view.findViewById(R.id.rl_business_shop_manage);
        rlShopManage.setOnClickListener(this);
        LinearLayout layoutStoreInfo = (LinearLayout) view.findViewById(R.id.ll_store_info);
        layoutStoreInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_business_shop_manage:
                startActivity(new Intent(getActivity(), StoreManageActivity.class));
            break;
            case R.id.ll_store_info:
                // Full store details are requested only once storeId is known. That reply reaches
                // enterStore through onTaskFinished.
                if(!TextUtils.isEmpty(storeId)){
                    getStoreInfo(storeId);
                }
            break;
            default:
            break;
        }
    }

    /**
     * 返回进入店家Bean
     */
    private void enterStore(String data){
        // The activity starts only when status is "0". The "data" object is then parsed as
        // HomeStore.DataEntity and passed as the storeInfo extra.
        if(data != null){
            JSONObject jsobject = JSON.parseObject(data);
            if(TextUtils.equals(jsobject.getString("status"),"0")){
                String strData = jsobject.getString("data");
                HomeStore.DataEntity entity = JSON.parseObject(strData,HomeStore.DataEntity.class);
                Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                intent.putExtra("storeInfo", entity);
                startActivity(intent);
            }
        }
    }

    private void logoutclick3(String hihs) {
        // Builds and shows a plain dialog with a fixed title and the given message, and no
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(hihs);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // The spinner is stopped first, for every reply, including ones with null data or a
        // non-zero status. Replies whose status is not "0" are dropped before dispatch.
        refreshLayout.setRefreshing(false);
        if(clientResult.data == null)return;
        JSONObject jsonstatus = JSON.parseObject(clientResult.data);
        if(!TextUtils.equals(jsonstatus.getString("status"),"0")){
            return;
        }
        // For example, a status-"0" reply with actionId 1 goes to updateStoreInfo, which in turn
        // triggers the member and sales request.
        switch (clientResult.actionId){
            case 1:
                updateStoreInfo(clientResult.data);
            break;
            case 24:
                updateVips(clientResult.data);
            break;
            case 2016:
                enterStore(clientResult.data);
            break;
            default:
            break;
        }
    }

    private void updateVips(String data) {
        Log.d("VIPS", "updateVips1: " + data);
        JSONObject jsonObject = JSON.parseObject(data);
        if(TextUtils.equals(jsonObject.getString("status"),"0")){
            JSONObject mJsonData = jsonObject.getJSONObject("data");
            Log.d("VIPS", "updateVips1: " + mJsonData);
            if(mJsonData != null){
                // Both values are read as strings. If a value is missing or empty, the previous
                // text stays on screen.
                String mVipsNum = mJsonData.getString("memberNum");
                String mSales = mJsonData.getString("orderNum");
                if(!TextUtils.isEmpty(mVipsNum)){
                    tvVips.setText("会员用户："+mVipsNum);
                }
                if(!TextUtils.isEmpty(mSales)){
                    tvSales.setText("我的销量："+mSales);
                }
            }
        }
    }

    private void updateStoreInfo(String data){
        StoreInfo storeInfo = JSON.parseObject(data,StoreInfo.class);
        if(storeInfo != null){
            // storeId is kept for the header click and also written into MyApplication before
            // loadStoreVipAndSales, because that method reads the id from MyApplication.
            storeId = storeInfo.getData().getPk_store_id();
            tvBusinessName.setText(storeInfo.getData().getStore_name());
            Glide.with(getActivity())
                    .load(storeInfo.getData().getStore_pic())
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(ivAvatar);
            if(!TextUtils.isEmpty(storeId)){
                MyApplication app = (MyApplication) getActivity().getApplication();
                app.setStoreId(storeId);
                loadStoreVipAndSales();
            }
        }
    }

    private void getStoreInfo(String storeId){
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);
        // Uses the token from getApp(). The reply is handled by enterStore.
        clientHomeAPI.getStoreInfo(getApp().getMtoken(),storeId);
    }
}
