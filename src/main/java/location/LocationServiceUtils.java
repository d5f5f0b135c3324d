/*
 * Reports whether the phone's location service is on, using LocationManagerCompat.
 */
package location;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Whether the phone's location service is switched on.
 */
public final class LocationServiceUtils {
    private LocationServiceUtils() {
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When the system gives no LocationManager, this returns false and does not throw.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
