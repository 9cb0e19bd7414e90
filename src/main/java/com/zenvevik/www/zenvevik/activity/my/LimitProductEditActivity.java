/*
 * Edits a limited-sale product. It fills the form from a StoreGood.DataEntity passed in the
 * intent, and collects validity dates, opening hours, up to six images with per-image
 * descriptions, and five rule checkboxes. Clicks, picker callbacks and checkbox callbacks all
 * write into shared fields (the four times, the rule strings, the image lists and listDesc), which
 * later steps read. Submission runs as a chain: isParamsOk, then compressImgs, then one uploadPic
 * per compressed file. Each reply reaches onTaskFinished, which hands the body to
 * getServerSaveImgUrl; once as many URLs as chosen images have arrived, uploadProduct builds the
 * LimitProduct from the form and those URLs.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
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

/**
 * Acts as its own listener for clicks, upload results, picker dates and checkbox changes, so each
 * callback dispatches on the view id, the actionId or curClick.
 */
public class LimitProductEditActivity extends BaseActivity implements View.OnClickListener,
        ClientCallBack, OnDateSetListener, SmoothCheckBox.OnCheckedChangeListener {

    private static final String TAG = "AddLimitSaleProduct";
    /**
     * Both pickers call back into this activity; curClick tells onDateSet which field the chosen
     * value belongs to.
     */
    private TimePickerDialog mDialogHourMinute;
    private TimePickerDialog mDialogMonthDayHourMinute;

    private AddProductImageGridViewAdapter adapter;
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
     * Each rule field holds its checkbox's digit string while checked and null otherwise;
     * uploadProduct joins the non-empty ones.
     */
    private String rule1;
    private String rule2;
    private String rule3;
    private String rule4;
    private String rule5;

    /**
     * Caps the number of chosen images and also bounds the description keys in listDesc to 0
     * through 5.
     */
    private static final int MAX_IMAGE_NUM = 6;

    /**
     * Computed in the field initializer, so it runs when the activity object is constructed,
     * before onCreate; getImagesSavePath touches no Context, only Environment and a system
     * property.
     */
    private String imgSavePath = getImagesSavePath();
    /**
     * Which time label opened the picker; -1 until one of the four labels is clicked.
     */
    private int curClick = -1;
    private static final int START_DATE = 0;
    private static final int END_DATE = 1;
    private static final int OPEN_STORE_START_DATE = 2;
    private static final int OPEN_STORE_END_DATE = 3;
    /**
     * Local paths picked by the user, in grid order; the grid and listDesc both index by position
     * in this list.
     */
    private ArrayList<String> choseImgPaths = new ArrayList<>();
    /**
     * Paths of the compressed copies; a list shorter than choseImgPaths means a compression or
     * save failed.
     */
    private ArrayList<String> compressImgPaths = new ArrayList<>();
    /**
     * Remote URLs returned by the image uploads, appended in the order the replies arrive.
     */
    private List<String> serverImgUrlList = new ArrayList<>();
    /**
     * Maps an image index to its description; keys must stay in step with choseImgPaths, which is
     * why deletion shifts them.
     */
    private HashMap<Integer,String> listDesc = new HashMap<>();
    /**
     * All four times are in milliseconds; 0 means not yet set, and that is what isParamsOk checks.
     */
    private long startTime;
    private long endTime;
    private long openTime;
    private long closeTime;
    private StoreGood.DataEntity mProductInfo;
    public static final String PRODUCT_INFO = "product_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_limit_sale_product);

        // Intent data must be read before initUi, because initUi fills the form from mProductInfo.
        getIntentData();
        initUi();
    }

    /**
     * Null when the extra is missing, in which case initUi leaves the form and the times empty.
     */
    private void getIntentData() {
        mProductInfo = (StoreGood.DataEntity) getIntent().getSerializableExtra(PRODUCT_INFO);
    }

    @Override
    protected void initUi() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_add_product_navbar_close);
        ivClose.setOnClickListener(this);
        TextView tvFinishAdd = (TextView) findViewById(R.id.tv_add_product_finish);
        tvFinishAdd.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑商品");
        etProName = ((EditText) findViewById(R.id.et_limit_product_name));
        etProLimitPrice = ((EditText) findViewById(R.id.et_limit_product_price));
        etProPrice = ((EditText) findViewById(R.id.et_product_price));
        etProNum = ((EditText) findViewById(R.id.et_product_num));
        etProDesc = ((EditText) findViewById(R.id.et_limit_product_desc));
        tvStartTime = ((TextView) findViewById(R.id.tv_set_start_time));
        tvStartTime.setOnClickListener(this);
        tvEndTime = ((TextView) findViewById(R.id.tv_set_end_time));
        tvEndTime.setOnClickListener(this);
        tvOpenStoreStartTime = ((TextView) findViewById(R.id.tv_open_store_start_time));
        tvOpenStoreStartTime.setOnClickListener(this);
        tvOpenStoreEndTime = ((TextView) findViewById(R.id.tv_open_store_end_time));
        tvOpenStoreEndTime.setOnClickListener(this);
        GridView gvProductImages = (GridView) findViewById(R.id.gv_add_product_images);
        adapter = new AddProductImageGridViewAdapter(this);
        adapter.setProductType(2);
        adapter.setOnPicDeleteListener(new AddProductImageGridViewAdapter.OnPicDeleteListener() {
            @Override
            public void delete(int position) {
                // Removes the description at position and moves each later key down by one so keys
                // keep matching image indices; e.g. with descriptions at 0, 1 and 2 and position 1
                // deleted, 0 stays and the old 2 moves to key 1. The adapter is then refilled from
                // the shortened path list.
                listDesc.remove(position);
                for (int i = position + 1; i < MAX_IMAGE_NUM; i++) {
                    String desc = listDesc.remove(i);
                    if (desc != null) {
                        listDesc.put(i - 1, desc);
                    }
                }
                choseImgPaths.remove(position);
                adapter.clearPaths();
                adapter.addPaths(choseImgPaths);
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnDescFinishListener(new AddProductImageGridViewAdapter.OnDescFinishListener() {
            @Override
            public void onDescFinish(int position, String content) {
                // Descriptions for positions past the sixth image are ignored; put replaces any
                // earlier text for the same image.
                if (position < MAX_IMAGE_NUM) {
                    //更新listDesc
                    listDesc.remove(position);
                    listDesc.put(position,content);
                }
            }
        });

        gvProductImages.setAdapter(adapter);
        gvProductImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 最后一格为添加图片
                if (position == choseImgPaths.size()) {
                    // With three images chosen, cell 3 is the add cell; clicks on image cells
                    // start nothing here.
                    choseOrTakeOnePic();
                }
            }
        });

        // Each of the five boxes reports through onCheckedChanged, which maps its id to one rule
        // field.
        SmoothCheckBox scb1 = (SmoothCheckBox) findViewById(R.id.scb1);
        scb1.setOnCheckedChangeListener(this);
        SmoothCheckBox scb2 = (SmoothCheckBox) findViewById(R.id.scb2);
        scb2.setOnCheckedChangeListener(this);
        SmoothCheckBox scb3 = (SmoothCheckBox) findViewById(R.id.scb3);
        scb3.setOnCheckedChangeListener(this);
        SmoothCheckBox scb4 = (SmoothCheckBox) findViewById(R.id.scb4);
        scb4.setOnCheckedChangeListener(this);
        SmoothCheckBox scb5 = (SmoothCheckBox) findViewById(R.id.scb5);
        scb5.setOnCheckedChangeListener(this);

        // Without passed product info, the times stay 0 and the labels keep their layout text, so
        // every time must be picked before submitting.
        if (mProductInfo!=null){
            //show storeGood
            etProName.setText(mProductInfo.getName());
            etProLimitPrice.setText(mProductInfo.getPrice());
            etProPrice.setText(mProductInfo.getM_price());
            etProNum.setText(mProductInfo.getStorage());
            etProDesc.setText(mProductInfo.getDescription());
            // Server times are in seconds, so they are multiplied by 1000 to get milliseconds.
            // Long.parseLong throws NumberFormatException on a null or non-numeric value. The
            // labels and startTime, endTime, openTime and closeTime are all filled from these values.
            startTime = Long.parseLong(mProductInfo.getF_start_time()) * 1000;
            endTime = Long.parseLong(mProductInfo.getF_end_time()) * 1000;
            openTime = Long.parseLong(mProductInfo.getO_start_time()) * 1000;
            closeTime = Long.parseLong(mProductInfo.getO_end_time()) * 1000;
            // Dates show only the day and opening hours only hour and minute, matching the formats
            // onDateSet uses for the same labels.
            tvStartTime.setText(TimeUtils.getTime(startTime,new SimpleDateFormat("yyyy-MM-dd")));
            tvEndTime.setText(TimeUtils.getTime(endTime,new SimpleDateFormat("yyyy-MM-dd")));
            tvOpenStoreStartTime.setText(TimeUtils.getTime(openTime,new SimpleDateFormat("HH:mm")));
            tvOpenStoreEndTime.setText(TimeUtils.getTime(closeTime,new SimpleDateFormat("HH:mm")));
        }

        // Both pickers are built once here and reused for every label click.
        createDatePicker();
        createTimerPicker();
    }

    /**
     * Opens the image selector with the current selection passed in as pathList, using request
     * code 1002. The two configurations differ only in showCamera: the camera entry is offered
     * while fewer than MAX_IMAGE_NUM images are chosen and left out once six are chosen.
     */
    private void choseOrTakeOnePic() {

        ImageConfig imageConfig;
        if (choseImgPaths.size() != MAX_IMAGE_NUM) {

            imageConfig
                    = new ImageConfig.Builder(
                    // 图片加载器
                    new GlideLoader())
                    // 状态栏的颜色
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    // 标题的背景颜色
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    // 提交按钮字体的颜色
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    // 标题颜色
                    .titleTextColor(getResources().getColor(R.color.baishe))
                            // 多选，最多 MAX_IMAGE_NUM 张
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                            // 使用相机
                    .showCamera()
                            // 已选图片的路径
                    .pathList(choseImgPaths)
                            // 图片的保存路径
                    .filePath(imgSavePath)
                            // 请求码
                    .requestCode(1002)
                    .build();
        } else {
            imageConfig
                    = new ImageConfig.Builder(
                    // 图片加载器
                    new GlideLoader())
                    // 状态栏的颜色
                    .steepToolBarColor(getResources().getColor(R.color.zuti))
                    // 标题的背景颜色
                    .titleBgColor(getResources().getColor(R.color.zuti))
                    // 提交按钮字体的颜色
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    // 标题颜色
                    .titleTextColor(getResources().getColor(R.color.baishe))
                            // 多选，最多 MAX_IMAGE_NUM 张
                    .mutiSelectMaxSize(MAX_IMAGE_NUM)
                            // 已选图片的路径
                    .pathList(choseImgPaths)
                            // 图片的保存路径
                    .filePath(imgSavePath)
                            // 请求码
                    .requestCode(1002)
                    .build();
        }

        ImageSelector.open(LimitProductEditActivity.this, imageConfig);
    }

    /**
     * Day-precision picker, used for the validity start and end dates.
     */
    private void createDatePicker() {
        mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                .setTitleStringId("选择时间")
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .setThemeColor(Color.parseColor("#23b7c1"))
                .build();
    }

    /**
     * Hour-and-minute picker, used for the opening and closing times.
     */
    private void createTimerPicker() {
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setTitleStringId("选择时间")
                .setType(Type.HOURS_MINS)
                .setCallBack(this)
                .setThemeColor(Color.parseColor("#23b7c1"))
                .build();
    }

    private void choseDate() {
        mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "month_day_hour_minute");
    }
    private void choseTime() {
        mDialogHourMinute.show(getSupportFragmentManager(), "hour_minute");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_product_navbar_close:
                // Closing finishes the activity without sending any request.
                finish();
                break;
            case R.id.tv_add_product_finish:
                if (isParamsOk()) {
                    showProgress("正在上传商品...");
                    // Compression runs on the calling thread before any upload starts; if any
                    // image fails to compress or save, the two lists differ in length and nothing
                    // is uploaded.
                    compressImgs();
                    if (compressImgPaths.size() == choseImgPaths.size()) {
                        uploadProductImages();
                    } else {
                        dismissProgress();
                        tips("提示：","上传图片失败!");
                    }
                }
                break;
            case R.id.tv_set_start_time:
                // curClick must be set before the dialog opens, because onDateSet reads it to
                // route the result.
                curClick = START_DATE;
                choseDate();
                break;
            case R.id.tv_set_end_time:
                curClick = END_DATE;
                choseDate();
                break;
            case R.id.tv_open_store_start_time:
                curClick = OPEN_STORE_START_DATE;
                choseTime();
                break;
            case R.id.tv_open_store_end_time:
                curClick = OPEN_STORE_END_DATE;
                choseTime();
                break;
        }
    }

    /**
     * Fires one upload request per compressed file, each through its own ClientMyAPI with this
     * activity as callback, and replies come back one by one through onTaskFinished. The URL list
     * is cleared first so a second submit does not count URLs left over from an earlier one.
     */
    private void uploadProductImages() {
        serverImgUrlList.clear();
        for (int i = 0; i < compressImgPaths.size(); i++) {
            ClientMyAPI clientMyAPI = new ClientMyAPI(this);
            clientMyAPI.uploadPic(getApp(),"5",compressImgPaths.get(i));
        }
    }

    /**
     * Rebuilds compressImgPaths from choseImgPaths. Each copy is named temp plus its index, e.g.
     * temp0.jpg for the first image, so a later run overwrites the files of an earlier one. An
     * image that cannot be decoded or saved is skipped, which leaves the list shorter.
     */
    private void compressImgs() {
        compressImgPaths.clear();
        for (int i = 0; i < choseImgPaths.size(); i++) {
            Bitmap bitmap = BitmapUtils.compressImageFromFile(choseImgPaths.get(i));
            if (bitmap!=null){
                File fileImg = null;
                // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted external
                // storage, the files go under the app cache directory instead.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    fileImg = new File(Environment.getExternalStorageDirectory(),"temp"+i+".jpg");
                } else {
                    fileImg = new File(getCacheDir(),"temp"+i+".jpg");
                }
                File file1 = BitmapUtils.saveBitmapFile(bitmap, fileImg);
                if (file1!=null){
                    compressImgPaths.add(file1.getPath());
                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order and shows a tip for the first one that fails, returning
     * true only when all pass. A time of 0 counts as unset. An end date equal to the start passes,
     * since only a negative difference is rejected, and the opening and closing times are not
     * compared with each other.
     */
    private boolean isParamsOk() {
        if (TextUtils.isEmpty(etProName.getText().toString().trim())) {
            tips("提示：","请输入商品名称~");
        } else if (TextUtils.isEmpty(etProPrice.getText().toString().trim())) {
            tips("提示：","请输入商品门市价~");
        } else if (TextUtils.isEmpty(etProLimitPrice.getText().toString().trim())) {
            tips("提示：","请输入商品抢购价~");
        } else if (TextUtils.isEmpty(etProNum.getText().toString().trim())) {
            tips("提示：","请输入抢购数量~");
        } else if (TextUtils.isEmpty(etProDesc.getText().toString().trim())) {
            tips("提示：","请输入商品描述~");
        } else if (startTime == 0) {
            tips("提示：","请输入有效期开始时间~");
        } else if (endTime == 0) {
            tips("提示：","请输入有效期结束时间~");
        } else if (endTime - startTime < 0) {
            tips("提示：","有效期的结束时间要在开始时间之后~");
        } else if (openTime == 0) {
            tips("提示：","请输入营业开始时间~");
        } else if (closeTime == 0) {
            tips("提示：","请输入有营业结束时间~");
        } else if (choseImgPaths.size() < 1){
            tips("提示：","请选择商品图片~");
        } else {
            return true;
        }
        Log.d(TAG, "isParamsOk: "+listDesc.toString());
        return false;

    }

    /**
     * Directory handed to the image selector for its saved files: limitProductImgs under external
     * storage when it is mounted, otherwise under the JVM temporary directory.
     */
    private String getImagesSavePath() {
        String path;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            path = new File(rootPath,"limitProductImgs").getPath();
        } else {
            String rootPath = System.getProperty("java.io.tmpdir");
            path = new File(rootPath,"limitProductImgs").getPath();
        }
        return path;
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        Log.d(TAG, "onTaskFinished: "+clientResult.data);
        String data = clientResult.data;
        if (data==null){
            dismissProgress();
            tips("提示：","请求失败~");
        }else {
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            switch (clientResult.actionId){
                // 上传图片
                case 7:
                    Log.d("uploadImg", "onTaskFinished: "+jsonObject.toString());
                    switch (status) {
                        case "0":
                            getServerSaveImgUrl(data);
                            break;
                        case "1":
                            dismissProgress();
                            tips("提示：","上传图片失败!");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Reads data.save_url from the reply, and a missing URL stops the flow with a tip. Otherwise
     * the URL is kept, and once the count reaches the number of chosen images, e.g. on the third
     * successful reply for three images, uploadProduct runs.
     */
    private void getServerSaveImgUrl(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject data = jsonObject.getJSONObject("data");
        String saveUrl= data.getString("save_url");
        if (saveUrl!=null){
            serverImgUrlList.add(saveUrl);
        } else {
            dismissProgress();
            tips("提示：","上传图片失败!");
            return;
        }
        if (serverImgUrlList.size() == choseImgPaths.size()){
            uploadProduct();
        }
    }

    /**
     * Assembles a LimitProduct from the trimmed form text, the four millisecond times, the checked
     * rules and the uploaded image URLs, then logs it.
     */
    private void uploadProduct() {
        LimitProduct limitProduct = new LimitProduct();
        //包括名称、售价、描述、图片、有效期时间、营业时间、优惠规则等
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
        // Rules become a comma list of checked digits with the trailing comma removed, e.g. boxes
        // 1 and 3 checked give "1,3"; with none checked the rules are an empty string.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(rule1)){
            builder.append(rule1).append(",");
        }
        if (!TextUtils.isEmpty(rule2)){
            builder.append(rule2).append(",");
        }
        if (!TextUtils.isEmpty(rule3)){
            builder.append(rule3).append(",");
        }
        if (!TextUtils.isEmpty(rule4)){
            builder.append(rule4).append(",");
        }
        if (!TextUtils.isEmpty(rule5)){
            builder.append(rule5).append(",");
        }
        if (TextUtils.isEmpty(builder.toString())){
            limitProduct.setRules("");
        } else {
            builder.deleteCharAt(builder.length()-1);
            limitProduct.setRules(builder.toString());
        }
        // Pairs each URL with the description at the same list index as url#desc#text, or gives
        // the bare URL when there is none; e.g. URLs A and B with description x at index 0 give
        // A#desc#x,B. Cutting the trailing comma needs at least one URL, which holds because this
        // runs only after one URL per chosen image and isParamsOk requires at least one image.
        StringBuilder stringBuilder = new StringBuilder();
        if (serverImgUrlList!=null){
            for (int i = 0; i < serverImgUrlList.size(); i++) {
                String desc = listDesc.get(i);
                if (!TextUtils.isEmpty(desc)){
                    stringBuilder.append(serverImgUrlList.get(i)).append("#desc#").append(desc).append(",");
                } else {
                    stringBuilder.append(serverImgUrlList.get(i)).append(",");
                }
            }
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }
        limitProduct.setImages(stringBuilder.toString());
        Log.d(TAG, "uploadProduct: "+limitProduct.toString());
    }
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (curClick == START_DATE || curClick == END_DATE) {
            fm  = new SimpleDateFormat("yyyy-MM-dd");
        } else if (curClick == OPEN_STORE_START_DATE || curClick == OPEN_STORE_END_DATE){
            fm  = new SimpleDateFormat("HH:mm");
        }
        String time = TimeUtils.getTime(millseconds, fm);
        switch (curClick) {
            case START_DATE:
                tvStartTime.setText(time);
                startTime = millseconds;
                break;
            case END_DATE:
                tvEndTime.setText(time);
                endTime = millseconds;
                break;
            case OPEN_STORE_START_DATE:
                tvOpenStoreStartTime.setText(time);
                openTime = millseconds;
                break;
            case OPEN_STORE_END_DATE:
                tvOpenStoreEndTime.setText(time);
                closeTime = millseconds;
                break;
        }
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        switch (checkBox.getId()){
            case R.id.scb1:
                if (isChecked){
                    rule1 = "1";
                } else {
                    rule1 = null;
                }
                break;
            case R.id.scb2:
                if (isChecked){
                    rule2 = "2";
                } else {
                    rule2 = null;
                }
                break;
            case R.id.scb3:
                if (isChecked){
                    rule3 = "3";
                } else {
                    rule3 = null;
                }
                break;
            case R.id.scb4:
                if (isChecked){
                    rule4 = "4";
                } else {
                    rule4 = null;
                }
                break;
            case R.id.scb5:
                if (isChecked){
                    rule5 = "5";
                } else {
                    rule5 = null;
                }
                break;
        }
    }
}
