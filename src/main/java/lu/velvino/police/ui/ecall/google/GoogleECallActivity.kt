/*
 * Shows a Google map inside the e-call screen and feeds device positions from the fused location
 * provider into the inherited location holder. The map fragment is added in onCreate, but
 * googleMap is set only once the map is ready, so each map call made before then is skipped by the
 * null-safe access. startLocationUpdates creates the provider and posts the last known position,
 * then a new one about every second through locationCallback; stopLocationUpdates detaches that
 * callback. A SecurityException from missing location permission is caught and dropped.
 */
package lu.velvino.police.ui.ecall.google

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

import lu.velvino.police.ui.ecall.ECallActivity

class GoogleECallActivity : ECallActivity() {
    private var googleMap: GoogleMap? = null
    private var locationProvider: FusedLocationProviderClient? = null

    /**
     * Starts from a fixed point at zoom 9 and turns off all gestures, so only updateMapPosition
     * and gotoMyLocation move the camera.
     */
    private val mapReadyCallback = OnMapReadyCallback { map ->
        googleMap = map
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(49.7354161, 6.1308760), 9f))
        map.uiSettings.setAllGesturesEnabled(false)
        map.uiSettings.isMyLocationButtonEnabled = false
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val locations = locationResult.locations
            // Only the first location of each batch is posted.
            location.postValue(locations[0])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = SupportMapFragment()
        // A new map fragment replaces whatever the container holds, even after a recreation, and
        // its map arrives later through mapReadyCallback.
        supportFragmentManager.beginTransaction().replace(binding.mapContainer.id, fragment).commit()
        fragment.getMapAsync(mapReadyCallback)
    }

    override fun updateMapPosition(location: Location?) {
        // A null position leaves the camera where it is.
        location ?: return
        val camera = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), ZOOM_LEVEL)
        googleMap?.moveCamera(camera)
        try {
            // Turning on the my-location layer throws SecurityException without location
            // permission, but the camera has already moved by then.
            googleMap?.isMyLocationEnabled = true
        } catch (ignored: SecurityException) {

        }
    }

    @SuppressLint("MissingPermission")
    override fun startLocationUpdates() {
        val locationRequest = LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(
            1000
        )

        try {
            if (locationProvider == null) {
                locationProvider = LocationServices.getFusedLocationProviderClient(this)
            }
            locationProvider?.lastLocation?.addOnCompleteListener {
                try {
                    // it.result throws when the lookup failed, so nothing is posted in that case;
                    // a lookup that succeeds with no known position posts null.
                    location.postValue(it.result)
                } catch (ignored: Exception) {
                }
            }
            locationProvider?.requestLocationUpdates(locationRequest, locationCallback, null)
            googleMap?.isMyLocationEnabled = true
        } catch (ignored: SecurityException) {
        }
    }

    override fun stopLocationUpdates() {
        locationProvider?.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingPermission")
    override fun gotoMyLocation() {
        // The provider exists only after startLocationUpdates has run. Without it, or without
        // fine-location permission, the permission is requested instead and the call ends.
        if (locationProvider == null || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_LOCATION)
            return
        }
        try {
            locationProvider?.lastLocation?.addOnCompleteListener {
                // With no known last position the camera stays where it is.
                val myLocation = it.result ?: return@addOnCompleteListener
                val gotoMyLocation = LatLng(myLocation.latitude, myLocation.longitude)
                googleMap?.apply {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(gotoMyLocation, ZOOM_LEVEL))
                }
            }
        } catch (ignored: SecurityException) {
        }
    }
}
