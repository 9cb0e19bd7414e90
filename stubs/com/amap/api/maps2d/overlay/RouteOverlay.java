// Stand-in for the AMap route overlays, which are not in the served map jar: what the three overlays share.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route on the map: a start marker, an end marker and one line per step. It remembers
 * what it drew so removeFromMap takes exactly that away again.
 */
abstract class RouteOverlay {
    private static final float LINE_WIDTH = 12;
    private static final int SPAN_PADDING = 60;

    private final AMap aMap;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final int lineColor;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    RouteOverlay(AMap aMap, LatLonPoint startPoint, LatLonPoint endPoint, int lineColor) {
        this.aMap = aMap;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.lineColor = lineColor;
    }

    /**
     * The points of each step, in the order of the path.
     */
    abstract List<List<LatLonPoint>> stepLines();

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(startPoint)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(endPoint)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        for (List<LatLonPoint> line : stepLines()) {
            PolylineOptions options = new PolylineOptions().width(LINE_WIDTH).color(lineColor);
            for (LatLonPoint point : line) {
                options.add(toLatLng(point));
            }
            polylines.add(aMap.addPolyline(options));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /**
     * Moves the camera so the start, the end and every step point are in view.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(toLatLng(startPoint));
        builder.include(toLatLng(endPoint));
        for (List<LatLonPoint> line : stepLines()) {
            for (LatLonPoint point : line) {
                builder.include(toLatLng(point));
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
