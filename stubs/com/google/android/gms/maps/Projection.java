// Stand-in for Google Maps (play-services-maps, a map service): screen points to places, by the Web Mercator
// projection around the camera (256 dp for the whole world at zoom 0, doubling with each zoom level).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final float zoom;
    private final int width;
    private final int height;
    private final float density;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, zoom) * density;
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double sinLat = Math.sin(Math.toRadians(target.latitude));
        double centerX = (target.longitude + 180.0) / 360.0 * size;
        double centerY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size;
        double x = centerX + (point.x - width / 2.0);
        double y = centerY + (point.y - height / 2.0);
        double longitude = x / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
