// Stand-in for the AMap search SDK, which is not served: one step of a bus path.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusStep extends RouteStep {

    BusStep(String road, List<LatLonPoint> polyline) {
        super(road, polyline);
    }

    private BusStep(Parcel in) {
        super(in);
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel source) {
            return new BusStep(source);
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
