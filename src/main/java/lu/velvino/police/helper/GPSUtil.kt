/*
 * Holds four Luxembourg extreme points as Location objects, ordered north, east, south, west by
 * their coordinates; the helper sets only latitude and longitude.
 */
package lu.velvino.police.helper

import android.location.Location

object GPSUtil {
    private fun loc(lat : Double, long: Double) : Location { val l = Location(""); l.latitude = lat; l.longitude = long; return l }

    val LUXEMBOURG_EXTREME_POINTS = listOf(
        loc(50.182819,6.024789),
        loc(49.805706,6.530927),
        loc(49.447786,6.041739),
        loc(49.897011,5.735678),
        )
}
