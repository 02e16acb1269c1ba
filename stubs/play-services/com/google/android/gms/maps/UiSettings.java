// Stand-in for Google Maps' UiSettings (Play services is not on this host): keeps the my-location
// button flag; gestures do not exist on the placeholder map.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    /** The placeholder map has no gestures, so this changes nothing. */
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
