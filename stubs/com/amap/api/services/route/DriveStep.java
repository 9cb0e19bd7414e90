// Stand-in for the AMap search SDK, which is not served: one step of a driving path.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep extends RouteStep {

    DriveStep(String road, List<LatLonPoint> polyline) {
        super(road, polyline);
    }

    private DriveStep(Parcel in) {
        super(in);
    }

    public static final Creator<DriveStep> CREATOR = new Creator<DriveStep>() {
        @Override
        public DriveStep createFromParcel(Parcel source) {
            return new DriveStep(source);
        }

        @Override
        public DriveStep[] newArray(int size) {
            return new DriveStep[size];
        }
    };
}
