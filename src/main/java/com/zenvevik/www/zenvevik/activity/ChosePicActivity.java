/*
 * Lets the user pick up to five product photos, shows them in a grid, and uploads compressed
 * copies to the server. Choosing photos in the picker or deleting one by long press both rebuild
 * the grid from haveChosedPicPaths and call uploadProductImages, which re-uploads the whole
 * current set. Each upload reports back through onTaskFinished, which counts down pendingUploads
 * to close the loading dialog and collects the returned save_url values. The finish button returns
 * the selection count and the collected URLs to the caller.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.GridViewShowChosedPicAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.ui.LoadingDailog;
import com.zenvevik.www.zenvevik.utils.BitmapUtils;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 设置产品图片页面
 */
public class ChosePicActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, ClientCallBack {

    private TextView mNset;
    private RelativeLayout mReturn;

    private GridView gvShowChosedPic;
    private GridViewShowChosedPicAdapter adapter;
    /**
     * 用来保存已经选择好的图片路径，返回数组集合
     */
    private ArrayList<String> haveChosedPicPaths = new ArrayList<>();
    /**
     * 拍照保存照片路径
     */
    private String savePhotoPath;
    private String token;
    private LoadingDailog mloadingDailog;//加载框
    //上传服务器接口成功回传数据
    private ArrayList<String> serverImgUrlList = new ArrayList<>();
    //压缩完成图片路径
    private ArrayList<String> compressImgPaths = new ArrayList<>();
    //尚未返回的上传请求数
    private int pendingUploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before the layout so getPictures can hand it to the picker as the camera save
        // directory.
        savePhotoPath = getSavePhotoDirPath();
        setContentView(R.layout.activity_chose_pic);
        initUi();
        initView();
        initEvent();
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        //完成按钮
        mNset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The count comes from the local selection, while arr holds only the server URLs
                // that have arrived by the time of the click, so the two can differ.
                intent.putExtra("quantity",String.valueOf(haveChosedPicPaths.size()));
                intent.putExtra("arr",serverImgUrlList);
                // The caller receives result code 6 rather than RESULT_OK.
                setResult(6,intent);
                finish();
            }
        });

        //返回按钮
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mloadingDailog = new LoadingDailog(this,R.style.CustomDialog,"正在上传..");
        mNset = (TextView) findViewById(R.id.wancheng);
        mReturn = (RelativeLayout) findViewById(R.id.return_rl991);
    }

    /**
     * 初始化View
     */
    private void initView() {
        gvShowChosedPic = (GridView) findViewById(R.id.gv_show_chosed_pic);
        adapter = new GridViewShowChosedPicAdapter(this);
        gvShowChosedPic.setAdapter(adapter);
    }

    /**
     * 设置监听器
     */
    private void initEvent() {
        gvShowChosedPic.setOnItemClickListener(this);
        gvShowChosedPic.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a tap on the last index of the adapter's path list opens the picker; taps on other
        // positions do nothing.
        if (position == (adapter.getPaths().size() - 1)) {
            getPictures();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press, so onItemClick is not also called for the same
        // touch.
        showDeleteDialog(position);
        return true;
    }

    /**
     * 删除照片的弹框
     * @param position 照片的位置
     */
    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("是否删除该照片？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The grid position is used as an index into haveChosedPicPaths; after
                        // removal the grid is rebuilt from the shortened list.
                        haveChosedPicPaths.remove(position);
                        adapter.clearPaths();
                        adapter.addPaths(haveChosedPicPaths);
                        adapter.notifyDataSetChanged();
                        //按当前图片重新上传
                        mloadingDailog.show();
                        uploadProductImages();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    /**
     * 打开相册并且选择图片
     */
    private void getPictures() {
        ImageConfig imageConfig =
                new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.zuti))
                        .titleBgColor(getResources().getColor(R.color.zuti))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .mutiSelect()
                        .mutiSelectMaxSize(5)
                        .showCamera()
                        .pathList(haveChosedPicPaths)
                        .filePath(savePhotoPath)
                        .requestCode(1002)
                        .build();

        ImageSelector.open(ChosePicActivity.this, imageConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // The picker's result replaces the whole selection rather than adding to it.
            haveChosedPicPaths.clear();
            haveChosedPicPaths.addAll(pathList);
            adapter.clearPaths();
            adapter.addPaths(haveChosedPicPaths);
            adapter.notifyDataSetChanged();

            //上传图片
            mloadingDailog.show();
            uploadProductImages();
        }
    }

    /**
     * 上传产品图片到服务器
     */
    private void uploadProductImages() {
        Log.d("paths", "uploadProductImages: "+haveChosedPicPaths);
        //每次按当前选择的图片重新上传
        compressImgPaths.clear();
        serverImgUrlList.clear();
        //注意:选择图片回传后，是原图片路径，当需要上传的时候，需要压缩图片
        //压缩图片(返回压缩后的图片路径--质量压缩与尺寸压缩)
        for (int i = 0; i < haveChosedPicPaths.size(); i++) {
            // A photo whose compression or save fails is skipped, so fewer uploads than selected
            // photos can go out; e.g. 3 chosen with one failing gives 2 uploads.
            Bitmap compressBitmap = BitmapUtils.compressImageFromFile(haveChosedPicPaths.get(i));
            if (compressBitmap != null) {
                // Each compressed copy is written to the external storage root, named by the
                // current time in milliseconds.
                File compressPhotoPath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                File qualityCompressImgFile = BitmapUtils.saveBitmapFile(compressBitmap, compressPhotoPath);
                if (qualityCompressImgFile != null) {
                    compressImgPaths.add(qualityCompressImgFile.getPath());
                }
            }
        }

        // One pending count per upload; with 2 uploads, the first callback brings it to 1 and the
        // second to 0, which dismisses the dialog. With none, the dialog is closed here because no
        // callback will arrive.
        pendingUploads = compressImgPaths.size();
        if (pendingUploads == 0) {
            mloadingDailog.dismiss();
        }
        //上传压缩好的照片到服务器
        for (int i = 0; i < compressImgPaths.size(); i++) {
            // A new client per photo, each calling back into this activity's onTaskFinished; "5"
            // is passed to uploadPic as its second argument.
            ClientMyAPI mClientUserAPI = new ClientMyAPI(this);
            mClientUserAPI.uploadPic(getApp(), "5", compressImgPaths.get(i));
        }
    }

    /**
     * 获取拍照照片的保存目录
     */
    private String getSavePhotoDirPath() {
        File rootDir;
        // Uses external storage when mounted, otherwise the app's internal files directory, in
        // both cases under "takePhotos".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootDir = new File(Environment.getExternalStorageDirectory(), "takePhotos");
        } else {
            rootDir = new File(getFilesDir(), "takePhotos");
        }

        // Only the path is returned; the directory is not created here.
        return rootDir.getPath();
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        String dataRet = clientResult.data;
        // Only upload callbacks decrement the counter, and the dialog closes once it reaches zero
        // or below, whether or not the request succeeded.
        if (clientResult.actionId == ClientMyAPI.ACTION_UPLOAD_PIC && --pendingUploads <= 0) {
            mloadingDailog.dismiss();
        }
        // A null body means no response arrived; the user gets a toast and nothing is added to the
        // URL list.
        if (dataRet == null) {
            ToastUtil.showToast(this, "网络请求失败~");
        } else {
            JSONObject jsonObject = JSON.parseObject(dataRet);
            String status = jsonObject.getString("status");
            switch (clientResult.actionId) {
                case ClientMyAPI.ACTION_UPLOAD_PIC: {//上传图片
                    Log.d("uploadImg", "onTaskFinished: " + jsonObject.toString());
                    // Both status "1" and "0" are treated as carrying a saved image; any other
                    // status adds nothing.
                    switch (status) {
                        case "1":
                        case "0":
                            getServerSaveImgUrl(dataRet);
                            break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 获取服务器保存图片的路径
     * @param dataRet 上传图片接口返回的结果
     */
    private void getServerSaveImgUrl(String dataRet) {
        JSONObject jsonObject = JSON.parseObject(dataRet);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        // A response without a data object adds no URL, so serverImgUrlList can end up shorter
        // than the number of uploads.
        if (dataObject != null) {
            String saveUrl = dataObject.getString("save_url");
            serverImgUrlList.add(saveUrl);
        }
    }
}
