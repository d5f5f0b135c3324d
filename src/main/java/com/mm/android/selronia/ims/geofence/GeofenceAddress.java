/*
 * Runs every lookup on one background thread, so answers come back in the order they were asked,
 * and posts each result through a Handler on the main looper.
 */
package com.mm.android.selronia.ims.geofence;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks up the address of a place off the main thread and answers on the main thread. Where the
 * phone has no geocoder, or it finds nothing, the place's coordinates stand as its address.
 */
public class GeofenceAddress {
    public interface AddressCallback {
        void onAddress(String address);
    }

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GeofenceAddress(Context context) {
        // Keeps the application context so a lookup still running after an activity ends does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
    }

    public void lookUp(LatLng latLng, AddressCallback callback) {
        // With no place or no callback nothing is queued, and no answer ever comes.
        if (latLng == null || callback == null) {
            return;
        }
        executor.execute(() -> {
            String address = findAddress(latLng);
            mainHandler.post(() -> callback.onAddress(address));
        });
    }

    private String findAddress(LatLng latLng) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
                // Only the first result's first address line is used; a result with no lines falls
                // through to the coordinates just like an empty list or a geocoder error.
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Locale.US keeps a dot as the decimal separator: latitude 31.2304 and longitude 121.4737
        // give "31.230400, 121.473700".
        return String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }
}
