// Stand-in for the AMap search SDK, which is not served: what walk, drive and bus steps share.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One stretch of a path: the road it follows and the points that draw it.
 */
abstract class RouteStep implements Parcelable {
    private final String road;
    private final List<LatLonPoint> polyline;

    RouteStep(String road, List<LatLonPoint> polyline) {
        this.road = road;
        this.polyline = polyline;
    }

    RouteStep(Parcel in) {
        road = in.readString();
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    public String getRoad() {
        return road;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(road);
        dest.writeTypedList(polyline);
    }
}
