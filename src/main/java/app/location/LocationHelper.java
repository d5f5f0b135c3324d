/*
 * Produces the device's rough position as a {longitude, latitude, type} array, rounded to two
 * decimals. getLocationInfo answers at once from the best provider's last known location, or else
 * from a cached "longitude_latitude_type" string in PreferenceStore. It also starts background
 * requests, a one-shot LocationManager listener and a Google Play services current-location task,
 * which only refresh that cached string, so their results show up in later calls. The
 * locationListener field tracks whether LocationManager updates are active and is cleared once the
 * first fix arrives.
 */
package app.location;

import logging.AppLogger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;

import appcontext.AppContextHolder;
import storage.PreferenceStore;

/**
 * open the location server to get the current position
 */

public class LocationHelper {

    /**
     * Taken from AppContextHolder at construction; every public path returns early while it is
     * null.
     */
    private Context context;
    private static LocationHelper instance;
    private LocationUpdateListener locationListener;

    private LocationHelper() {
        context = AppContextHolder.getContext();
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without doing anything when Google Play services is unavailable; otherwise asks the
     * fused provider for one balanced-power fix.
     */
    @SuppressLint("MissingPermission")
    private void requestGmsLocation() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // This token never reports cancellation and registers no listener, so the request runs
        // until it succeeds or fails.
        Task<Location> currentLocationTask = fusedLocationProviderClient.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationToken() {
            @Override
            @NonNull
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                return this;
            }

            @Override
            public boolean isCancellationRequested() {
                return false;
            }
        });
        currentLocationTask.addOnSuccessListener(location -> {
            // A null location or the exact point 0,0 is treated as no fix and leaves the cache
            // untouched.
            if (location == null || (location.getLongitude() == 0 && location.getLatitude() == 0)) {
                AppLogger.logger.debug("getGMSLocationInfo: location is null");
                return;
            }

            try {
                double longitude = roundTo2(location.getLongitude());
                double latitude = roundTo2(location.getLatitude());
                double type = 2;

                AppLogger.logger.debug("getGMSLocationInfo: " +
                        "Longitude=" + location.getLongitude() +
                        "  Latitude" + location.getLatitude() +
                        "  type" + type);
                // Stored with type 2, and since type is a double the string reads like
                // "120.15_30.28_2.0".
                PreferenceStore.getInstance().putString("PREFERENCE_KEY_LOCATION", longitude + "_" + latitude + "_" + type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).addOnFailureListener(e -> {
            AppLogger.logger.error("getGMSLocationInfo: fail " + e.getMessage());
        });
    }

    /**
     * Rounds to two decimals by scaling up, rounding to the nearest whole number and scaling back,
     * e.g. 1.236 becomes 123.6, then 124, then 1.24.
     */
    private static double roundTo2(double value) {
        return (double) Math.round(value * 100) / 100;
    }

    /**
     * Receives LocationManager updates; after the first usable fix it caches it with type 1 and
     * unregisters itself, so each registration yields at most one cached value.
     */
    class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (context == null || location == null || location.getLongitude() == 0 && location.getLatitude() == 0) {
                return;
            }

            double longitude = 0, latitude = 0, type = 1;
            try {
                longitude = roundTo2(location.getLongitude());
                latitude = roundTo2(location.getLatitude());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogger.logger.debug("getGMSLocationInfo onLocationChanged: " +
                    "Longitude=" + longitude +
                    "   Latitude=" + latitude
                    + ", type= 0");
            PreferenceStore.getInstance().putString("PREFERENCE_KEY_LOCATION", longitude + "_" + latitude + "_" + type);
            removeAndroidUpdates(context);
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
    }

    /**
     * Clearing locationListener lets the next getLocationInfo call register a new listener.
     */
    private void removeAndroidUpdates(Context context) {
        if (locationListener != null && context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    /**
     * 获取当前的经纬度，数组结构为 {longitude，latitude，type}
     */
    public double[] getLocationInfo() {
        // Stays {0, 0, 0} when there is no context, no location permission, no fix and no cached
        // value.
        double[] positionInfo = {0, 0, 0};
        if (context == null) {
            return positionInfo;
        }

        // Either fine or coarse permission is enough to continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logger.error("location permission not granted");
            return positionInfo;
        }

        positionInfo[2] = 0;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        // Any exception skips the rest and returns whatever was filled in so far. A null best
        // provider skips only the last known location and the LocationManager updates.
        try {
            //从可用的位置提供器中，匹配以上标准的最佳提供器
            String provider = locationManager.getBestProvider(criteria, true);
            //获得location
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
            AppLogger.logger.debug("location: " + location);
            if (location != null && !(location.getLongitude() == 0 && location.getLatitude() == 0)) {
                positionInfo[0] = roundTo2(location.getLongitude());
                positionInfo[1] = roundTo2(location.getLatitude());
                positionInfo[2] = 3; //network
                AppLogger.logger.debug("getAndroidLocationInfo Network: Longitude=" + positionInfo[0] + "  Latitude=" + positionInfo[1] + "  type=" + positionInfo[2]);
            } else {
                String positionStr = PreferenceStore.getInstance().getString("PREFERENCE_KEY_LOCATION");
                // The cached string is split on "_", e.g. "120.15_30.28_2.0" gives longitude
                // 120.15, latitude 30.28 and type 2.
                if (!TextUtils.isEmpty(positionStr) && positionStr.contains("_")) {
                    positionInfo[0] = Double.parseDouble(positionStr.split("_")[0]);
                    positionInfo[1] = Double.parseDouble(positionStr.split("_")[1]);
                    positionInfo[2] = Double.parseDouble(positionStr.split("_")[2]);
                    AppLogger.logger.debug("getAndroidLocationInfo Cache: Longitude=" + positionInfo[0] + "  Latitude=" + positionInfo[1] + "  type=" + positionInfo[2]);
                }
            }

            // Registers a listener only when none is active, asking for updates at most every 3000
            // ms or every 10 m of movement.
            if (locationListener == null && provider != null) {
                locationListener = new LocationUpdateListener();
                AppLogger.logger.debug("getGMSLocationInfo: start location updates");
                locationManager.requestLocationUpdates(provider, 3000, 10, locationListener);
            }
            // Starts a fresh Play services request on every call that gets this far, even when a
            // value was already found.
            requestGmsLocation();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logger.error("getAndroidLocationInfo Exception: " + e.getMessage());
        }
        return positionInfo;
    }
}
