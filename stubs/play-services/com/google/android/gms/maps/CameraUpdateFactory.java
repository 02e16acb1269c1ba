// Stand-in for Google Maps' CameraUpdateFactory (Play services is not on this host): builds camera
// moves to a point, or to the centre of bounds with a zoom estimated for a 1080x1920 px (xxhdpi) map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final int MAP_WIDTH_PX = 1080;
    private static final int MAP_HEIGHT_PX = 1920;
    // At zoom 0 the whole Web-Mercator world is 256 dp wide; each zoom level doubles it. The
    // assumed screen has 3 px per dp (xxhdpi).
    private static final double WORLD_SIZE_PX = 256 * 3;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);

        // Share of the world's width and height the bounds take up.
        double widthShare = (ne.longitude - sw.longitude) / 360;
        double heightShare = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);

        double zoomForWidth = log2((MAP_WIDTH_PX - 2 * padding) / (WORLD_SIZE_PX * widthShare));
        double zoomForHeight = log2((MAP_HEIGHT_PX - 2 * padding) / (WORLD_SIZE_PX * heightShare));
        float zoom = (float) Math.min(zoomForWidth, zoomForHeight);
        return new CameraUpdate(centre, Math.max(0f, Math.min(MAX_ZOOM, zoom)));
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
