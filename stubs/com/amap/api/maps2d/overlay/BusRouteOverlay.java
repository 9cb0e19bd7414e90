// Stand-in for the AMap route overlays, which are not in the served map jar: draws a bus path on the map.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay extends RouteOverlay {
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(aMap, start, end, 0xFF2E9AE8);
        this.path = path;
    }

    @Override
    List<List<LatLonPoint>> stepLines() {
        List<List<LatLonPoint>> lines = new ArrayList<>();
        for (BusStep step : path.getSteps()) {
            lines.add(step.getPolyline());
        }
        return lines;
    }
}
