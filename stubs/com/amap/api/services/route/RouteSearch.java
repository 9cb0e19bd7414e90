// Stand-in for the AMap search SDK, which is not served: route search computed from the two points alone.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Gives one path per search: the straight line between the two points, its great-circle length,
 * and a time from a plain speed per mode (a bus adds a wait at the stop). Results reach the
 * listener on the main thread with code 1000; a query without both points gets 1901 and no result.
 */
public class RouteSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INVALID_PARAMETER = 1901;
    /**
     * Speeds in metres per second, and the wait for a bus in seconds.
     */
    private static final double WALK_SPEED = 1.2;
    private static final double DRIVE_SPEED = 10;
    private static final double BUS_SPEED = 6;
    private static final long BUS_WAIT = 5 * 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /**
     * This stub ignores the context and works out every route locally from the two points, while
     * the AMap SDK searches routes through its online service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!isValid(fromAndTo)) {
                    listener.onWalkRouteSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(fromAndTo);
                // The AMap service returns road-following paths, often with several steps. This
                // stub always gives one step along the straight line, timed at a fixed walking
                // speed: 1200 m at 1.2 m/s gives 1000 s.
                WalkPath path = new WalkPath(distance, (long) (distance / WALK_SPEED),
                        Collections.singletonList(new WalkStep("步行", line(fromAndTo))));
                listener.onWalkRouteSearched(new WalkRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), CODE_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!isValid(fromAndTo)) {
                    listener.onDriveRouteSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(fromAndTo);
                DrivePath path = new DrivePath(distance, (long) (distance / DRIVE_SPEED),
                        Collections.singletonList(new DriveStep("驾车", line(fromAndTo))));
                listener.onDriveRouteSearched(new DriveRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), CODE_SUCCESS);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!isValid(fromAndTo)) {
                    listener.onBusRouteSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(fromAndTo);
                // A bus route here is a single straight step, where the AMap service plans real
                // lines and transfers. Its time is a fixed 300 s wait plus the distance at 6 m/s,
                // so 3000 m gives 300 + 500 = 800 s.
                BusPath path = new BusPath(distance, BUS_WAIT + (long) (distance / BUS_SPEED),
                        Collections.singletonList(new BusStep("公交", line(fromAndTo))));
                listener.onBusRouteSearched(new BusRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), CODE_SUCCESS);
            }
        });
    }

    private static boolean isValid(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.getFrom() != null && fromAndTo.getTo() != null;
    }

    /**
     * Great-circle length between the two points in metres.
     */
    private static float distance(FromAndTo fromAndTo) {
        float[] results = new float[1];
        Location.distanceBetween(fromAndTo.getFrom().getLatitude(), fromAndTo.getFrom().getLongitude(),
                fromAndTo.getTo().getLatitude(), fromAndTo.getTo().getLongitude(), results);
        return results[0];
    }

    private static List<LatLonPoint> line(FromAndTo fromAndTo) {
        return Arrays.asList(fromAndTo.getFrom(), fromAndTo.getTo());
    }
}
