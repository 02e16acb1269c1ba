/*
 * Builds the Google Maps pieces the traffic screen needs: a marker icon for each traffic event and
 * a camera update that frames the whole country. getMarkerImage tries three icon sources in turn,
 * from cheapest to most costly, and returns null if none gives a result. luxembourgCameraUpdate
 * turns the GPSUtil extreme points into padded bounds.
 */
package lu.velvino.police.ui.traffic.google

import android.graphics.BitmapFactory

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.nostra13.universalimageloader.core.ImageLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import lu.velvino.police.api.TrafficEvent
import lu.velvino.police.helper.GPSUtil
import lu.velvino.police.helper.TrafficDrawable

/**
 * Resolves the marker icon: a bundled drawable matching the file name first,
 * then the image loader's disk cache, and finally a synchronous download on the IO dispatcher.
 */
suspend fun getMarkerImage(trafficEvent: TrafficEvent): BitmapDescriptor? {
    if (!trafficEvent.icon_url.isNullOrBlank()) {
        // The last path segment is the file name, so ".../icons/camera.png" is looked up as
        // "camera.png".
        val segments = trafficEvent.icon_url.split("/")
        if (segments.isNotEmpty()) {
            val drawable = TrafficDrawable.getFromFilename(segments[segments.size - 1])
            if (drawable != null) return BitmapDescriptorFactory.fromResource(drawable.resId)
        }
        // The disk cache is keyed by icon_url exactly as the event gives it.
        val f = ImageLoader.getInstance().diskCache[trafficEvent.icon_url]
        if (f != null && f.exists()) {
            val bitmap = BitmapFactory.decodeFile(f.path)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        } else {
            val bitmap = withContext(Dispatchers.IO) {
                val fixedImageAddress = trafficEvent.icon_url.replace("http:", "https:")
                return@withContext ImageLoader.getInstance().loadImageSync(fixedImageAddress)
            }
            // If the synchronous load yields no bitmap, control falls through to the null return.
            if (bitmap != null) {
                return BitmapDescriptorFactory.fromBitmap(bitmap)
            }
        }
    }
    // Null is also returned when icon_url is null or blank.
    return null
}

/**
 * Fits the camera to Luxembourg's extreme points with 50 pixels of padding.
 */
fun luxembourgCameraUpdate(): CameraUpdate {
    val bounds = LatLngBounds.builder()
    // Each point widens the builder, so the result is the smallest box holding all extreme points.
    for (point in GPSUtil.LUXEMBOURG_EXTREME_POINTS) {
        bounds.include(LatLng(point.latitude, point.longitude))
    }
    return CameraUpdateFactory.newLatLngBounds(bounds.build(), 50)
}
