/*
 * Edits one text field in a mode chosen by the "tab" extra. With "1" the text is a store
 * introduction, returned at once as "jieshao" with result code 1. With "2" the field is prefilled
 * from the "signature" extra and the text is sent to the server with the "token" extra. If the
 * server returns status "0" and the local TokenDao "signature" update succeeds, the text is
 * returned as "qingming" with result code 7.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

public class Store_jieshao_Activity extends BaseActivity {

    private TextView mComplete;
    private RelativeLayout mReturn;
    private TextView mTab_text;
    private EditText mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangdianjieshao);
        initUi();

        // The "tab" extra must be present, because equals is called on it directly; other values
        // leave the default title and an empty field.
        if (getIntent().getStringExtra("tab").equals("1")) {
            mTab_text.setText("商店介绍");
        } else if (getIntent().getStringExtra("tab").equals("2")) {
            mTab_text.setText("修改签名");
            String signature = getIntent().getStringExtra("signature");
            // A missing signature leaves the field empty.
            if (signature != null) {
                mText.setText(signature);
            }

        }


        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the network callback can save and return the same text.
                final String text = mText.getText().toString().trim();
                // Only "1" and "2" act; any other tab value makes the button do nothing.
                switch (getIntent().getStringExtra("tab")) {
                    case "1":
                        Intent intent = new Intent();
                        intent.putExtra("jieshao", text);
                        setResult(1, intent);
                        finish();
                        break;
                    case "2":
                        final String token = getIntent().getStringExtra("token");
                        try {
                            // The token and the new signature are both sent as query parameters of
                            // a GET request.
                            HashMap<String,String> maps = new HashMap<>();
                            maps.put("token",token);
                            maps.put("signature",text);
                            String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/user/user/update-user-info",maps);
                            OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {

                                }
                                @Override
                                public void onResponse(Response response) throws IOException {
                                    String string = response.body().string();
                                    Log.i("tiancao",string+"上帝保佑");
                                    JSONObject jsonObject = JSON.parseObject(string);
                                    String status = jsonObject.getString("status");
                                    // Only status "0" updates local storage; any other status
                                    // leaves the screen open with nothing shown.
                                    if (status.equals("0")) {
                                        TokenDao tokenDao = new TokenDao(Store_jieshao_Activity.this);
                                        // The screen closes with result 7 only when the local
                                        // update reports success; otherwise it stays open.
                                        boolean update = tokenDao.update("signature",text);
                                        if (update) {
                                            Intent intent1 = new Intent();
                                            intent1.putExtra("qingming",text);
                                            setResult(7,intent1);
                                            finish();
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setting a result, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void initUi() {
        mComplete = (TextView) findViewById(R.id.wancheng);
        mTab_text = (TextView) findViewById(R.id.tab_text);
        mReturn = (RelativeLayout) findViewById(R.id.return_rl991);
        mText = (EditText) findViewById(R.id.add_content);

    }
}
