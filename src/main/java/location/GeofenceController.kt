package location

import com.mm.android.selronia.ims.geofence.GeofenceManager

/**
 * Watches the geofence a smart scene set up (entering or leaving an area) while it runs; one per
 * app. The geofence itself is GeofenceManager's.
 */
class GeofenceController private constructor() {

    /** Stops watching the geofence; stopping a stopped controller does nothing. */
    fun stop() {
        GeofenceManager.getInstance().stopGeofence()
    }

    companion object {
        private val INSTANCE = GeofenceController()

        fun getInstance(): GeofenceController = INSTANCE
    }
}
