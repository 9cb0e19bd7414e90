/*
 * Reads the device's Wi-Fi IPv4 address and formats it as dotted text.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils {


    private static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 得到手机的IP地址
     * 必须要连接WIFI网络
     *
     * @param mContext 上下文对象
     * @return IP地址，出错时返回错误信息
     */
    public static String getLocalIpAddress(Context mContext) {
        String ipText = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();

            int mIpAddress = wifiinfo.getIpAddress();
            ipText = int2ip(mIpAddress);
        } catch (Exception e) {
            // Any exception produces a fixed message plus the exception text instead of an
            // address. Callers therefore receive a string in both cases and must tell the two
            // apart themselves.
            ipText = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + e.getMessage();
        }
        return ipText;
    }
}
