/*
 * Collects a store rating with text and photos, plus per-product comments, photos and likes, for
 * an order passed in through the intent, then submits them in stages. On submit, the chosen images
 * are compressed into a temp directory. Store images are uploaded as one request per file, and
 * product images are uploaded one product at a time. Each server reply adds the returned URL to
 * the matching remark. The text remark is sent only once both the store and product upload flags
 * are true. Server replies come back through onTaskFinished, which advances this chain.
 * mapGoodRemark, keyed by product index, holds each product's remark, and curUploadPicGoodPoi
 * points at the product whose images are in flight.
 */
package com.zenvevik.www.zenvevik.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.SubmitCommentAdapter;
import com.zenvevik.www.zenvevik.abapter.my.SubmitCommentImageGridViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.order.OrderStoreRemark;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;
import com.zenvevik.www.zenvevik.ui.RatingBar;
import com.zenvevik.www.zenvevik.ui.SmoothCheckBox;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.FileUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideCircleTransform;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：提交商品和店铺评论
 */
public class SubmitCommentActivity extends BaseActivity implements SubmitCommentAdapter.OnImgItemClickListener, View.OnClickListener,
        RatingBar.OnRatingChangeListener, SubmitCommentAdapter.OnGoodPraiseListener, SubmitCommentAdapter.OnGoodRemarkEditListener,
        ClientCallBack, SubmitCommentAdapter.OnGoodImgDeleteListener, SmoothCheckBox.OnCheckedChangeListener {

    /**
     * Intent extra key under which callers put a serialized UserOrderInfo.DataEntity; it is read
     * once in getIntentData.
     */
    public static final String ORDER_INFO = "order_info";
    private UserOrderInfo.DataEntity mOrderInfo;
    private static final String TAG = "SubmitCommentActivity";

    /**
     * Must run before initUi, because initUi reads mOrderInfo; without the extra the field stays
     * null and initUi skips store and product setup.
     */
    private void getIntentData(){
        mOrderInfo = (UserOrderInfo.DataEntity) getIntent().getSerializableExtra(ORDER_INFO);
    }

    /**
     * Evaluated when the activity is constructed: a subfolder of the external storage root when
     * media is mounted, otherwise the same subfolder name under java.io.tmpdir.
     */
    private String imgSavePath = getImagesSavePath();//选择图片保存目录
    private List<String> listDesc = new ArrayList<>();
    private EditText mEtStoreRemark;
    private SubmitCommentImageGridViewAdapter mStoreImgRemarkAdapter;
    private LinearLayout mLayoutStoreRemark;
    /**
     * True when the store grid opened the selector, false when a product did; onActivityResult
     * uses it to choose which list receives the selection.
     */
    private boolean isClickStoreImgChose;
    /**
     * Store photo paths; the grid adapter is rebuilt from this list by clearing and re-adding
     * after every change.
     */
    private ArrayList<String> choseStoreRemarkImgPaths = new ArrayList<>();
    private SubmitCommentAdapter mGoodAdapter;
    /**
     * Keys are product indices 0..n-1 filled in initUi; the loops here walk it with i < size(),
     * which relies on the keys being contiguous.
     */
    private HashMap<Integer, OrderStoreRemark> mapGoodRemark = new HashMap<>();
    private List<UserOrderInfo.DataEntity.ProductsEntity> mProducts;
    private OrderStoreRemark storeRemark;
    /**
     * Stays 0 until the RatingBar reports a change; isParamsOk blocks submission while it is 0,
     * and the value is truncated to int when stored.
     */
    private float mRatingCount;
    private boolean isAnonymity;
    /**
     * Pre-incremented by uploadGoodImgs, so the first product handled is index 0; onClick resets
     * it to -1 on each submit.
     */
    private int curUploadPicGoodPoi = -1;//当前正在上传的商品图片

    /**
     * onClick resets this to false and the product flag to true; uploadStoreImgs and
     * isChoseGoodPic then adjust them to match what was actually picked.
     */
    private boolean isStoreRemarkPicUploadSuccess = false;//店铺评价图片上传结果
    private boolean isGoodRemarkPicUploadSuccess = true;//商品评价图片上传结果

    //当前选择图片的商品位置
    private int clickProImgChosePoi;

    /**
     * getIntentData must come before initUi, because the UI setup reads the order fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_comment);
        getIntentData();
        initUi();
    }

    /**
     * Builds the store header, seeds one remark per product, and wires the store grid, the product
     * list, the anonymity box and the submit button to this activity's listeners.
     */
    @Override
    protected void initUi() {
        initTitle("评价");
        ImageView ivStoreAvatar = (ImageView) findViewById(R.id.iv_store_avatar);
        TextView tvStoreName = (TextView) findViewById(R.id.tv_store_name);

        if(mOrderInfo != null){
            UserOrderInfo.DataEntity.StoreInfoEntity mStoreInfo = mOrderInfo.getStore_info();
            if(mStoreInfo != null){
                //设置商店信息
                tvStoreName.setText(mStoreInfo.getStore_name());
                Glide.with(this)
                        .load(mStoreInfo.getStore_pic())
                        .error(R.drawable.icon_avatar_placeholder)
                        .transform(new GlideCircleTransform(this))
                        .into(ivStoreAvatar);
            }

            //设置商品信息
            mProducts = mOrderInfo.getProducts();
            if(mProducts != null){
                // For example, 3 products produce keys 0, 1 and 2, each holding a remark that
                // starts with only its product id; the adapter receives this same map.
                int mProductSize = mProducts.size();
                for (int i = 0; i < mProductSize; i++) {
                    UserOrderInfo.DataEntity.ProductsEntity product = mProducts.get(i);
                    OrderStoreRemark remark = new OrderStoreRemark();
                    remark.setProductId(product.getPk_product_id());
                    mapGoodRemark.put(i, remark);
                }
                Log.d(TAG, "initUi: mapGoodRemark.size=" + mapGoodRemark.size());
            }
        }

        //店铺评价初始化
        RatingBar mRatingBar = (RatingBar) findViewById(R.id.rb_submit_comment);
        mRatingBar.setOnRatingChangeListener(this);
        mLayoutStoreRemark = (LinearLayout) findViewById(R.id.ll_remark);
        mEtStoreRemark = (EditText) findViewById(R.id.add_content);
        GridView mGvsubmitimages = (GridView) findViewById(R.id.gv_submit_comment_images);
        mStoreImgRemarkAdapter = new SubmitCommentImageGridViewAdapter(this);
        mGvsubmitimages.setAdapter(mStoreImgRemarkAdapter);
        mGvsubmitimages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at the position equal to the number of chosen paths opens the
                // selector, so with two photos chosen, position 2 opens it and taps on photos do
                // nothing here.
                if(position == choseStoreRemarkImgPaths.size()){
                    choseOrTakeOnePic(choseStoreRemarkImgPaths);
                    // The selection comes back later in onActivityResult, so setting the flag
                    // after opening still takes effect in time.
                    isClickStoreImgChose = true;
                }
            }
        });

        mStoreImgRemarkAdapter.setOnPicDeleteListener(new SubmitCommentImageGridViewAdapter.OnPicDeleteListener() {
            @Override
            public void delete(int position) {
                // listDesc may be shorter than the path list, so it is trimmed only when the index
                // exists.
                if (listDesc.size() > position) {
                    listDesc.remove(position);
                }
                // The grid is then rebuilt from the remaining paths rather than removing the
                // single item from the adapter.
                choseStoreRemarkImgPaths.remove(position);
                mStoreImgRemarkAdapter.clearPaths();
                mStoreImgRemarkAdapter.addPaths(choseStoreRemarkImgPaths);
                mStoreImgRemarkAdapter.notifyDataSetChanged();
            }
        });

        //商品评价初始化
        ListViewForScrollView mLvForGood = (ListViewForScrollView) findViewById(R.id.lvfsv_good_list);
        mGoodAdapter = new SubmitCommentAdapter(this, mProducts, mapGoodRemark);
        mLvForGood.setAdapter(mGoodAdapter);

        mGoodAdapter.setOnImgItemClickListener(this);//图片选择
        mGoodAdapter.setOnGoodPraiseListener(this);//点赞
        mGoodAdapter.setOnGoodRemarkEditListener(this);//各商品评价
        mGoodAdapter.setOnGoodImgDeleteListener(this);//删除评价图片

        //商品提交
        SmoothCheckBox scbIsAnonymity = (SmoothCheckBox) findViewById(R.id.scb);
        scbIsAnonymity.setOnCheckedChangeListener(this);

        RelativeLayout layoutSubmit = (RelativeLayout) findViewById(R.id.rl_submit_remark);
        layoutSubmit.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any other result code, the store grid is refilled from choseStoreRemarkImgPaths, so
        // the previously chosen photos remain shown.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1002:
                    if(data != null){
                        //1.处理图片
                        List<String> pathList = data.getStringArrayListExtra("select_result");
                        if(isClickStoreImgChose){
                            Log.d("pathList", "onActivityResult: " + pathList.toString());
                            choseStoreRemarkImgPaths.clear();
                            choseStoreRemarkImgPaths.addAll((ArrayList<String>) pathList);

                            mStoreImgRemarkAdapter.clearPaths();
                            mStoreImgRemarkAdapter.addPaths(choseStoreRemarkImgPaths);
                            mStoreImgRemarkAdapter.notifyDataSetChanged();
                        }else {
                            // clickProImgChosePoi was set in onImgClick, before the selector
                            // opened, so the selection goes to the product that was tapped.
                            mapGoodRemark.get(clickProImgChosePoi).setImgPaths((ArrayList<String>) pathList);
                            mGoodAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }else {
            //恢复已选择的店铺评论图片
            mStoreImgRemarkAdapter.clearPaths();
            mStoreImgRemarkAdapter.addPaths(choseStoreRemarkImgPaths);
            mStoreImgRemarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     *
     * @param choseImgPaths 选择过的图片
     */
    private void choseOrTakeOnePic(ArrayList<String> choseImgPaths){
        //设置相册样式
        ImageConfig imageConfig;
        // The camera option is offered only while the given list does not hold MAX_IMAGE_NUM
        // paths.
        if(choseImgPaths.size() != MAX_IMAGE_NUM){
            imageConfig = new ImageConfig.Builder(new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    // 多选图片的最大数量
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                    // 显示拍摄选项
                    .showCamera()
                    // 已经选择过的图片
                    .pathList(choseImgPaths)
                    //选择图片保存目录
                    .filePath(imgSavePath)
                    .requestCode(1002)
                    .build();
        }else {
            imageConfig = new ImageConfig.Builder(new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    // 多选图片的最大数量
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                    // 已经选择过的图片
                    .pathList(choseImgPaths)
                    //选择图片保存目录
                    .filePath(imgSavePath)
                    .requestCode(1002)
                    .build();
        }
        // Opens the selector with request code 1002, the code that onActivityResult handles.
        ImageSelector.open(this, imageConfig);
    }

    //获取图片保存位置
    private String getImagesSavePath() {
        String path;
        // Both branches return the same folder name; only the root directory differs, depending on
        // whether external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            path = new File(rootPath, "limitProductImgs").getPath();
        } else {
            String rootPath = System.getProperty("java.io.tmpdir");
            path = new File(rootPath, "limitProductImgs").getPath();
        }
        return path;
    }

    //商品评价图片选择
    @Override
    public void onImgClick(int proPosition, int position) {
        // Marks the next selector result as belonging to this product, and creates its path list
        // on first use so the size check below and the selector have a list to work with.
        isClickStoreImgChose = false;
        clickProImgChosePoi = proPosition;
        OrderStoreRemark orderStoreRemark = mapGoodRemark.get(proPosition);
        if(orderStoreRemark.getImgPaths() == null){
            orderStoreRemark.setImgPaths(new ArrayList<String>());
        }
        // Same rule as the store grid: only the position just past the last image opens the
        // selector.
        if(position == orderStoreRemark.getImgPaths().size()){
            choseOrTakeOnePic(orderStoreRemark.getImgPaths());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_submit_remark:
                // Validation builds storeRemark first. Then the flags and index are reset, images
                // are compressed, and store uploads start. If neither side has images, both flags
                // are true and the text is sent at once; otherwise product uploads start.
                // uploadGoodImgs returns immediately when only store images exist, and the text
                // then waits for the store replies.
                if(isParamsOk()){
                    showProgress("正在提交评价...");
                    curUploadPicGoodPoi = -1;
                    isStoreRemarkPicUploadSuccess = false;
                    isGoodRemarkPicUploadSuccess = true;
                    // Clears server URLs from any earlier attempt, so a resubmit does not count
                    // old URLs toward completion.
                    for (int i = 0; i < mapGoodRemark.size(); i++) {
                        mapGoodRemark.get(i).setImgPathsInServer(null);
                    }
                    // Store images are compressed into storeRemark before upload, because
                    // uploadStoreImgs checks storeRemark's compressed list to decide whether
                    // anything needs sending.
                    storeRemark.setCompressPaths(compressImgs(storeRemark.getImgPaths()));
                    uploadStoreImgs(storeRemark.getCompressPaths());//上传店铺评论图片
                    compressGoodRemarkImg();
                    isChoseGoodPic();//是否选择了图片
                    if(isStoreRemarkPicUploadSuccess && isGoodRemarkPicUploadSuccess){//如果没图片，开始上传文本评论
                        uploadRemark();
                    }else {
                        uploadGoodImgs();//上传商品评论图片
                    }
                }
                break;
        }
    }

    /**
     * Clears the product flag as soon as any product has at least one compressed image; this
     * decides whether onClick sends the text directly.
     */
    private void isChoseGoodPic() {
        for (int i = 0; i < mapGoodRemark.size(); i++) {
            OrderStoreRemark remark = mapGoodRemark.get(i);
            if(remark.getCompressPaths() != null && remark.getCompressPaths().size() > 0){
                isGoodRemarkPicUploadSuccess = false;
                break;
            }
        }
    }

    /**
     * Moves to the next product. A product without compressed images is skipped by recursing; if
     * the skipped one is last, the product flag is set and the text goes if the store side is
     * done. Example with 3 products and photos only at index 1: index 0 is skipped, index 1 starts
     * its uploads, and after its replies index 2 is skipped as the last, which sets the flag.
     */
    private void uploadGoodImgs() {
        if(mapGoodRemark == null || isGoodRemarkPicUploadSuccess){
            return;
        }
        curUploadPicGoodPoi++;
        if(curUploadPicGoodPoi < 0 || curUploadPicGoodPoi >= mapGoodRemark.size()){
            return;
        }
        Log.d(TAG, "开始上传商品评论" + curUploadPicGoodPoi);
        ArrayList<String> compressPaths = mapGoodRemark.get(curUploadPicGoodPoi).getCompressPaths();
        if(compressPaths == null || compressPaths.isEmpty()){
            //该商品没有图片，跳过
            if(curUploadPicGoodPoi == mapGoodRemark.size() - 1){
                isGoodRemarkPicUploadSuccess = true;
                if(isStoreRemarkPicUploadSuccess){
                    uploadRemark();
                }
            }else {
                uploadGoodImgs();
            }
            return;
        }
        // Sends one request per compressed file, each through its own ClientMyAPI; replies are
        // attributed to the product at curUploadPicGoodPoi.
        for (int i = 0; i < compressPaths.size(); i++) {
            ClientMyAPI clientMyAPI = new ClientMyAPI(this);
            clientMyAPI.uploadOneRemarkPic(2, getApp().getMtoken(), compressPaths.get(i));
        }
    }

    /**
     * A product with null image paths gets an empty compressed list, because compressImgs always
     * returns a list.
     */
    private void compressGoodRemarkImg() {
        for (int i = 0; i < mapGoodRemark.size(); i++) {
            ArrayList<String> imgPaths = mapGoodRemark.get(i).getImgPaths();
            mapGoodRemark.get(i).setCompressPaths(compressImgs(imgPaths));
        }
    }

    //上传图片
    private void uploadStoreImgs(List<String> compressImgs) {
        Log.d(TAG, "uploadStoreImgs: " + compressImgs.toString());
        if(storeRemark.getCompressPaths() == null || storeRemark.getCompressPaths().size() == 0){
            Log.d(TAG, "uploadStoreImgs: 没有店铺图片评论");
            isStoreRemarkPicUploadSuccess = true;
        }else {
            for (int i = 0; i < compressImgs.size(); i++) {
                Log.d(TAG, "uploadStoreImgs: 开始上传店铺评论图片");
                ClientMyAPI clientMyAPI = new ClientMyAPI(this);
                clientMyAPI.uploadOneRemarkPic(1, getApp().getMtoken(), compressImgs.get(i));
            }
        }
    }

    private static final int MAX_IMAGE_NUM = 6;// 最多选择图片数
    /**
     * Created when the activity is constructed; compressImgs writes every compressed file here,
     * and deleteTempPic removes it after a successful submit.
     */
    File zenvevik = FileUtils.createTempDir("zenvevik");
    /**
     * Deletes the files directly inside the temp directory and then the directory itself,
     * returning the directory delete result, or true if it does not exist.
     */
    private boolean deleteTempPic(){
        if(zenvevik.exists()){
            File[] files = zenvevik.listFiles();
            if(files != null){
                for (File file : files) {
                    file.delete();
                }
            }
            return zenvevik.delete();
        }else {
            return true;
        }
    }

    //压缩图片
    private ArrayList<String> compressImgs(ArrayList<String> imgPaths) {
        //把集合中的图片压缩到onetoo文件夹下
        ArrayList<String> compressPaths = new ArrayList<>();

        if(imgPaths != null){
            for (int i = 0; i < imgPaths.size(); i++) {
                // Each file is named by the current millisecond, so two images saved within the
                // same millisecond map to the same file name.
                Bitmap bitmap = BitmapUtils.compressImageFromFile(imgPaths.get(i));
                if(bitmap != null){
                    File file;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                        // Files are named by the current millisecond inside the zenvevik temp
                        // directory.
                        file = new File(zenvevik, System.currentTimeMillis() + ".jpg");
                    }
                    else {
                        file = new File(zenvevik, System.currentTimeMillis() + ".jpg");
                    }
                    file = BitmapUtils.saveBitmapFile(bitmap, file);
                    if(file != null){
                        compressPaths.add(file.getPath());
                    }
                }
            }
        }
        return compressPaths;
    }

    //店铺评价
    private boolean isParamsOk(){
        // A rating of 0 blocks submission; otherwise storeRemark is rebuilt on every valid submit
        // from the current rating, text, anonymity flag and store paths.
        if(mRatingCount == 0){
            tips("提示:", "打分后再提交评论哦~");
            return false;
        }else {
            storeRemark = new OrderStoreRemark();
            storeRemark.setStoreScore((int) mRatingCount);
            storeRemark.setContent(mEtStoreRemark.getText().toString());
            storeRemark.setAnonymous(isAnonymity);
            storeRemark.setImgPaths(choseStoreRemarkImgPaths);

            return true;
        }
    }

    //上传评论
    private void uploadRemark() {
        // Sends the order number, the store remark and every product remark in one request; its
        // reply is handled by dealAddRemarkResult.
        if(mOrderInfo == null || mapGoodRemark == null){
            return;
        }
        Log.d(TAG, "uploadRemark: 开始上传评论");
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        clientOrderAPI.addOrderStoreRemark(getApp().getMtoken(), mOrderInfo.getOrder_no() , storeRemark, mapGoodRemark);
    }

    @Override
    public void onRatingChange(float RatingCount) {
        // The remark section is shown on the first rating change, and later changes only update
        // the stored rating.
        if(!mLayoutStoreRemark.isShown()){
            mLayoutStoreRemark.setVisibility(View.VISIBLE);
        }
        this.mRatingCount = RatingCount;
    }

    @Override
    public void goodPraise(View view, int poi) {
        //1. 保存点击状态
        boolean isPraise = mapGoodRemark.get(poi).isPraise();
        //2.刷新UI
        mGoodAdapter.notifyDataSetChanged();
        if(!isPraise){
            mapGoodRemark.get(poi).setPraise(true);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
            view.startAnimation(animation);
        }
        //3.向服务器点赞
        if(mProducts != null){
            praiseToProduct(mProducts.get(poi).getPk_product_id());
        }
    }

    @Override
    public void onGoodRemarkEdit(int position, String content) {
        // Edits for positions outside the map's key range are ignored.
        if(position >= 0 && position < mapGoodRemark.size()){
            mapGoodRemark.get(position).setContent(content);
        }
    }

    //点赞业务逻辑
    private void praiseToProduct(String productId) {
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        clientOrderAPI.productPraise(getApp().getMtoken(), productId);
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Routes replies by action id: the remark submit, the product like, store image uploads
        // and product image uploads each have their own handler.
        switch (clientResult.actionId){
            case 1034:
                dealAddRemarkResult(clientResult.data);
                break;
            case 1014:
                dealPraiseResult(clientResult.data);
                break;
            case 26:
                dealUploadOneStorePic(clientResult.data);
                break;
            case 27:
                dealUploadGoodPicResult(clientResult.data);
                break;
        }
    }

    private void dealUploadGoodPicResult(String data) {
        if(data != null){
            JSONObject jsonObject = JSON.parseObject(data);
            // Any status other than "0" ends the chain: the progress dialog closes and the text
            // remark is not sent.
            if(!"0".equals(jsonObject.getString("status"))){
                dismissProgress();
                tips("提示：", "上传商品评论图片失败!");
                return;
            }
            //1.当前上传的商品的评论图片地址
            String saveUrl = jsonObject.getJSONObject("data").getString("save_url");
            OrderStoreRemark goodRemark = mapGoodRemark.get(curUploadPicGoodPoi);
            ArrayList<String> pathsInServer = goodRemark.getImgPathsInServer();
            if(!TextUtils.isEmpty(saveUrl)){
                if(pathsInServer == null){
                    pathsInServer = new ArrayList<>();
                }
                pathsInServer.add(saveUrl);
                goodRemark.setImgPathsInServer(pathsInServer);
            }
            //2.判断当前商品是否上传完毕
            if(pathsInServer != null && pathsInServer.size() == goodRemark.getCompressPaths().size()){
                Log.d(TAG, "商品" + curUploadPicGoodPoi + "评论图片上传成功" + pathsInServer.toString());
                //判断是否所有商品都上传完毕
                if(curUploadPicGoodPoi == mapGoodRemark.size() - 1){
                    Log.d(TAG, "商品评论图片全部上传成功");
                    isGoodRemarkPicUploadSuccess = true;
                    //判断是不是店铺评价图片也上传成功
                    if(isStoreRemarkPicUploadSuccess){
                        uploadRemark();
                    }
                }else {//没有全部上传完，上传下一个
                    uploadGoodImgs();
                }
            }
        }

    }

    private void dealUploadOneStorePic(String data) {
        if(data != null){
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            Log.d("uploadImg", "onTaskFinished: " + jsonObject.toString());

            // Statuses other than "0" and "1" match no case and leave the chain waiting.
            switch (status){
                case "0":
                    getServerSaveImgUrl(data);
                    break;
                case "1":
                    dismissProgress();//店铺评论图片上传失败不应该再上传文本
                    tips("提示：", "上传店铺评论图片失败!");
                    break;

            }
        }
    }

    //从服务器响应中获取图片的保存地址
    private void getServerSaveImgUrl(String json) {
        // The response is parsed again here to read data.save_url.
        String saveUrl = JSON.parseObject(json).getJSONObject("data").getString("save_url");
        //保存地址
        if(!TextUtils.isEmpty(saveUrl)){
            ArrayList<String> pathsInServer = storeRemark.getImgPathsInServer();
            if(pathsInServer == null){
                pathsInServer = new ArrayList<>();
            }
            pathsInServer.add(saveUrl);
            storeRemark.setImgPathsInServer(pathsInServer);
        }
        //判断是否上传完毕
        if(storeRemark.getImgPathsInServer() != null && storeRemark.getImgPathsInServer().size() == storeRemark.getCompressPaths().size()){
            Log.d(TAG, "getServerSaveImgUrl: 店铺评论图片上传成功");
            isStoreRemarkPicUploadSuccess = true;
            if(isGoodRemarkPicUploadSuccess){
                uploadRemark();
            }
        }
    }

    //评论结果处理
    private void dealAddRemarkResult(String data) {
        // The progress dialog closes before the status is checked, so it is dismissed on success,
        // failure and null data alike.
        dismissProgress();
        if(data != null){
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            switch (status){
                case "0":
                    // Temp files are removed only on success; on failure they remain, and the next
                    // submit writes newly compressed files alongside them.
                    deleteTempPic();
                    finish();
                    break;
                case "1":
                    tips("提示：", "评价失败~");
                    break;
            }
        }
    }

    //点赞结果处理
    private void dealPraiseResult(String data) {
        if(data != null){
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            switch (status){
                case "0":
                    break;
                case "1":
                    break;
            }
        }
    }

    //删除评论图片
    @Override
    public void deleteImg(int proPoi, int imgPoi) {
        // Removes from the product's list by index and refreshes the list view; the product's list
        // must already exist, which onImgClick ensures.
        if(mapGoodRemark != null){
            mapGoodRemark.get(proPoi).getImgPaths().remove(imgPoi);
            mGoodAdapter.notifyDataSetChanged();
        }
    }

    //匿名评价
    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Read only in isParamsOk, so the state at submit time is what gets sent.
        isAnonymity = isChecked;
    }
}
