package lu.velvino.police.ui.traffic.google

import android.graphics.BitmapFactory

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.nostra13.universalimageloader.core.ImageLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import lu.velvino.police.api.TrafficEvent
import lu.velvino.police.helper.TrafficDrawable

/**
 * Resolves the marker icon: a bundled drawable matching the file name first,
 * then the image loader's disk cache, and finally a synchronous download on the IO dispatcher.
 */
suspend fun getMarkerImage(trafficEvent: TrafficEvent): BitmapDescriptor? {
    if (!trafficEvent.icon_url.isNullOrBlank()) {
        // Kotlin's split takes a literal delimiter, so this splits on a backslash followed by a
        // slash, not on "/"; with no such pair the whole URL is one segment.
        val segments = trafficEvent.icon_url.split("\\/")
        if (segments.isNotEmpty()) {
            // The last segment is used as the file name to look up a bundled drawable.
            val drawable = TrafficDrawable.getFromFilename(segments[segments.size - 1])
            if (drawable != null) return BitmapDescriptorFactory.fromResource(drawable.resId)
        }
        val f = ImageLoader.getInstance().diskCache[trafficEvent.icon_url]
        if (f != null && f.exists()) {
            val bitmap = BitmapFactory.decodeFile(f.path)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        } else {
            val bitmap = withContext(Dispatchers.IO) {
                // Only the first dispatch uses https; the disk cache lookup above still keys on
                // the URL as given.
                val fixedImageAddress = trafficEvent.icon_url.replace("http:", "https:")
                return@withContext ImageLoader.getInstance().loadImageSync(fixedImageAddress)
            }
            if (bitmap != null) {
                return BitmapDescriptorFactory.fromBitmap(bitmap)
            }
        }
    }
    // A blank or missing icon URL, or a failed download, yields null so the map falls back to its
    // default marker.
    return null
}
