// Stand-in for the AMap location SDK, which is not served: the options of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Shortest repeat interval the client accepts, in milliseconds.
     */
    private static final long MIN_INTERVAL = 1000;

    public enum AMapLocationMode {
        /**
         * Uses every location provider the device has.
         */
        Hight_Accuracy
    }

    private boolean onceLocation;
    private boolean onceLocationLatest;
    private long interval = 2000;

    /**
     * Hight_Accuracy is the only mode, and the client always asks every provider.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    /**
     * With true the client delivers one result and stops.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /**
     * With true a single location takes the most accurate of the fixes from the last 3 seconds
     * instead of simply the newest one.
     */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    /**
     * Time between two results of a repeating location, in milliseconds.
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(interval, MIN_INTERVAL);
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
