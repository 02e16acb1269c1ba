// Stand-in for the fused location LocationCallback (Play services is not on this host): apps override
// onLocationResult to receive fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
