/*
 * Shows traffic events as markers on a Google map, inside the shared TrafficActivity screen.
 * onCreate mounts a SupportMapFragment and observes trafficEvents, but markers are built only
 * after the ready callback stores googleMap. The markers map links each event to its marker, and
 * three readers use it: visibility updates, the click lookup by tag and the rebuild on each new
 * event list. Location updates move the camera only while the location toggle is on. They stop in
 * onPause and are requested again in onResume.
 */
package lu.velvino.police.ui.traffic.google

import android.location.Location
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.Job

import lu.velvino.police.api.TrafficEvent
import lu.velvino.police.helper.TrafficVisibility
import lu.velvino.police.ui.traffic.TrafficActivity

class GoogleTrafficActivity : TrafficActivity() {

    /**
     * Filled only by updateMarkers, which first removes every old marker from the map and then
     * clears this map.
     */
    private val markers: HashMap<TrafficEvent, Marker> = HashMap()
    private var googleMap: GoogleMap? = null
    private var locationProvider: FusedLocationProviderClient? = null
    private var location: Location? = null
    /**
     * Holds the pending marker-building coroutine so the next updateMarkers can cancel it.
     */
    private var markersJob: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mapFragment = SupportMapFragment()

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(binding.mapContainer.id, mapFragment)
        fragmentTransaction.commit()
        // The map arrives later. Any event list observed before then is dropped by updateMarkers,
        // and the ready callback makes up for it.
        mapFragment.getMapAsync(googleMapReadyCallback)
        this.trafficEvents.observe(this) {
            updateMarkers(it)
        }
    }

    /**
     * The base class calls this. Each marker is shown only if vis allows its event type at the
     * given zoom level.
     */
    override fun updateMarkerVisibilityReal(vis: TrafficVisibility, zoomLevel: Float) {
        markers.forEach {
            val marker = it.value
            val type = it.key.eventType
            marker.isVisible = vis.visible(type, zoomLevel)
        }
    }

    private fun updateMarkers(trafficEvents: List<TrafficEvent>?) {
        // With no map yet the list is ignored. The ready callback reads trafficEvents.value
        // instead.
        val map = googleMap ?: return
        markers.forEach {
            it.value.remove()
        }
        markers.clear()
        // The icon lookup suspends and may download, so markers are added inside a coroutine that
        // waits until the activity is resumed; a newer call cancels the one still pending.
        markersJob?.cancel()
        markersJob = lifecycleScope.launchWhenResumed {
            trafficEvents?.forEach { event ->
                val markerOptions = MarkerOptions()
                    .snippet(event.text)
                    .position(LatLng(event.lat, event.lng))

                // This suspends for each event in turn, so markers are added one by one in list
                // order.
                val imageMarker: BitmapDescriptor? = getMarkerImage(event)

                markerOptions.icon(imageMarker)
                // Markers start hidden. updateMarkerVisibility, run after the loop, decides which
                // ones appear.
                markerOptions.visible(false)
                if (event.eventType == TrafficEvent.EventType.CAMERA) {
                    // The angle string is parsed and turned by 90 degrees, so "45" becomes 135f.
                    // Text that is not a number gives 0f.
                    markerOptions.rotation(event.angle.toFloatOrNull()?.plus(90) ?: 0f)
                }
                val marker = map.addMarker(markerOptions)
                if (marker != null) {
                    // A random tag gives each marker an identity that the click listener matches
                    // against.
                    marker.tag = UUID.randomUUID().toString()
                    markers[event] = marker
                }
            }
            updateMarkerVisibility()
        }
    }

    private fun mapCameraMoved() {
        val cameraPosition = googleMap?.cameraPosition
        // If there is no map or camera position, the zoom falls back to 9.
        zoomLevel.value = cameraPosition?.zoom ?: 9f
    }

    private val markerClickedListener = GoogleMap.OnMarkerClickListener { marker: Marker ->
        val event: TrafficEvent? = markers.entries.firstOrNull { it.value.tag.equals(marker.tag) }?.key
        val url = event?.url
        if (!url.isNullOrBlank()) {
            showModal(url.replace("http:","https:"))
            return@OnMarkerClickListener true
        }
        // Returning false lets the map run its default marker-click behaviour.
        false
    }

    private val googleMapReadyCallback = OnMapReadyCallback { map: GoogleMap? ->
        this.googleMap = map
        if (map != null) {
            map.setOnCameraMoveListener {
                mapCameraMoved()
            }
            map.setOnMarkerClickListener(markerClickedListener)

            // The map's own my-location button is hidden; centering on the user goes through
            // myLocationToggled instead.
            map.isTrafficEnabled = true
            map.uiSettings.isMyLocationButtonEnabled = false
            try {
                map.isMyLocationEnabled = true
            } catch (e: SecurityException) {
                // Location permission not granted; the map works without the location layer
            }
            // Builds markers for any events that were observed before the map existed.
            if (markers.isEmpty()) {
                updateMarkers(trafficEvents.value)
            }

            // Tells the base class that the map is now set.
            mapReady()
        }
    }
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the first location in each batch is kept.
            val location = locationResult.locations.firstOrNull()
            if (location != null) {
                this@GoogleTrafficActivity.location = location
                // While the toggle is off, the newest fix is stored but the camera stays where it
                // is.
                if (isLocationButtonToggled.value == true) {
                    moveCamera(location)
                }
            }
        }
    }

    /**
     * A max wait of 100 ms keeps location batches from being held back.
     */
    private val locationRequest = LocationRequest()
            .setMaxWaitTime(100)

    /**
     * Switching on for the first time creates the provider and starts updates, and the camera
     * moves when the first fix arrives. Later switch-ons jump to the stored fix, if there is one.
     * Switching off recenters on Luxembourg.
     */
    @Throws(SecurityException::class)
    override fun myLocationToggled(isMyLocation: Boolean) {
        if (isMyLocation) {
            if (locationProvider == null) {
                locationProvider = LocationServices.getFusedLocationProviderClient(this)
                locationProvider?.requestLocationUpdates(locationRequest, locationCallback, null)
            } else {
                if (location != null) {
                    moveCamera(location!!)
                }
            }
        } else {
            moveToLuxembourg()
        }
    }

    override fun moveToLuxembourg() {
        googleMap?.moveCamera(luxembourgCameraUpdate())
    }
    /**
     * ZOOM comes from the base class.
     */
    override fun moveCamera(location: Location) {
        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
            LatLng(
                location.latitude,
                location.longitude
            ), ZOOM
        ))
    }

    override fun onPause() {
        super.onPause()
        // Updates are removed but the provider is kept; onResume requests them again on it.
        locationProvider?.removeLocationUpdates(locationCallback)
    }

    override fun onResume() {
        super.onResume()
        // This does nothing until the first toggle has created the provider.
        locationProvider?.requestLocationUpdates(locationRequest, locationCallback, null)
    }
}
