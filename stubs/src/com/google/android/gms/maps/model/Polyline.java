// Stand-in for Google Play services maps (play-services-maps), which can't be had here: a line
// kept in its GoogleMap's list until remove() or GoogleMap.clear().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> drawnOn;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by GoogleMap.addPolyline; drawnOn is the map's polyline list, which remove() leaves. */
    public Polyline(PolylineOptions options, Collection<Polyline> drawnOn) {
        this.drawnOn = drawnOn;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        drawnOn.remove(this);
    }
}
