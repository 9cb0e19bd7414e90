package com.zenvevik.www.zenvevik.config;

import com.amap.api.maps2d.model.LatLng;

/**
 * The business areas the home screens offer. areaNames and latlngs share their index: 0 is the
 * user's current position (taken from the location, so latlngs[0] is null), 1 to 4 the four areas.
 */
public class BusinessAreaInfo {

    public static final LatLng LATLNG_LAI_YOU_LAI = new LatLng(30.660412, 104.063267);
    public static final LatLng LATLNG_JIN_CHENG = new LatLng(30.665835, 104.071852);
    public static final LatLng LATLNG_TAI_ZI = new LatLng(30.657269, 104.078415);
    public static final LatLng LATLNG_XING_GUANG_HUI = new LatLng(30.669504, 104.055631);

    public static final String[] areaNames = {"当前位置", "来又来商圈", "金城广场商圈", "太子步行街商圈", "星光汇商圈"};

    public static final LatLng[] latlngs = {null, LATLNG_LAI_YOU_LAI, LATLNG_JIN_CHENG, LATLNG_TAI_ZI,
            LATLNG_XING_GUANG_HUI};
}
