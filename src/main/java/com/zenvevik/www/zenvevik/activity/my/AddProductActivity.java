/*
 * Screen for creating a product: it gathers name, description, price, stock, a category picked in
 * ChoseCategoryActivity and up to five images from an image selector. Tapping finish checks the
 * fields, compresses each chosen image into a new JPEG, then uploads every compressed file.
 * Replies come back through onTaskFinished: each image reply adds a server URL to
 * serverImgUrlList, and when that list matches compressImgPaths in size the product is published.
 * The publish reply closes the progress dialog and shows the outcome. choseImgPaths,
 * compressImgPaths and serverImgUrlList are shared across these steps and rebuilt on each attempt.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.AddProductImageGridViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.Product;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description：新增产品的界面
 */

public class AddProductActivity extends BaseActivity implements View.OnClickListener, ClientCallBack, AdapterView.OnItemClickListener {

    /**
     * Flow on finish: compress chosen images, upload each one, collect the returned URLs, and
     * publish the product once every uploaded image has a URL.
     */
    private AddProductImageGridViewAdapter adapter;  // GridView的适配器
    /**
     * Matched in onActivityResult to pick up the category ID returned by ChoseCategoryActivity.
     */
    private static final int REQUEST_CODE = 100;  // 跳转选择分类界面的requestCode
    /**
     * Caps the selector's multi-select size; when the selection already holds this many images the
     * selector opens without the camera option.
     */
    private static final int MAX_IMAGE_NUM=5;  // 最大图片数量

    /**
     * Current selection, replaced whenever the selector returns; the grid adapter is refilled from
     * it and compressImgs reads it.
     */
    private ArrayList<String> choseImgPaths;   // 选取的图片路径
    /**
     * Filled by image-upload replies in arrival order and sent as the product's image list.
     */
    private List<String> serverImgUrlList=new ArrayList<>();  // 服务器返回的图片列表
    /**
     * Rebuilt by compressImgs; its size is the number of upload replies needed before publishing.
     */
    private ArrayList<String> compressImgPaths=new ArrayList<>();  // 压缩后图片的本地路径

    private String productName;   // 商品的名称
    private String productDesc;   // 商品的描述
    private String productPrice;  // 商品的价格
    private String productStorage;  // 商品的库存
    private String categoryId;  // 商品的分类ID

    private EditText etProductName;  // 商品名称
    private EditText etProductDesc;   // 商品描述
    private EditText etProductPrice;  // 商品的价格
    private EditText etProductStorage;  // 商品的库存

    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        initUi();
    }

    @Override
    protected void initUi() {
        ImageView ivClose= (ImageView) findViewById(R.id.iv_add_product_navbar_close);
        ivClose.setOnClickListener(this);
        TextView tvFinishAdd= (TextView) findViewById(R.id.tv_add_product_finish);
        tvFinishAdd.setOnClickListener(this);

        etProductName= (EditText) findViewById(R.id.et_add_product_name);
        etProductDesc= (EditText) findViewById(R.id.et_add_product_description);
        etProductPrice= (EditText) findViewById(R.id.et_add_product_price);
        etProductStorage= (EditText) findViewById(R.id.et_add_product_storage);

        RelativeLayout layoutCategory= (RelativeLayout) findViewById(R.id.rl_add_product_category);
        layoutCategory.setOnClickListener(this);
        GridView gvProductImages= (GridView) findViewById(R.id.gv_add_product_images);
        adapter=new AddProductImageGridViewAdapter(this);
        gvProductImages.setAdapter(adapter);
        gvProductImages.setOnItemClickListener(this);
        choseImgPaths=new ArrayList<>();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("AddProduct", "onItemClick: "+position);

        Log.d("AddProduct", "onItemClick: "+choseImgPaths.size());
        // Only a tap on the cell just past the last chosen image opens the selector, so with 2
        // images chosen position 2 opens it and positions 0 and 1 do nothing.
        if(position==choseImgPaths.size()){
            choseOrTakeOnePic();
        }
    }

    // 选择或者拍摄一张照片
    private void choseOrTakeOnePic(){
        ImageConfig imageConfig;
        // Both branches use request code 1002, which onActivityResult matches, and pass the
        // current selection so the selector starts with it.
        if(choseImgPaths.size()==MAX_IMAGE_NUM){
            imageConfig=new ImageConfig.Builder(
                    new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                    .pathList(choseImgPaths)
                    .filePath(imgSavePath)
                    .requestCode(1002)
                    .build();
        }else{
            imageConfig=new ImageConfig.Builder(
                    new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                    .pathList(choseImgPaths)
                    .filePath(imgSavePath)
                    .showCamera()
                    .requestCode(1002)
                    .build();
        }

        ImageSelector.open(this,imageConfig);
    }

    /**
     * Set by a field initializer while the activity is constructed, so it holds a value before
     * onCreate and before any selector call.
     */
    private String imgSavePath=getImagesSavePath();

    // 获取保存图片的路径
    private String getImagesSavePath(){
        String imgSavePath=null;
        // Uses a productImgs folder under external storage when it is mounted, otherwise under the
        // JVM temporary directory.
        if (isSDCardAvailable()){
            String rootPath= Environment.getExternalStorageDirectory().getPath();
            imgSavePath=new File(rootPath,"productImgs").getPath();
        }else{
            String rootPath=System.getProperty("java.io.tmpdir");
            imgSavePath=new File(rootPath,"productImgs").getPath();
        }
        return imgSavePath;
    }

    private void showProgressDialog(){
        // A new dialog is created on each call; dismissDialog closes only the one last stored in
        // dialog.
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在添加...");
        dialog.show();
    }

    private void dismissDialog(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_product_navbar_close:
                finish();
                break;
            case R.id.tv_add_product_finish:  // 点击完成
                // The progress dialog stays up across all uploads and is dismissed by the publish
                // reply or by a failure reply.
                if(isProductParamsOk()){
                    showProgressDialog();
                    // 压缩和上传图片
                    compressImgs();
                    // compressImgs must run first because uploadProductImages sends only the paths
                    // it collected.
                    uploadProductImages();
                }
                break;
            case R.id.rl_add_product_category:
                Intent intent=new Intent(this,ChoseCategoryActivity.class);
                startActivityForResult(intent,REQUEST_CODE);  // 跳转到分类选择的界面
                break;
            default:
                break;
        }
    }

    // 判断参数是否完整并且可用
    private boolean isProductParamsOk(){
        productName=etProductName.getText().toString();
        productDesc=etProductDesc.getText().toString();
        productPrice=etProductPrice.getText().toString();
        productStorage=etProductStorage.getText().toString();
        // Checks run in order and show a message only for the first missing value; true comes back
        // only when all five values are present and at least one image is chosen.
        if(TextUtils.isEmpty(productName)){
            tips("提示：","请输入商品名称!");
        }else if(TextUtils.isEmpty(productDesc)){
            tips("提示：","请输入商品描述!");
        }else if(TextUtils.isEmpty(productPrice)){
            tips("提示：","请输入商品价格!");
        }else if(TextUtils.isEmpty(productStorage)){
            tips("提示：","请输入商品库存!");
        }else if(TextUtils.isEmpty(categoryId)){
            tips("提示：","请选择商品分类!");
        }else {
            if(choseImgPaths.size()!=0){
                return true;
            }else{
                tips("提示：","请输入商品名称!");
            }
        }

        return false;
    }

    // 上传图片数据
    private void uploadProductImages(){
        // Clearing here means a URL from an earlier attempt is not counted toward the publish
        // check in getServerSaveImgUrl.
        serverImgUrlList.clear();  // 每次上传前清空上一次的服务器地址
        for(int i=0;i<compressImgPaths.size();i++){
            // One client and one request per compressed file; each reply arrives separately
            // through onTaskFinished.
            ClientMyAPI clientMyAPI=new ClientMyAPI(this);
            clientMyAPI.uploadPic(getApp(),"5",compressImgPaths.get(i));
        }
    }

    // 压缩图片
    private void compressImgs(){
        compressImgPaths.clear();  // 每执行一遍就清空一次保存压缩后图片的本地路径
        // An image whose compression or save returns null is left out, so compressImgPaths can be
        // shorter than choseImgPaths.
        for(int i=0;i<choseImgPaths.size();i++){
            // 压缩图片
            Bitmap bitmap= BitmapUtils.compressImageFromFile(choseImgPaths.get(i));
            // 保存图片
            if(bitmap!=null){
                File file;
                if(isSDCardAvailable()){
                    // Files are named by the current time in milliseconds and go to external
                    // storage when mounted, otherwise to the app's private files folder.
                    file=new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".jpg");
                }else{
                    file=new File(getFilesDir(),System.currentTimeMillis()+".jpg");
                }
                file=BitmapUtils.saveBitmapFile(bitmap,file);
                if(file!=null){
                    compressImgPaths.add(file.getPath());
                }
            }
        }
    }


    // 上传商品数据
    private void uploadProduct(){
        ClientMyAPI clientMyAPI=new ClientMyAPI(this);
        Product product=new Product();
        product.setName(productName);
        product.setDescription(productDesc);
        product.setPrice(productPrice);
        product.setStorage(productStorage);
        product.setCategoryId(categoryId);
        // Fields come from the values captured in isProductParamsOk, so edits made after tapping
        // finish are not sent.
        product.setImageList(serverImgUrlList);
        clientMyAPI.publishProduct(getApp(),product);
    }


    @Override
    public void onTaskFinished(ClientResult clientResult) {
        String data=clientResult.data;
        // A reply with no data is treated as a failure whatever its action, so the dialog is
        // closed here.
        if(data==null){
            dismissDialog();
            tips("提示：","请求失败~");  // 请求失败
        }else {
            // Both handled actions read a top-level status string, where 0 means success and 1
            // means failure.
            JSONObject jsonObject= JSON.parseObject(data);  // 将其转为JSON对象
            String status=jsonObject.getString("status");

            switch (clientResult.actionId){
                // Replies with actionId 5 are handled as the publish result; a status other than 0
                // or 1 closes the dialog with no message.
                case 5:
                    dismissDialog();  // 终止对话框
                    int result=-1;
                    switch (status){
                        case "0":
                            result=0;
                            break;
                        case "1":
                            result=1;
                            break;
                        default:
                            result=-1;
                            break;
                    }
                    switch (result) {
                        case 0:
                            tips("提示：", "添加成功！");
                            break;
                        case 1:
                            tips("提示：", "添加失败!");
                            break;
                    }
                    break;
                // Replies with actionId 7 are handled as image-upload results; a status of 0
                // records the returned URL and may trigger publishing.
                case 7:
                    Log.d("uploadImg", "onTaskFinished: "+jsonObject.toString());
                    int saveResult=-1;
                    switch (status){
                        case "0":
                            saveResult=0;
                            break;
                        case "1":
                            saveResult=1;
                            break;
                    }

                    switch (saveResult){
                        case 0:
                            getServerSaveImgUrl(data);
                            break;

                        case 1:
                            dismissDialog();
                            tips("提示：","上传图片失败!");
                            break;
                    }



                    break;
            }
        }
    }

    private void getServerSaveImgUrl(String json){
        JSONObject jsonObject=JSON.parseObject(json);  // 将其转为JSON对象
        // The URL is read from data.save_url in the reply body.
        String saveUrl=jsonObject.getJSONObject("data").getString("save_url");
        if(saveUrl!=null){
            serverImgUrlList.add(saveUrl);
        }

        // Publishing needs one URL per uploaded image. For example, with 3 compressed images the
        // product is sent after the third successful reply.
        if(serverImgUrlList.size()==compressImgPaths.size()){
            uploadProduct();
        }

    }




    // 判断SDCard是否可用
    public static boolean isSDCardAvailable(){
        String state=Environment.getExternalStorageState();
        // Only a fully mounted state counts; read-only or absent storage makes callers use
        // internal or temporary folders.
        if(Environment.MEDIA_MOUNTED.equals(state)){  // SDCard可用
            return true;
        }
        return false;
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE:  // 分类返回信息
                    if(data!=null){
                        // Overwrites any earlier choice; if the category screen finishes without a
                        // result, the previous categoryId is kept.
                        categoryId=data.getStringExtra("categoryId");
                    }
                    break;
                case 1002:
                    if(data!=null) {
                        List<String> pathList = data.getStringArrayListExtra("select_result");
                        Log.d("pathList", "onActivityResult: " + pathList.toString());

                        // The result replaces the selection rather than adding to it, since the
                        // selector was started with the current list.
                        choseImgPaths.clear();
                        choseImgPaths.addAll(pathList);

                        adapter.clearPaths();
                        adapter.addPaths(choseImgPaths);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }else{
            // On cancel the grid is rebuilt from the unchanged selection.
            adapter.clearPaths();
            adapter.addPaths(choseImgPaths);
            adapter.notifyDataSetChanged();
        }

    }

}
