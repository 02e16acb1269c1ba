/*
 * Implements the map hooks of OfficeActivity with Google Maps. onCreate places a
 * SupportMapFragment in the map container and requests the map. When the map arrives, the callback
 * stores it, installs the marker click handler, sets the camera and only then calls mapReady.
 * Every map operation goes through the nullable googleMap, so calls made before the map is ready
 * do nothing. Turning own location on starts one-second fused updates; turning it off removes them
 * and resets the camera.
 */
package lu.velvino.police.ui.office.google

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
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
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import lu.velvino.police.api.Office
import lu.velvino.police.ui.office.OfficeActivity
import lu.velvino.police.ui.traffic.google.luxembourgCameraUpdate

/**
 * Google Maps version of the offices screen: a marker per office, and fixes from the fused
 * location client posted into the inherited location value.
 */
class GoogleOfficeActivity : OfficeActivity() {
    /**
     * Null until mapReadyCallback runs.
     */
    private var googleMap: GoogleMap? = null
    private var locationProvider: FusedLocationProviderClient? = null
    /**
     * The markers currently on the map, kept so displayMarkers can remove them before drawing a
     * new set.
     */
    private val markers = ArrayList<Marker>()

    private val mapReadyCallback = OnMapReadyCallback { map ->
        googleMap = map
        // Hides the built-in my-location button; location display is driven by myLocationToggled
        // instead.
        map.uiSettings.isMyLocationButtonEnabled = false
        // The marker's tag is its office id, so a tap opens that office's sheet.
        map.setOnMarkerClickListener { marker ->
            adapter.getOfficeById("${marker.tag}")?.let { showOffice(it) }
            // Returning true consumes the click, so the map's default centring and info window do
            // not run.
            true
        }
        moveToLuxembourg()
        // Called only after googleMap is assigned, so anything it triggers finds the map set.
        mapReady()
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the first fix of each batch is forwarded, and an empty batch posts nothing.
            locationResult.locations.firstOrNull()?.let { location.postValue(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = SupportMapFragment()
        // commit is asynchronous, so the map is not available here; all later map access waits for
        // mapReadyCallback.
        supportFragmentManager.beginTransaction().replace(binding.mapContainer.id, fragment).commit()
        fragment.getMapAsync(mapReadyCallback)
    }

    /**
     * The lint check is suppressed, so this path relies on location permission having already been
     * granted.
     */
    @SuppressLint("MissingPermission")
    override fun myLocationToggled(isMyLocation: Boolean) {
        if (isMyLocation) {
            enableMapLocation()
            if (locationProvider == null) {
                // Created on the first toggle and reused on later ones.
                locationProvider = LocationServices.getFusedLocationProviderClient(this)
            }
            // Asks for a fix about every second. With a null Looper, callbacks arrive on the
            // calling thread's looper.
            locationProvider?.requestLocationUpdates(LocationRequest().setInterval(1000), locationCallback, null)
        } else {
            stopLocationUpdates()
            moveToLuxembourg()
        }
    }

    override fun moveToLuxembourg() {
        googleMap?.moveCamera(luxembourgCameraUpdate())
    }

    override suspend fun moveCameraToOffice(office: Office) {
        // An office without an address or coordinates leaves the camera unchanged.
        val coordinates = office.address?.coordinates ?: return
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(coordinates.lat, coordinates.lon), ZOOM_LEVEL))
    }

    override fun enableMapLocation() {
        try {
            // Without location permission the map throws SecurityException; it is ignored, and the
            // location layer stays off.
            googleMap?.isMyLocationEnabled = true
        } catch (ignored: SecurityException) {
        }
    }

    override fun stopLocationUpdates() {
        locationProvider?.removeLocationUpdates(locationCallback)
    }

    override fun moveCamera(location: Location) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), ZOOM_LEVEL))
    }

    override fun displayMarkers(offices: List<Office>?) {
        // Before the map is ready, this returns without touching the marker list.
        val map = googleMap ?: return
        // Removing the old markers first means that repeated calls replace the set instead of
        // adding duplicates.
        markers.forEach { it.remove() }
        markers.clear()
        offices?.forEach { office ->
            val coordinates = office.address?.coordinates ?: return@forEach
            map.addMarker(MarkerOptions().position(LatLng(coordinates.lat, coordinates.lon)).title(office.name))?.let {
                // The tag carries the office id, which the click listener reads back as a string.
                it.tag = office._id
                markers.add(it)
            }
        }
    }
}
