/*
 * Base screen for a traffic map. Subclasses supply the camera moves, the my-location layer and the
 * marker drawing, while this class holds the shared state and the wiring. onCreate inflates the
 * layout and calls init. init sets up the bottom sheet with the announced-controls fragment,
 * starts a single fetch of traffic events and attaches observers. Category buttons, zoom changes
 * and the location button each write a LiveData value, and its observer calls back into the
 * abstract hooks. A full-screen image modal follows the image loader's callbacks and closes when
 * the image or its background is tapped.
 */
package lu.velvino.police.ui.traffic

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lu.velvino.police.Cache
import lu.velvino.police.PoliceApplication
import lu.velvino.police.R
import lu.velvino.police.api.TrafficEvent
import lu.velvino.police.databinding.ActivityTrafficBinding
import lu.velvino.police.helper.TrafficVisibility

abstract class TrafficActivity : AppCompatActivity() {
    companion object {
        const val ZOOM = 12f
        /**
         * Request code for the location permission prompt; onRequestPermissionsResult matches on
         * it.
         */
        private const val REQ_LOC = 520
    }

    internal lateinit var binding: ActivityTrafficBinding
    /**
     * Seeded from Cache.Common.trafficVisibility and written back there on every change, so the
     * category filters persist through the cache.
     */
    private var trafficVisibility = MutableLiveData(Cache.Common.trafficVisibility)
    /**
     * Stays null until loadTraffic receives a non-null list.
     */
    internal val trafficEvents = MutableLiveData<List<TrafficEvent>>(null)
    /**
     * Every change triggers a debounced marker refresh through the observer below.
     */
    internal val zoomLevel = MutableLiveData(9f)

    internal var isLocationButtonToggled = MutableLiveData(false)

    /**
     * Holds the pending debounced refresh so that a newer call can cancel it.
     */
    private var updateMarkerVisibilityJob: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrafficBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        init()
    }

    /**
     * Only the fine-location permission is checked; coarse location alone counts as not granted.
     */
    private fun hasLocationPermission(): Boolean = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    abstract fun moveToLuxembourg()

    @SuppressLint("MissingPermission")
    abstract fun moveCamera(location: Location)

    fun init() {
        // Set before any observer is attached. LiveData delivers the latest value once the
        // activity starts, so myLocationToggled(true) still runs.
        if (hasLocationPermission()) {
            isLocationButtonToggled.value = true
        }

        // Must be assigned before toggleModal can run, because behavior is lateinit.
        behavior = BottomSheetBehavior.from(binding.announcedTrafficControlsContainer)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        val fragment = AnnouncedTrafficControlsFragment()
        supportFragmentManager.beginTransaction().replace(binding.announcedTrafficControlsContainer.id, fragment).commit()
        // Header taps on the fragment open or close the sheet through toggleModal.
        fragment.onHeaderClicked = {
            toggleModal()
        }

        loadTraffic()

        if (Intent.ACTION_VIEW == intent.action) {
            intent.data?.toString()?.let {
                // A deep link to the radar view opens the sheet after a 300 ms delay instead of
                // during onCreate.
                if (it.startsWith("policelu://trafficinfo/radar")) {
                    Handler(Looper.getMainLooper()).postDelayed({ toggleModal() }, 300)
                }
            }
        }

        // Filter changes refresh markers immediately (debounce false), unlike zoom changes, which
        // are debounced.
        trafficVisibility.observe(this, Observer {
            updateMarkerVisibility(false)
            Cache.Common.trafficVisibility = it
        })
        // Syncs the buttons' checked state with the stored filters once. Later toggles leave the
        // checked state to the buttons themselves.
        updateTrafficVisibility(trafficVisibility.value!!)

        zoomLevel.observe(this, Observer {
            updateMarkerVisibility()
        })

        isLocationButtonToggled.observe(this, Observer {
            binding.activityTrafficToolbarLocation.setImageDrawable(if (it) ContextCompat.getDrawable(this, R.drawable.ic_current_location) else ContextCompat.getDrawable(this, R.drawable.ic_location_outline))
            myLocationToggled(it)
        })

        // UI
        binding.activityTrafficToolbarLocation.setOnClickListener {
            toggleLocationEnabled()
        }
        binding.activityTrafficToolbarBack.setOnClickListener {
            onBackPressed()
        }

        binding.activityTrafficButtonAccidents.setOnClickListener(this::trafficButtonPressed)
        binding.activityTrafficButtonRadar.setOnClickListener(this::trafficButtonPressed)
        binding.activityTrafficButtonRoadworks.setOnClickListener(this::trafficButtonPressed)
        binding.activityTrafficButtonTraffic.setOnClickListener(this::trafficButtonPressed)

        binding.modalBackground.setOnClickListener {
            closeModal()
        }
        binding.modalImage.setOnClickListener {
            closeModal()
        }
    }

    abstract fun myLocationToggled(isMyLocation: Boolean)

    /**
     * Delegates the initial camera position to the subclass hook.
     */
    internal fun mapReady() {
        moveToLuxembourg()
    }

    private fun toggleLocationEnabled() {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQ_LOC
            )
        } else {
            // Flips the toggle. Its observer then swaps the toolbar icon and calls
            // myLocationToggled.
            isLocationButtonToggled.value = isLocationButtonToggled.value?.not()
        }
    }

    private fun toggleModal() {
        // Only switches between collapsed and expanded; while the sheet is dragging, settling or
        // hidden, a tap does nothing.
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private lateinit var behavior: BottomSheetBehavior<FragmentContainerView>

    private fun updateTrafficVisibility(vis: TrafficVisibility) {
        binding.activityTrafficButtonAccidents.isChecked = vis.isAccident
        binding.activityTrafficButtonRadar.isChecked = vis.isRadar
        binding.activityTrafficButtonRoadworks.isChecked = vis.isRoadworks
        binding.activityTrafficButtonTraffic.isChecked = vis.isTraffic
    }

    private fun loadTraffic() {
        lifecycleScope.launch {
            try {
                // If rest() returns null, no request is made and trafficEvents keeps its current
                // value. Failures below are only logged.
                val service = (application as PoliceApplication).rest() ?: return@launch
                val list = service.getTrafficEvents()
                if (list != null) {
                    // toList stores a new list, so later changes to the service's list do not
                    // reach the LiveData value.
                    trafficEvents.value = list.toList()
                }
            } catch (ex: Exception) {
                Log.e(this.javaClass.simpleName, "error getting traffic", ex)
            }
        }
    }

    private fun trafficButtonPressed(view: View) {
        // A tag such as "radar" becomes RADAR. Locale.ENGLISH keeps the device locale from
        // changing the letters. A missing tag returns early, and a tag that names no EventType
        // makes valueOf throw IllegalArgumentException.
        val type = TrafficEvent.EventType.valueOf((view.tag?.toString() ?: return).uppercase(Locale.ENGLISH))
        val vis = trafficVisibility.value ?: return
        // Each branch copies the data class with one flag inverted. Assigning the copy fires the
        // visibility observer. Any other event type is ignored.
        when (type) {
            TrafficEvent.EventType.RADAR -> {
                trafficVisibility.value = vis.copy(isRadar = !vis.isRadar)
            }
            TrafficEvent.EventType.TRAFFIC -> {
                trafficVisibility.value = vis.copy(isTraffic = !vis.isTraffic)
            }
            TrafficEvent.EventType.ACCIDENT -> {
                trafficVisibility.value = vis.copy(isAccident = !vis.isAccident)
            }
            TrafficEvent.EventType.ROADWORKS -> {
                trafficVisibility.value = vis.copy(isRoadworks = !vis.isRoadworks)
            }
            else -> {}
        }
    }

    /**
     * With debounce, each call cancels the pending job and schedules a new one 200 ms later. Five
     * zoom changes 50 ms apart therefore redraw once, 200 ms after the last one. The job waits
     * while the activity is not resumed.
     */
    internal fun updateMarkerVisibility(debounce: Boolean = true) {
        if (debounce) {
            updateMarkerVisibilityJob?.cancel()
            updateMarkerVisibilityJob = lifecycleScope.launchWhenResumed {
                delay(200)
                updateMarkerVisibility(false)
            }
        } else {
            // Both values are non-null because the two LiveData fields are constructed with
            // initial values and are only assigned non-null values afterwards.
            val vis = trafficVisibility.value!!
            updateMarkerVisibilityReal(vis, zoomLevel.value!!)
        }
    }

    abstract fun updateMarkerVisibilityReal(vis: TrafficVisibility, zoomLevel: Float)

    /**
     * The background and spinner appear when loading starts. The image appears only on completion,
     * and failure or cancellation hides everything through closeModal.
     */
    internal fun showModal(image: String) {
        ImageLoader.getInstance().displayImage(image, binding.modalImage, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {
                binding.modalBackground.visibility = View.VISIBLE
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                closeModal()
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                binding.progressBar.visibility = View.GONE
                binding.modalImage.visibility = View.VISIBLE
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                closeModal()
            }
        })
    }

    /**
     * Hides all three views, so a later showModal always starts from a clean state.
     */
    private fun closeModal() {
        binding.modalBackground.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.modalImage.visibility = View.GONE
    }

    private fun displayError(throwable: Throwable) {
        MaterialDialog.Builder(this)
            .title("Error")
            .content(throwable.message!!)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQ_LOC -> {
                // getOrNull treats an empty result array, as when the prompt is dismissed, as not
                // granted. On a grant, toggleLocationEnabled runs again and now flips the toggle
                // instead of asking again.
                if (grantResults.getOrNull(0)?.let { it == PackageManager.PERMISSION_GRANTED } == true) {
                    toggleLocationEnabled()
                }
            }
        }
    }
}
