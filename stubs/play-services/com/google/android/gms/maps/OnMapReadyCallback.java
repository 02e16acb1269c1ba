// Stand-in for Google Maps' OnMapReadyCallback (Play services is not on this host): told when the stand-in map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
