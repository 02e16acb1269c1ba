/*
 * Shows one office's details in a bottom sheet dialog. onCreateView inflates the layout, wires the
 * close button, reads the office and an optional user position from the fragment arguments, and
 * passes both to bind, which fills the views. bind hides the sections whose data is missing or
 * blank. It also sets click handlers that start a dialer or a map navigation intent for the
 * office. bind writes to the binding, so it can only run after onCreateView has created it.
 */
package lu.velvino.police

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.nostra13.universalimageloader.core.ImageLoader
import java.util.Locale
import lu.velvino.police.api.Office
import lu.velvino.police.databinding.DialogOfficeBinding
import lu.velvino.police.util.getOpenDaysAsString

class OfficeBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: DialogOfficeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogOfficeBinding.inflate(inflater)

        binding.buttonClose.setOnClickListener {
            dismiss()
        }

        // If the argument is missing or is not an Office, office is null and bind is skipped,
        // leaving the layout's default contents.
        val office = arguments?.getSerializable("office") as? Office
        // A position is passed only when one is known; without it no distance is shown.
        val userLat = arguments?.get("location_lat") as? Double
        val userLng = arguments?.get("location_lon") as? Double
        val userLocation = if (userLat != null && userLng != null) {
            // This Location only carries the passed coordinates, for the distance calculation in
            // bind.
            Location("").apply {
                latitude = userLat
                longitude = userLng
            }
        } else null
        office?.let { bind(it, userLocation) }

        return binding.root
    }


    fun bind(office: Office, userLocation: Location? = null) {
        binding.title.text = office.name
        binding.address.text = office.getAddressAsString()

        binding.phoneNumber.text = office.contact?.phone
        binding.phoneNumber.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:${office.contact.phone}")
                    )
                )
            } catch (e : Exception) {
                // If no dialer can handle the intent, or starting it fails, the error is only
                // logged and the sheet stays open.
                Log.e("office", "cannot call", e)
            }

        }

        val coordinates = office.address?.coordinates
        // The button is hidden when there are no coordinates, so its listener normally runs only
        // when both values are known.
        binding.navigate.visibility = if (coordinates != null) View.VISIBLE else View.GONE
        binding.navigate.setOnClickListener {
            val latitude = coordinates?.lat
            val longitude = coordinates?.lon
            // asks for your itinerary and launch Google Maps
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/maps/dir/?api=1&dir_action_navigate&destination=$latitude,$longitude")
            )
            startActivity(intent)
        }
        binding.openingTimes.text = office.getOpenDaysAsString(requireContext())
        // Visibility is taken from the text just set, so a blank string from the helper hides the
        // row; the hours row below follows the same rule.
        binding.openingTimes.visibility = if (binding.openingTimes.text.isNotBlank()) View.VISIBLE else View.GONE
        binding.openingHours.text = office.getOpenTimesAsString(requireContext())
        binding.openingHours.visibility = if (binding.openingHours.text.isNotBlank()) View.VISIBLE else View.GONE

        binding.phoneNumber.visibility = if (office.contact?.phone.isNullOrBlank()) View.GONE else View.VISIBLE
        if (office.imgPath.isNullOrBlank()) {
            binding.imageOffice.visibility = View.GONE
        } else {
            ImageLoader.getInstance().displayImage(office.imgPath, binding.imageOffice)
            binding.imageOffice.visibility = View.VISIBLE
        }
        binding.message.text = office.message
        binding.message.visibility = if (office.message.isBlank()) View.GONE else View.VISIBLE

        if (userLocation != null) {
            binding.imageLocation.visibility = View.VISIBLE
            binding.location.visibility = View.VISIBLE
            // The distance in meters is divided by 1000 and shown with two decimals, e.g. 1534.0 m
            // shows as 1.53 km. The default locale picks the decimal separator, so it may read
            // 1,53 km.
            binding.location.text = String.format(Locale.getDefault(), "%.2f km", office.calculateDistanceInMeters(userLocation)/1000)
        } else {
            binding.imageLocation.visibility = View.GONE
            binding.location.visibility = View.GONE
        }
    }

}
