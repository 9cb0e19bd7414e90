// Stand-in for the AMap location SDK, which is not served: locates with Android's LocationManager and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks every provider of the device's LocationManager for fixes and hands results to the
 * listeners on the main thread. A single location delivers the best known fix at once; when there
 * is none yet it waits up to WAIT_FOR_FIX for a new one and then reports an error. A repeating
 * location delivers the best known fix, or an error, every interval.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 13;
    private static final long WAIT_FOR_FIX = 30 * 1000;
    private static final long LATEST_WINDOW = 3 * 1000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Location lastFix;
    private boolean started;
    private boolean waited;
    private int errorCode;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastFix = location;
            if (started && option.isOnceLocation()) {
                stopLocation();
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Location best = bestLocation();
            if (option.isOnceLocation()) {
                if (best == null && errorCode != ERROR_NO_PERMISSION && !waited) {
                    waited = true;
                    handler.postDelayed(this, WAIT_FOR_FIX);
                    return;
                }
                stopLocation();
                deliver(best);
            } else {
                deliver(best);
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        stopLocation();
        started = true;
        waited = false;
        if (locationManager != null) {
            long minTime = option.isOnceLocation() ? 0 : option.getInterval();
            for (String provider : locationManager.getAllProviders()) {
                try {
                    locationManager.requestLocationUpdates(provider, minTime, 0, updateListener,
                            Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // This provider cannot be used; the others still report.
                }
            }
        }
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
        if (locationManager != null) {
            locationManager.removeUpdates(updateListener);
        }
    }

    /**
     * The assistant location runs inside a web page, which this client never starts.
     */
    public void stopAssistantLocation() {
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * The newest fix among the last update and every provider's last known location. For a single
     * location with onceLocationLatest it is the most accurate fix of the last 3 seconds instead.
     */
    private Location bestLocation() {
        errorCode = ERROR_NO_LOCATION;
        List<Location> fixes = new ArrayList<>();
        if (lastFix != null) {
            fixes.add(lastFix);
        }
        if (locationManager != null) {
            for (String provider : locationManager.getAllProviders()) {
                try {
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null) {
                        fixes.add(known);
                    }
                } catch (SecurityException e) {
                    errorCode = ERROR_NO_PERMISSION;
                } catch (IllegalArgumentException e) {
                    // The provider went away meanwhile.
                }
            }
        }
        Location newest = null;
        for (Location fix : fixes) {
            if (newest == null || fix.getTime() > newest.getTime()) {
                newest = fix;
            }
        }
        if (newest == null || !option.isOnceLocation() || !option.isOnceLocationLatest()) {
            return newest;
        }
        Location best = newest;
        for (Location fix : fixes) {
            if (fix.getTime() >= newest.getTime() - LATEST_WINDOW && fix.hasAccuracy()
                    && (!best.hasAccuracy() || fix.getAccuracy() < best.getAccuracy())) {
                best = fix;
            }
        }
        return best;
    }

    private void deliver(Location fix) {
        AMapLocation result;
        if (fix != null) {
            result = new AMapLocation(fix);
            fillAddress(result);
        } else {
            result = new AMapLocation("");
            result.setError(errorCode, errorCode == ERROR_NO_PERMISSION
                    ? "缺少定位权限" : "定位失败，没有可用的定位结果");
        }
        // A listener may unregister itself or destroy the client while being called.
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(result);
        }
    }

    /**
     * Fills the address fields from Geocoder. Without Geocoder, or when it finds nothing, they stay
     * empty.
     */
    private void fillAddress(AMapLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        location.setAddress(address.getMaxAddressLineIndex() >= 0 ? orEmpty(address.getAddressLine(0)) : "");
        location.setProvince(orEmpty(address.getAdminArea()));
        location.setCity(orEmpty(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea()));
        location.setDistrict(orEmpty(address.getSubLocality()));
        location.setStreet(orEmpty(address.getThoroughfare()));
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }
}
