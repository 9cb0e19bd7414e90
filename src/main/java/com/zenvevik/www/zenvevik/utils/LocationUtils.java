/*
 * Wraps a location client that delivers results in two ways. In one-shot mode, startOnceLocation
 * configures a single high-accuracy fix and registers this object as the client's listener. The
 * first non-null result goes to LocationCompletedListener as a success or a failure, based on its
 * error code. After that, the client is destroyed and dropped. In the other modes, the caller's
 * own AMapLocationListener receives results directly, either at a repeat interval or with options
 * the caller built. The client is created only in the constructor, so one one-shot result ends
 * location use for that instance.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位相关类
 */
public final class LocationUtils implements AMapLocationListener {
    private Context context;
    private AMapLocationClient locationClient;
    /**
     * Set only by alwaysLocation, and used by stopLocation to unregister that listener.
     */
    private AMapLocationListener aMapLocationListener;
    private LocationCompletedListener locationCompletedListener;

    /**
     * 定位完成接口
     */
    public interface LocationCompletedListener {
        void locationSuccess(AMapLocation location);

        void locationFail(AMapLocation location);
    }

    public LocationUtils(Context context) {
        this.context = context;
        locationClient = new AMapLocationClient(context);
    }

    /**
     * 设置定位只定位一次（包含网络连接等待时间）
     */
    public void setOnceLocationOption() {
        // Returns silently when there is no client, for example after a one-shot result has
        // destroyed it.
        if (context == null || locationClient == null) return;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        option.setOnceLocation(true);
        //等待wifi可用或GPS定位结果
        option.setOnceLocationLatest(true);
        locationClient.setLocationOption(option);
    }


    public void alwaysLocation(AMapLocationListener aMapLocationListener, long autoTime) {
        if (aMapLocationListener == null) return;
        this.aMapLocationListener = aMapLocationListener;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //一直定位
        option.setInterval(autoTime);
        locationClient.setLocationListener(aMapLocationListener);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    public void startLocationByOptions(AMapLocationClientOption locationClientOption, AMapLocationListener aMapLocationListener) {
        // Unlike the other start methods, this one throws on missing arguments instead of
        // returning quietly.
        if (locationClientOption == null || aMapLocationListener == null)
            throw new RuntimeException("AMapLocationClientOption or AMapLocationListener cant be null!");
        locationClient.setLocationOption(locationClientOption);
        locationClient.setLocationListener(aMapLocationListener);
        locationClient.startLocation();
    }

    /**
     * 执行设置的定位项目，执行一次定位
     *
     * @param locationCompletedListener
     */
    public void startOnceLocation(LocationCompletedListener locationCompletedListener) {
        // Options must be set before startLocation runs, because startLocation uses whatever
        // options the client already holds.
        setOnceLocationOption();
        startLocation(locationCompletedListener);

    }


    /**
     * 执行设置的定位项目，执行定位
     *
     * @param locationCompletedListener
     */

    public void startLocation(final LocationCompletedListener locationCompletedListener) {
        if (locationClient == null || locationCompletedListener == null) return;
        this.locationCompletedListener = locationCompletedListener;
        // Registering this object routes results through onLocationChanged, so they can be split
        // into success and failure.
        locationClient.setLocationListener(this);
        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Does nothing once onLocationChanged has destroyed the client.
        if (locationClient == null) return;
        locationClient.stopLocation();
        locationClient.stopAssistantLocation();
        locationClient.unRegisterLocationListener(aMapLocationListener);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) return;
        // Error code 0 means a successful fix. Any other code goes to locationFail with the same
        // object, so the caller can read the error.
        if (aMapLocation.getErrorCode() == 0) {
            locationCompletedListener.locationSuccess(aMapLocation);
        } else {
            locationCompletedListener.locationFail(aMapLocation);
        }
        // The client is unregistered, destroyed and nulled after the first result, so each
        // instance reports at most one one-shot fix.
        locationClient.unRegisterLocationListener(this);
        locationClient.onDestroy();
        locationClient = null;
    }
}
