/*
 * Collects a limited-time sale product (name, prices, quantity, description, up to six images with
 * per-image descriptions, optional rule checkboxes, a validity period and business hours) and
 * publishes it. On submit, isParamsOk validates the form, compressImgs writes JPEG copies of the
 * chosen images, and uploadProductImages sends one upload per copy. Each upload response reaches
 * onTaskFinished as action 7, and getServerSaveImgUrl collects its saved URL; once every copy has
 * a URL, uploadProduct builds a LimitProduct and publishes it, and that response (action 1021)
 * ends the flow. Image paths and the description map share position indexes, and curClick tells
 * the shared picker callback which field to fill.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.AddProductImageGridViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.LimitProduct;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.SmoothCheckBox;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddLimitSaleProductActivity extends BaseActivity
        implements View.OnClickListener, OnDateSetListener,
                    SmoothCheckBox.OnCheckedChangeListener,ClientCallBack{

    private static final String TAG="AddLimitSaleProduct";
    private static final int MAX_IMAGE_NUM=6;
    /**
     * Evaluated during construction, before onCreate runs; getImagesSavePath only reads storage
     * state and a system property, so it needs no views yet.
     */
    private String imgSavePath=getImagesSavePath();

    /**
     * Values for curClick: the first two fields use the year-month-day picker, the last two the
     * hour-minute picker, and onDateSet switches on them to choose the label and field it updates.
     */
    private static final int START_DATE=0;
    private static final int END_DATE=1;
    private static final int OPEN_STORE_START_DATE=2;
    private static final int OPEN_STORE_END_DATE=3;

    /**
     * -1 matches no case in onDateSet, so a picker result before any time label is clicked only
     * gets formatted and changes nothing.
     */
    private int curClick=-1;//记录当前正在点击的那个时间选择框
    /**
     * Epoch milliseconds from the date picker; 0 means not chosen yet, which isParamsOk rejects.
     */
    private long startTime;
    private long endTime;
    /**
     * Both start nonzero, so the zero checks for business hours in isParamsOk pass even if the
     * hour pickers are never used.
     */
    private long openTime=1484010000000L;//目前是写死的
    private long closeTime=1484128800000L;

    private EditText etProName;
    private EditText etProLimitPrice;
    private EditText etProPrice;
    private EditText etProNum;
    private EditText etProDesc;

    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvOpenStoreStartTime;
    private TextView tvOpenStoreEndTime;

    /**
     * Each holds its checkbox's digit ("1" to "5") while checked and null otherwise; uploadProduct
     * joins the non-empty ones in this order.
     */
    private String rule1;
    private String rule2;
    private String rule3;
    private String rule4;
    private String rule5;

    private AddProductImageGridViewAdapter adapter;
    /**
     * Chosen image paths in grid order; the grid shows one cell per entry plus the cell that opens
     * the selector.
     */
    private ArrayList<String> choseImgPaths=new ArrayList<>();
    /**
     * JPEG copies made just before upload, one per image that compressed and saved; its size is
     * the count getServerSaveImgUrl waits for.
     */
    private ArrayList<String> compressImgPaths=new ArrayList<>();
    private List<String> serverImgUrlList=new ArrayList<>();//服务器地址

    /**
     * Keys are image positions 0 to 5, so removing an image must move later keys down to keep each
     * description on its image.
     */
    private HashMap<Integer,String> listDesc=new HashMap<>();//图片描述

    private TimePickerDialog mDialogMonthDayHourMinute;
    private TimePickerDialog mDialogHourMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_limit_sale_product);
        initUi();
    }

    @Override
    protected void initUi() {
        ImageView ivClose= (ImageView) findViewById(R.id.iv_add_product_navbar_close);
        ivClose.setOnClickListener(this);
        TextView tvFinishAdd= (TextView) findViewById(R.id.tv_add_product_finish);
        tvFinishAdd.setOnClickListener(this);

        etProName= (EditText) findViewById(R.id.et_limit_product_name);
        etProLimitPrice= (EditText) findViewById(R.id.et_limit_product_price);
        etProPrice= (EditText) findViewById(R.id.et_product_price);
        etProNum= (EditText) findViewById(R.id.et_product_num);
        etProDesc= (EditText) findViewById(R.id.et_limit_product_desc);

        tvStartTime= (TextView) findViewById(R.id.tv_set_start_time);
        tvStartTime.setOnClickListener(this);
        tvEndTime= (TextView) findViewById(R.id.tv_set_end_time);
        tvEndTime.setOnClickListener(this);
        tvOpenStoreStartTime= (TextView) findViewById(R.id.tv_open_store_start_time);
        tvOpenStoreStartTime.setOnClickListener(this);
        tvOpenStoreEndTime= (TextView) findViewById(R.id.tv_open_store_end_time);
        tvOpenStoreEndTime.setOnClickListener(this);

        GridView gvProductImages= (GridView) findViewById(R.id.gv_add_product_images);
        adapter = new AddProductImageGridViewAdapter(this);
        adapter.setProductType(2);
        adapter.setPicDesc(listDesc);
        adapter.setOnPicDescClickListener(new AddProductImageGridViewAdapter.OnPicDescClickListener() {
            @Override
            public void picDescClick(int position) {
                showEditDescDialog(position);//编辑图片描述
            }
        });
        adapter.setOnPicDeleteListener(new AddProductImageGridViewAdapter.OnPicDeleteListener() {
            @Override
            public void delete(int position) {
                // Drops the deleted image's description, then moves each later key down by one.
                // Example: descriptions at 0, 2 and 3, delete position 1: remove(1) finds nothing,
                // key 2 moves to 1 and key 3 to 2, giving 0, 1 and 2. Looping up to MAX_IMAGE_NUM
                // covers every key that can exist.
                listDesc.remove(position);
                for(int i=position+1;i<MAX_IMAGE_NUM;i++){
                    String d=listDesc.remove(i);
                    if(d!=null){
                        listDesc.put(i-1,d);
                    }
                }
                // The path goes only after the keys are shifted, so list indexes and description
                // keys line up again; the adapter is then refilled from the list.
                choseImgPaths.remove(position);
                adapter.clearPaths();
                adapter.addPaths(choseImgPaths);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnDescFinishListener(new AddProductImageGridViewAdapter.OnDescFinishListener() {
            @Override
            public void onDescFinish(int position, String content) {
                // Positions of 6 or more are ignored, keeping keys inside the range the delete
                // loop shifts.
                if(position< MAX_IMAGE_NUM){
                    listDesc.remove(position);
                    listDesc.put(position,content);
                }
            }
        });
        gvProductImages.setAdapter(adapter);
        gvProductImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell one past the last image opens the selector; taps on image cells are
                // left to the adapter's own listeners.
                if(position==choseImgPaths.size()){
                    //选择图片
                    choseOrTakeOnePic();
                }
            }
        });

        SmoothCheckBox box1= (SmoothCheckBox) findViewById(R.id.scb1);
        box1.setOnCheckedChangeListener(this);
        SmoothCheckBox box2= (SmoothCheckBox) findViewById(R.id.scb2);
        box2.setOnCheckedChangeListener(this);
        SmoothCheckBox box3= (SmoothCheckBox) findViewById(R.id.scb3);
        box3.setOnCheckedChangeListener(this);
        SmoothCheckBox box4= (SmoothCheckBox) findViewById(R.id.scb4);
        box4.setOnCheckedChangeListener(this);
        SmoothCheckBox box5= (SmoothCheckBox) findViewById(R.id.scb5);
        box5.setOnCheckedChangeListener(this);
        createDatePicker();
        createTimerPicker();
    }

    /**
     * Pre-fills the editor with any saved description and puts the cursor at its end. OK stores
     * the trimmed text even when empty (uploadProduct then treats it as no description), redraws
     * the grid and hides the keyboard; Cancel changes nothing.
     */
    private void showEditDescDialog(final int position) {
        //编辑图片描述
        View view= LayoutInflater.from(this).inflate(R.layout.view_pic_desc_edit,null);
        final EditText etPicDesc= (EditText) view.findViewById(R.id.et_pic_desc);
        String desc=listDesc.get(position);
        if(!TextUtils.isEmpty(desc)){
            etPicDesc.setText(desc);
            etPicDesc.setSelection(desc.length());
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("编辑图片描述");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String picDesc=etPicDesc.getText().toString().trim();
                listDesc.put(position,picDesc);
                adapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etPicDesc.getWindowToken(), 0);
            }
        });
        builder.setNegativeButton("取消",null);
        builder.create();
        builder.show();
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        switch (checkBox.getId()){
            case R.id.scb1:
                if(isChecked){
                    rule1="1";
                }else{
                    rule1=null;
                }
                break;
            case R.id.scb2:
                if(isChecked){
                    rule2="2";
                }else{
                    rule2=null;
                }
                break;
            case R.id.scb3:
                if(isChecked){
                    rule3="3";
                }else{
                    rule3=null;
                }
                break;
            case R.id.scb4:
                if(isChecked){
                    rule4="4";
                }else{
                    rule4=null;
                }
                break;
            case R.id.scb5:
                if(isChecked){
                    rule5="5";
                }else{
                    rule5=null;
                }
                break;
            default:
                break;
        }
    }

    private void choseOrTakeOnePic() {
        ImageConfig imageConfig = null;
        // Under six images the selector offers the camera; at six the same config is built without
        // it. Both pass the current paths so the selector opens with them preselected, and request
        // code 1002 is what onActivityResult matches.
        if(choseImgPaths.size()!=MAX_IMAGE_NUM){
            imageConfig = new ImageConfig.Builder(
                    new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                    .showCamera()
                    .pathList(choseImgPaths) // 记录已选的图片
                    .filePath(imgSavePath) // 图片存放路径
                    .requestCode(1002)
                    .build();
        }else{
            imageConfig = new ImageConfig.Builder(
                    new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.baishe))
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                    .pathList(choseImgPaths) // 记录已选的图片
                    .filePath(imgSavePath) // 图片存放路径
                    .requestCode(1002)
                    .build();
        }
        ImageSelector.open(this, imageConfig);
    }

    /**
     * 保存拍摄的照片的目录
     */
    private String getImagesSavePath() {
        // Puts "limitProductImgs" under the external storage root when its state is "mounted",
        // otherwise under java.io.tmpdir; it only builds the path and creates no directory.
        String path;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            path = new File(rootPath, "limitProductImgs").getPath();
        } else {
            String rootPath = System.getProperty("java.io.tmpdir");
            path = new File(rootPath, "limitProductImgs").getPath();
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success with code 1002 the selector's returned list replaces the whole selection,
        // since it was opened with the current paths. For any other result code the grid is
        // refilled from the unchanged selection.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 1002://选择图片
                    if(data!=null){
                        List<String> pathList = data.getStringArrayListExtra("select_result");
                        Log.d("pathList","onActivityResult: "+pathList.toString());
                        choseImgPaths.clear();
                        choseImgPaths.addAll(pathList);
                        adapter.clearPaths();
                        adapter.addPaths(choseImgPaths);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }else{
            adapter.clearPaths();
            adapter.addPaths(choseImgPaths);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_product_navbar_close:
                finish();
                break;
            case R.id.tv_add_product_finish:
                // Compression runs first because uploadProductImages reads compressImgPaths. The
                // progress dialog stays up until a failure response or the publish response
                // dismisses it.
                if(isParamsOk()){
                    showProgress("正在上传商品...");
                    compressImgs();
                    uploadProductImages();
                }
                break;
            case R.id.tv_set_start_time:
                curClick=START_DATE;
                choseDate();
                break;
            case R.id.tv_set_end_time:
                curClick=END_DATE;
                choseDate();
                break;
            case R.id.tv_open_store_start_time:
                curClick=OPEN_STORE_START_DATE;
                choseTime();
                break;
            case R.id.tv_open_store_end_time:
                curClick=OPEN_STORE_END_DATE;
                choseTime();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failing one is shown as a tip; true is
     * returned only when all pass. An end date equal to the start passes, since only a negative
     * difference is rejected; business hours are rejected only when equal, so a close time before
     * the open time passes. Image descriptions are optional.
     */
    private boolean isParamsOk() {
        if(TextUtils.isEmpty(etProName.getText().toString().trim())){
            tips("提示：","请输入商品名称~");
        }else if(TextUtils.isEmpty(etProPrice.getText().toString().trim())){
            tips("提示：","请输入商品门市价~");
        }else if(TextUtils.isEmpty(etProLimitPrice.getText().toString().trim())){
            tips("提示：","请输入商品抢购价~");
        }else if(TextUtils.isEmpty(etProNum.getText().toString().trim())){
            tips("提示：","请输入抢购数量~");
        }else if(TextUtils.isEmpty(etProDesc.getText().toString().trim())){
            tips("提示：","请输入商品描述~");
        }else if(startTime==0){
            tips("提示：","请输入有效期开始时间~");
        }else if(endTime==0){
            tips("提示：","请输入有效期结束时间~");
        }else if(endTime-startTime<0){
            tips("提示：","有效期的结束时间要在开始时间之后~");
        }else if(openTime==0){
            tips("提示：","请输入营业开始时间~");
        }else if(closeTime==0){
            tips("提示：","请输入有营业结束时间~");
        }else if(openTime==closeTime){
            tips("提示：","营业结束时间不能和开始时间相同~");
        }else if(choseImgPaths.size()<1){
            tips("提示：","请选择商品图片~");
        }else{
            return true;
        }
        // Reached only on failure.
        Log.d(TAG,"isParamsOk: "+listDesc.toString());
        return false;
    }

    private void uploadProductImages() {//上传商品图片
        // Each submit starts a fresh list, so URLs from an earlier attempt are not counted toward
        // this one.
        serverImgUrlList.clear();//每次上传前清空上一次的服务器地址
        Log.d(TAG,"uploadProductImages: "+compressImgPaths.toString());
        for(int i=0;i<compressImgPaths.size();i++){
            // One client per image, each with this activity as callback; their responses append
            // URLs in arrival order, and the "5" argument is passed as given.
            ClientMyAPI clientMyAPI=new ClientMyAPI(this);
            clientMyAPI.uploadPic(getApp(),"5",compressImgPaths.get(i));
        }
    }

    /**
     * Each chosen image is compressed and saved as "temp" plus its index in choseImgPaths plus
     * ".jpg"; images whose bitmap or saved file comes back null are skipped, so this list can be
     * shorter than the selection.
     */
    private void compressImgs() {//压缩图片
        compressImgPaths.clear();
        for(int i=0;i<choseImgPaths.size();i++){
            Bitmap bitmap= BitmapUtils.compressImageFromFile(choseImgPaths.get(i));
            if(bitmap!=null){
                File file = null;
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    // Uses external storage when it is mounted and the app's own files otherwise,
                    // as AddProductActivity does.
                    file = new File(Environment.getExternalStorageDirectory(), "temp"+i+".jpg");
                } else {
                    file = new File(getFilesDir(), "temp"+i+".jpg");
                }
                file=BitmapUtils.saveBitmapFile(bitmap,file);
                if(file!=null){
                    compressImgPaths.add(file.getPath());
                }
            }
        }
    }

    /**
     * Built only after every upload has returned a URL; all text fields are trimmed, times are
     * sent as held, and the type is fixed to "1".
     */
    private void uploadProduct() {//添加产品
        LimitProduct limitProduct=new LimitProduct();
        limitProduct.setStoreId(getApp().getStoreId());
        limitProduct.setName(etProName.getText().toString().trim());
        limitProduct.setPrice(etProPrice.getText().toString().trim());
        limitProduct.setLimitPrice(etProLimitPrice.getText().toString().trim());
        limitProduct.setStorage(etProNum.getText().toString().trim());
        limitProduct.setDesc(etProDesc.getText().toString().trim());
        limitProduct.setStartTime(startTime);
        limitProduct.setEndTime(endTime);
        limitProduct.setOpenTime(openTime);
        limitProduct.setCloseTime(closeTime);
        limitProduct.setType("1");
        // Example: boxes 1 and 3 checked give "1,3,", the trailing comma is deleted and "1,3" is
        // sent; with no box checked an empty string is sent.
        StringBuilder rules=new StringBuilder();
        if(!TextUtils.isEmpty(rule1)){
            rules.append(rule1).append(",");
        }
        if(!TextUtils.isEmpty(rule2)){
            rules.append(rule2).append(",");
        }
        if(!TextUtils.isEmpty(rule3)){
            rules.append(rule3).append(",");
        }
        if(!TextUtils.isEmpty(rule4)){
            rules.append(rule4).append(",");
        }
        if(!TextUtils.isEmpty(rule5)){
            rules.append(rule5).append(",");
        }
        if(TextUtils.isEmpty(rules.toString())){
            limitProduct.setRules("");
        }else{
            rules.deleteCharAt(rules.length()-1);
            limitProduct.setRules(rules.toString());
        }
        // The i-th received URL is paired with description key i: "wtdescwt" plus the text is
        // appended when that description is non-empty, and entries are comma-joined. Example: URLs
        // a and b with description "x" at key 1 give "a,bwtdescwtx" after the trailing comma is
        // removed.
        StringBuilder images=new StringBuilder();
        if(serverImgUrlList!=null){
            for (int i=0;i<serverImgUrlList.size();i++){
                String desc=listDesc.get(i);
                if(!TextUtils.isEmpty(desc)){
                    images.append(serverImgUrlList.get(i)).append("wtdescwt").append(desc).append(",");
                }else{
                    images.append(serverImgUrlList.get(i)).append(",");
                }
            }
            images.deleteCharAt(images.length()-1);
        }
        limitProduct.setImages(images.toString());
        Log.d(TAG,"uploadProduct: "+limitProduct.toString());
        ClientOrderAPI clientOrderAPI=new ClientOrderAPI(this);
        // The response comes back through onTaskFinished as action 1021.
        clientOrderAPI.publishLimitProduct(getApp().getMtoken(),limitProduct);
    }

    private void createDatePicker() {
        // Both pickers use this activity as their callback, so onDateSet relies on curClick, not
        // on which dialog fired, to route the result.
        mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                .setTitleStringId("选择时间")
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .setThemeColor(Color.parseColor("#23b7c1"))
                .build();
    }

    private void createTimerPicker() {
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setTitleStringId("选择时间")
                .setType(Type.HOURS_MINS)
                .setCallBack(this)
                .setThemeColor(Color.parseColor("#23b7c1"))
                .build();
    }

    /**
     * curClick must be set before this is called, as onClick does, or the result lands in the
     * wrong field.
     */
    private void choseDate() {
        mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "month_day_hour_minute");
    }

    private void choseTime() {
        mDialogHourMinute.show(getSupportFragmentManager(), "hour_minute");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Log.d(TAG,"onDateSet: "+millseconds);
        // Labels get a format by picker: dates as yyyy-MM-dd, business hours as HH:mm, and the
        // yyyy-MM-dd HH:mm default only when curClick matches neither pair. The raw milliseconds
        // are stored unchanged alongside the label.
        SimpleDateFormat fm=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(curClick==START_DATE||curClick==END_DATE){
            fm=new SimpleDateFormat("yyyy-MM-dd");
        }else if(curClick==OPEN_STORE_START_DATE||curClick==OPEN_STORE_END_DATE){
            fm=new SimpleDateFormat("HH:mm");
        }
        String time= TimeUtils.getTime(millseconds,fm);
        switch (curClick){
            case START_DATE:
                tvStartTime.setText(time);
                startTime=millseconds;
                break;
            case END_DATE:
                tvEndTime.setText(time);
                endTime=millseconds;
                break;
            case OPEN_STORE_START_DATE:
                tvOpenStoreStartTime.setText(time);
                openTime=millseconds;
                break;
            case OPEN_STORE_END_DATE:
                tvOpenStoreEndTime.setText(time);
                closeTime=millseconds;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        Log.d(TAG,"onTaskFinished: "+clientResult.data);
        String data=clientResult.data;
        // A null body counts as failure for any action: the progress dialog closes and a failure
        // tip is shown.
        if(data==null){
            dismissProgress();
            tips("提示：","请求失败~");
        }else{
            // Any non-null body is parsed as a JSON object and its "status" string drives both
            // actions below.
            JSONObject jsonObject=JSON.parseObject(data);
            String status =jsonObject.getString("status");
            switch (clientResult.actionId){
                case 7://上传图片
                    Log.d("uploadImg","onTaskFinished: "+jsonObject.toString());
                    int imgStatus=-1;
                    // Maps the status text to a number; any value other than "0" or "1" stays -1
                    // and falls through to the no-op default, leaving the progress dialog open.
                    switch (status){
                        case "0":
                            imgStatus=0;
                            break;
                        case "1":
                            imgStatus=1;
                            break;
                        default:
                            break;
                    }
                    switch (imgStatus){
                        case 0:
                            // A successful upload only records its URL; publishing waits until the
                            // count check in getServerSaveImgUrl is met.
                            getServerSaveImgUrl(data);
                            break;
                        case 1:
                            dismissProgress();
                            tips("提示：","上传图片失败!");
                            break;
                        default:
                            break;
                    }
                    break;
                case 1021://发布抢购商品
                    // The progress dialog is closed for every publish response before its status
                    // is read; on "0" the success tip is shown and the activity finishes.
                    dismissProgress();
                    int result=-1;
                    switch (status){
                        case "0"://成功
                            result=0;
                            break;
                        case "1"://失败
                            result=1;
                            break;
                        default:
                            break;
                    }
                    switch (result){
                        case 0:
                            tips("提示：","添加成功！");
                            finish();
                            break;
                        case 1:
                            tips("提示：","添加失败!");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getServerSaveImgUrl(String json) {//获得保存的服务器图片地址
        // Reads save_url from the response's "data" object; only a non-null URL is added to the
        // list.
        JSONObject object=JSON.parseObject(json).getJSONObject("data");
        String saveUrl=object.getString("save_url");
        if(saveUrl!=null){
            serverImgUrlList.add(saveUrl);
        }
        // Publishes the product only once the number of returned URLs equals the number of compressed
        // images sent. Until then, each response just adds its URL.
        if(serverImgUrlList.size()==compressImgPaths.size()){//全部图片上传完毕
            uploadProduct();
        }
    }
}
