// Stand-in for the AMap search SDK, which is not served: a driving path with its steps.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

/**
 * Keeps only distance, duration and steps, without the AMap class's strategy, tolls and toll
 * distance.
 */
public class DrivePath extends Path {
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    private DrivePath(Parcel in) {
        super(in);
        steps = in.createTypedArrayList(DriveStep.CREATOR);
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(steps);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel source) {
            return new DrivePath(source);
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };
}
