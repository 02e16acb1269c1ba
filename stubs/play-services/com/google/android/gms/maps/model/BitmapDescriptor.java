// Stand-in for Google Maps' BitmapDescriptor (Play services is not on this host): remembers the
// drawable resource or bitmap a marker icon was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** The drawable resource id, or 0 when made from a bitmap. */
    public final int resourceId;
    /** The bitmap, or null when made from a resource. */
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
