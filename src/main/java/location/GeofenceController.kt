package location

/**
 * Watches the geofence a smart scene set up (entering or leaving an area) while it runs; one per
 * app.
 */
class GeofenceController private constructor() {
    private var running = false

    /** Stops watching the geofence; stopping a stopped controller does nothing. */
    fun stop() {
        running = false
    }

    companion object {
        private val INSTANCE = GeofenceController()

        fun getInstance(): GeofenceController = INSTANCE
    }
}
