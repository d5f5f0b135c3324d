/*
 * Keeps one shared LocationListener registered with whichever of the GPS and network providers
 * exist. Each fix goes through onFix, which updates the inside flag while a geofence is watched
 * and then hands the fix to the page callback. startLocating serves the page and startGeofence the
 * scene, but both register the same listener, so stopGeofence ends the page's updates too.
 * setGeofence has to come before startGeofence, which does nothing without an area.
 */
package com.mm.android.selronia.ims.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import geo.GeofenceArea;

/**
 * The phone's position for the geofence page and the geofence a smart scene watches: location
 * fixes go to the page's callback, and while a geofence runs each fix says whether the phone is
 * inside its area. One per app.
 */
public class GeofenceManager {
    public interface LocationCallback {
        void onLocation(Location location);
    }

    private static final GeofenceManager INSTANCE = new GeofenceManager();

    private LocationCallback locationCallback;
    private GeofenceArea geofence;
    private boolean watching;
    /**
     * Boxed so null can mean not yet known; it goes back to null whenever the area changes or
     * watching stops, so an answer for an old area is not read as current.
     */
    private Boolean inside;
    /**
     * Made on the first getAddress and reused, so every lookup shares its single worker thread.
     */
    private GeofenceAddress addressLookup;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    public static GeofenceManager getInstance() {
        return INSTANCE;
    }

    public void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    /**
     * Hands the last known fix to the callback at once (null when there is none or no permission),
     * then asks for updates.
     */
    public void startLocating() {
        Location last = null;
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                for (String provider : providers(manager)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the newest of the providers' last fixes by time: a fix stamped 2000 ms
                    // beats one stamped 1000 ms, and a null fix is passed over.
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
                requestUpdates(manager);
            } catch (SecurityException e) {
                // Without location permission any fix found so far is dropped, and the callback
                // still gets null.
                last = null;
            }
        }
        // Reached even when there is no LocationManager, so each call gives the callback one
        // answer, possibly null; while watching, this also sets inside from the last fix.
        onFix(last);
    }

    public void getAddress(LatLng latLng, GeofenceAddress.AddressCallback callback) {
        if (addressLookup == null) {
            addressLookup = new GeofenceAddress(AppContextHolder.getContext());
        }
        addressLookup.lookUp(latLng, callback);
    }

    public void setGeofence(GeofenceArea area) {
        geofence = area;
        inside = null;
    }

    public GeofenceArea getGeofence() {
        return geofence;
    }

    public void startGeofence() {
        if (geofence == null) {
            return;
        }
        watching = true;
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                requestUpdates(manager);
            } catch (SecurityException e) {
                // watching is set before the request so a refused request can turn it off again.
                watching = false;
            }
        }
    }

    public void stopGeofence() {
        watching = false;
        inside = null;
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    /**
     * Null until a fix has been seen while the geofence runs.
     */
    public Boolean isInside() {
        return inside;
    }

    private void onFix(Location location) {
        if (watching && geofence != null && location != null) {
            // contains is given latitude then longitude; fixes that come while not watching leave
            // inside as it was.
            inside = geofence.contains(location.getLatitude(), location.getLongitude());
        }
        if (locationCallback != null) {
            locationCallback.onLocation(location);
        }
    }

    private LocationManager locationManager() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Only providers this device offers are used, GPS first and then network; whether a
            // provider is switched on is not checked.
            if (manager.getAllProviders().contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private void requestUpdates(LocationManager manager) {
        // Removing first keeps one registration per provider when startLocating and startGeofence
        // both run; updates come on the main looper with a 10-second minimum interval and a
        // 10-metre minimum distance.
        manager.removeUpdates(listener);
        for (String provider : providers(manager)) {
            manager.requestLocationUpdates(provider, 10000L, 10f, listener, Looper.getMainLooper());
        }
    }
}
