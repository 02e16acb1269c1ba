/*
 * Base screen listing police offices beside a map: the view model's office list goes to the list
 * adapter and to the abstract map hooks, which a subclass implements. A location toggle drives the
 * toolbar icon, the subclass's my-location display and the adapter's ordering from one LiveData
 * value. Location fixes pushed into location update distances in the list and can move the camera.
 * A tapped row, or a link whose host is "commissariats", opens the office in a bottom sheet after
 * the camera moves to it.
 */
package lu.velvino.police.ui.office

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import lu.velvino.police.OfficeBottomSheet
import lu.velvino.police.R
import lu.velvino.police.api.Office
import lu.velvino.police.databinding.ActivityOfficesBinding
import lu.velvino.police.helper.OfficeAdapter

abstract class OfficeActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_OFFICE_TO_SELECT = "extra_office_to_select"
        const val ZOOM_LEVEL = 13.5f
        const val PERMISSION_LOCATION = 550
    }

    /**
     * Holds an office id from a link that arrived before the offices loaded; displayOffices uses
     * it once and then clears it.
     */
    private var officeToShow: String? = null
    private val viewModel: OfficeViewModel by viewModels()

    internal lateinit var binding: ActivityOfficesBinding
    internal lateinit var adapter: OfficeAdapter
    internal val location = MutableLiveData<Location>()
    /**
     * Starts false and is set to true in onCreate only when fine location is already granted.
     */
    private val isLocationButtonToggled = MutableLiveData(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOfficesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()

        adapter = OfficeAdapter(this)
        binding.activityOfficesListView.adapter = adapter

        // This runs before the observer is attached; LiveData then gives the observer the current
        // value, so the icon and ordering start out matching the permission.
        if (hasLocationPermission()) {
            isLocationButtonToggled.value = true
        }

        binding.activityOfficesListView.setOnItemClickListener { _, view, _, _ ->
            officeClicked(view!!)
        }
        viewModel.offices.observe(this) { officeList -> displayOffices(officeList) }
        viewModel.loadOffices()

        // Each fix refreshes the adapter's distances, but the camera follows only while the toggle
        // is on.
        location.observe(this) { currentLocation ->
            adapter.updateLocation(currentLocation)
            if (isLocationButtonToggled.value == true && currentLocation != null) {
                moveCamera(currentLocation)
            }
        }

        isLocationButtonToggled.observe(this) { enable ->

            val drawable =
                if (enable) R.drawable.ic_current_location else R.drawable.ic_location_outline
            binding.activityOfficesToolbarLocation.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    drawable
                )
            )

            myLocationToggled(enable)
            adapter.setOrderByLocation(enable)
        }

        binding.activityOfficesToolbarLocation.setOnClickListener {
            toggleLocationEnabled()
        }

        binding.activityOfficesToolbarBack.setOnClickListener { onBackPressed() }
        binding.searchView.addTextChangedListener { editable -> searchPerformed(editable.toString()) }

    }

    private fun hasLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    abstract fun myLocationToggled(isMyLocation: Boolean)
    abstract fun moveToLuxembourg()
    abstract suspend fun moveCameraToOffice(office: Office)
    abstract fun enableMapLocation()
    abstract fun stopLocationUpdates()
    abstract fun moveCamera(location: Location)
    abstract fun displayMarkers(offices: List<Office>?)


    private fun toggleLocationEnabled() {
        // Without permission, this only asks for it; the toggle flips later, when
        // onRequestPermissionsResult calls this method again after a grant.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_LOCATION
            )
        } else {
            isLocationButtonToggled.value = isLocationButtonToggled.value?.not()
        }
    }

    private fun officeClicked(view: View) {
        // Rows without a tag do nothing; the tag's string form is looked up as an office id, and
        // an unknown id throws at the !!.
        view.tag?.let {
            val office = adapter.getOfficeById("$it")
            showOffice(office!!)
        }
    }

    internal fun showOffice(office: Office) {
        val dialog = OfficeBottomSheet()
        val args = Bundle().apply {
            putSerializable("office", office)
            // Coordinates go into the sheet's arguments only when a fix exists; otherwise it gets
            // just the office.
            location.value?.let { loc ->
                putSerializable("location_lat", loc.latitude)
                putSerializable("location_lon", loc.longitude)
            }
        }
        dialog.arguments = args

        // The coroutine waits until the activity is resumed, and the suspending camera move
        // completes before the sheet is shown.
        lifecycleScope.launchWhenResumed {
            moveCameraToOffice(office)
            dialog.show(supportFragmentManager, "office_dialog")
        }
    }

    private fun searchPerformed(search: String) {
        if (search.isNotEmpty()) {
            adapter.setSearch(search)
        } else {
            adapter.clearSearch()
        }
    }

    private fun displayOffices(offices: List<Office>) {
        adapter.replaceAll(offices)
        displayMarkers(offices)
        // The pending id is cleared only when a match is found, so a list without that office
        // keeps it for the next load.
        officeToShow?.let { officeId ->
            offices.find { it._id == officeId }?.also {
                showOffice(it)
                officeToShow = null
            }
        }
    }

    internal fun mapReady() {
        displayMarkers(viewModel.offices.value)

        // For a link with host "commissariats" and path "/abc", officeId is "abc"; without a path
        // segment it is null and no office matches.
        if (intent.data?.host == "commissariats") {
            val officeId = intent.data?.pathSegments?.firstOrNull()
            val offices = viewModel.offices.value ?: emptyList()

            if (offices.isNotEmpty()) {
                offices.find { it._id == officeId }?.let { office ->
                    showOffice(office)
                }
            } else {
                // Offices not loaded yet: remember the id until displayOffices runs
                officeToShow = officeId
            }
        }
    }

    /**
     * Location updates stop whenever the screen leaves the foreground.
     */
    override fun onPause() {
        stopLocationUpdates()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_LOCATION) {
            // getOrNull treats an empty result array, as from a cancelled request, as a denial
            // instead of throwing.
            if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                toggleLocationEnabled()
            }
        }
        // The list is redrawn after every permission result, whatever the request code.
        adapter.notifyDataSetChanged()
    }
}
