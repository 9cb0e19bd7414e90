/*
 * Reads a QR code from an image file and acts on its text. The path comes either from the
 * "image_path" extra at creation or from a single album pick returned to onActivityResult.
 * decodeImage runs the static decode on a worker thread, then closes the progress dialog and
 * passes the text to dealResult on the UI thread. dealResult checks for a store id first and then
 * for the "mobile" prefix, which starts a user search whose reply is handled in onTaskFinished.
 * Opening a store or a found user finishes this screen; any other text stays shown in tvResult.
 */
package com.zenvevik.www.zenvevik.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.my.FriendDetailsActivity;
import com.zenvevik.www.zenvevik.activity.my.SearchUserActivity;
import com.zenvevik.www.zenvevik.activity.order.PayByQRActivity;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.User;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.utils.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫: decodes a QR code from a picture, chosen in the album or named by the extra
 * "image_path". A store code (it names store_id) opens PayByQRActivity for that store; a user
 * code ("mobile" + phone, see MyQRcodeActivity) opens that user's details; other text is shown.
 * The decoded text is also set as result extra "result".
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, ClientCallBack {

    /**
     * Callers pass a file path under this key so that image is decoded right away, without opening
     * the album.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String RESULT = "result";
    /**
     * The request code given to ImageSelector and checked in onActivityResult, so results from
     * other requests are ignored.
     */
    private static final int REQUEST_CODE_PICK = 1002;
    /**
     * Captures the digits that follow "store_id" and any run of =, :, quotes or spaces. For
     * example, both store_id=42 and "store_id":"42" give group 1 = "42".
     */
    private static final Pattern STORE_ID = Pattern.compile("store_id[=:\"' ]*(\\d+)");
    private static final String USER_PREFIX = "mobile";
    //解码前把图片缩到这个边长以内
    private static final int MAX_SIDE = 1024;

    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initUi();
        // The extra is optional; without it the screen waits for the album button.
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(path)) {
            decodeImage(path);
        }
    }

    @Override
    protected void initUi() {
        initTitle("扫一扫");
        tvResult = (TextView) findViewById(R.id.tv_capture_result);
        findViewById(R.id.btn_capture_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_capture_album:
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.zuti))
                        .titleBgColor(getResources().getColor(R.color.zuti))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .requestCode(REQUEST_CODE_PICK)
                        .build();
                ImageSelector.open(this, imageConfig);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK && data != null) {
            // ImageSelector returns the picked paths under "select_result". Single-select mode is
            // used, so only the first path is decoded.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                decodeImage(pathList.get(0));
            }
        }
    }

    private void decodeImage(final String path) {
        showProgress("正在识别...");
        // Decoding a large bitmap is slow, so it runs off the UI thread. The result goes back
        // through runOnUiThread because dealResult touches views and starts activities.
        new Thread() {
            @Override
            public void run() {
                final String text = decode(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        dealResult(text);
                    }
                });
            }
        }.start();
    }

    /**
     * @return 二维码的内容, 图片读不出或没有二维码时为 null
     */
    static String decode(String path) {
        // A missing file, an unreadable image, or a QR code ZXing cannot find or read throws; any
        // exception caught here becomes null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            readBitmap(path, options);
            int sampleSize = 1;
            // Doubles the sample size until both sides fit within MAX_SIDE. For example, 4000×3000
            // goes 1→2→4 and is decoded at about 1000×750. If the bounds pass failed, the sizes
            // are negative and sampleSize stays 1.
            while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = readBitmap(path, options);
            // Null here means the file is not an image BitmapFactory can decode.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are already copied into the int array, so the bitmap can be freed before
            // the slower QR scan.
            bitmap.recycle();
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time searching, which helps with photos and screenshots where
            // the code is small or off-center.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // CHARACTER_SET tells ZXing how to read byte-mode text, so Chinese content decodes
            // correctly.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stream is closed in finally whether or not decoding throws. In bounds-only mode
     * BitmapFactory returns null and fills only the size fields of the options.
     */
    private static Bitmap readBitmap(String path, BitmapFactory.Options options) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    private void dealResult(String text) {
        if (text == null) {
            tvResult.setText("未识别到二维码,请换一张图片~");
            return;
        }
        // The result is set before any navigation, so a caller that started this screen for a
        // result still gets the text when it finishes and opens another.
        setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
        tvResult.setText(text);
        // The store pattern is tested first, so it wins over the user prefix when both could
        // match.
        Matcher matcher = STORE_ID.matcher(text);
        if (matcher.find()) {
            startActivity(new Intent(this, PayByQRActivity.class).putExtra(PayByQRActivity.STORE_ID, matcher.group(1)));
            finish();
        } else if (text.startsWith(USER_PREFIX) && text.length() > USER_PREFIX.length()) {
            showProgress("正在查找...");
            new ClientMyAPI(this).searchUser(getApp().getMtoken(), text.substring(USER_PREFIX.length()));
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // The progress dialog is closed for every result, before the actionId check.
        dismissProgress();
        // Only results with actionId 13 are handled; all others are dropped.
        if (clientResult.actionId != 13) {
            return;
        }
        // Null data is treated as a lost network connection.
        if (clientResult.data == null) {
            tips("提示：", "请检查网络是否连接~");
            return;
        }
        User user = JSON.parseObject(clientResult.data, User.class);
        // A match needs status "0" and a non-empty data list; only the first user in the list is
        // opened.
        if (user != null && TextUtils.equals("0", user.getStatus()) && user.getData() != null && user.getData().size() > 0) {
            startActivity(new Intent(this, FriendDetailsActivity.class).putExtra(SearchUserActivity.USER, user.getData().get(0)));
            finish();
        } else {
            tips("提示：", "没有找到该用户~");
        }
    }
}
