// Stand-in for Google Play services maps (play-services-maps), which can't be had here: a marker
// kept in its GoogleMap's list until remove() or GoogleMap.clear(). getPosition/setPosition also
// serve android.util.Property.of(Marker.class, LatLng.class, "position").
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> drawnOn;
    private volatile LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final float rotation;
    private final boolean draggable;
    private volatile boolean visible;
    private volatile boolean removed;

    /** Made by GoogleMap.addMarker; drawnOn is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> drawnOn) {
        this.drawnOn = drawnOn;
        position = options.position;
        icon = options.icon;
        title = options.title;
        rotation = options.rotation;
        draggable = options.draggable;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The stand-in draws no info windows. */
    public boolean isInfoWindowShown() {
        return false;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            drawnOn.remove(this);
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", title=" + title + ", visible=" + visible + "}";
    }
}
