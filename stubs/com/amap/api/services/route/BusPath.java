// Stand-in for the AMap search SDK, which is not served: a bus path with its steps.
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

/**
 * Keeps only distance, duration and steps, without the AMap class's cost or walking-distance
 * getters.
 */
public class BusPath extends Path {
    private final List<BusStep> steps;

    BusPath(float distance, long duration, List<BusStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    private BusPath(Parcel in) {
        super(in);
        steps = in.createTypedArrayList(BusStep.CREATOR);
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel source) {
            return new BusPath(source);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
