// Stand-in for Google Play services maps (play-services-maps), which can't be had here. It places
// points with the Web Mercator projection (256 dp tiles): the camera target sits at the centre of
// the map view inside its padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int[] padding;
    private final float density;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.density = density;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256.0 * density * Math.pow(2.0, camera.zoom);
        double cx = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        double cy = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        double x = cx + (worldX(location) - worldX(camera.target)) * scale;
        double y = cy + (worldY(location) - worldY(camera.target)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng p) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
