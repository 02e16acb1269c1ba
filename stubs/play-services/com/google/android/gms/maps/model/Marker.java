// Stand-in for Google Maps' Marker (Play services is not on this host): a marker kept in the map's
// list, with the options it was added with plus its tag and visibility.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float rotation;
    private boolean visible;
    private Object tag;

    /** Made by GoogleMap.addMarker; mapMarkers is the map's list that remove() takes it out of. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.rotation = options.rotation;
        this.visible = options.visible;
    }

    public void remove() {
        mapMarkers.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon the marker was added with, or null for the default marker (the stand-in's way to read it back). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
