package geo;

import android.location.Location;

/**
 * A circular area for a smart scene's geofence: its centre and its radius in metres.
 */
public class GeofenceArea {
    private final double longitude;
    private final double latitude;
    private final int range;

    public GeofenceArea(double longitude, double latitude, int range) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.range = range;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getRange() {
        return range;
    }

    /**
     * A place on the circle's edge counts as inside.
     */
    public boolean contains(double latitude, double longitude) {
        float[] results = new float[1];
        Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, results);
        return results[0] <= range;
    }
}
