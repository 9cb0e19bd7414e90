// Stand-in for the AMap search SDK, which is not served: what every route path has.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A path of a route: its length in metres and the time it takes in seconds.
 */
public abstract class Path implements Parcelable {
    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    Path(Parcel in) {
        distance = in.readFloat();
        duration = in.readLong();
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
    }
}
