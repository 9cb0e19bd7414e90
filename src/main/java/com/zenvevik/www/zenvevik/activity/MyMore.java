/*
 * Shows the installed version and, on tap, compares it with the server version held by the app
 * object, then shows a tip with the outcome. initUi stores versionName, which checkUpdate reuses,
 * so initUi must run before any tap.
 */
package com.zenvevik.www.zenvevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.utils.AppInfoUtils;

/**
 * 更多: 当前版本, 检查更新(与启动页取到的服务器版本号比较)
 */
public class MyMore extends BaseActivity implements View.OnClickListener {

    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_more);
        initUi();
    }

    @Override
    protected void initUi() {
        initTitle("更多");
        versionName = AppInfoUtils.getVersionName(this);
        TextView tvVersion = (TextView) findViewById(R.id.tv_more_version);
        tvVersion.setText("V" + versionName);
        findViewById(R.id.rl_more_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_check_update:
                checkUpdate();
                break;
        }
    }

    /**
     * 版本号去掉点后按整数比较, 同 HomeActivity
     */
    private void checkUpdate() {
        // An empty value means the server version is not known yet, and the check stops with a
        // notice instead of comparing.
        String serverVersion = getApp().getmVersionCode();
        if (TextUtils.isEmpty(serverVersion)) {
            tips("提示：", "暂时无法获取最新版本~");
            return;
        }
        try {
            // Dots are dropped and the rest is read as one integer: "1.2.3" becomes 123, so a
            // local 1.2.3 against a server 1.3.0 gives 123 < 130 and a new version is reported.
            int newCode = Integer.parseInt(serverVersion.replace(".", ""));
            int localCode = Integer.parseInt(versionName.replace(".", ""));
            if (localCode < newCode) {
                tips("提示：", "发现新版本 V" + serverVersion + ",重新打开应用即可更新~");
            } else {
                tips("提示：", "已是最新版本~");
            }
        } catch (NumberFormatException e) {
            tips("提示：", "已是最新版本~");
        }
    }
}
