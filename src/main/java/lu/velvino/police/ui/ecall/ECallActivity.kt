/*
 * Runs an emergency-contact screen that prefills the caller's details from Cache.User, watches the
 * device location and reaches the number 113 by voice call or SMS. Subclasses post fixes into
 * `location`, and each one updates the address text and the map. The call button goes through
 * prepareEcall, ecall and performEcall, which posts an EcallRequest over REST and then dials, or
 * sends an SMS if the request fails. A message returned by the chat screen switches every later
 * step to SMS only, and onActivityResult chains the SMS, call and finish steps together.
 */
package lu.velvino.police.ui.ecall

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import com.afollestad.materialdialogs.MaterialDialog
import com.bugsnag.android.Bugsnag
import com.onesignal.OneSignal
import io.reactivex.android.schedulers.AndroidSchedulers
import lu.velvino.police.Cache
import lu.velvino.police.PoliceApplication
import lu.velvino.police.R
import lu.velvino.police.SilenceActivity_
import lu.velvino.police.api.EcallRequest
import lu.velvino.police.databinding.ActivityEcallBinding
import lu.velvino.police.ecall.ChatActivity_
import lu.velvino.police.helper.User

/**
 * Subclasses supply the location updates and the map, and must post each fix into `location` for
 * the address and map to follow it.
 */
abstract class ECallActivity : AppCompatActivity() {
    internal lateinit var binding: ActivityEcallBinding

    companion object {
        /**
         * PERMISSION_* codes are matched in onRequestPermissionsResult and the REQUEST_* codes in
         * onActivityResult, so all five must stay distinct.
         */
        const val PERMISSION_LOCATION = 301
        const val PERMISSION_CALL = 305
        const val REQUEST_CHAT = 400
        const val REQUEST_ECALL_SMS = 13339
        const val REQUEST_ECALL_PHONE = 13340

        const val ZOOM_LEVEL = 15f
    }
    internal lateinit var application: PoliceApplication
    private lateinit var  mTelephonyManager : TelephonyManager
    /**
     * Only the chat result sets this; while it is null or empty shouldCall() is true and the flow
     * dials, otherwise it only sends an SMS.
     */
    private var message : String? = null

    internal val location : MutableLiveData<Location> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEcallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()
        mTelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        application = getApplication() as PoliceApplication

        val user = Cache.User.user
        binding.name.setText(user.name)
        binding.firstName.setText(user.surname)
        binding.phoneNumber.setText(user.phone)

        checkIfRoaming()

        // Asked on every create, and the grant result starts the location updates.
        ActivityCompat.requestPermissions(this,  arrayOf(permission.ACCESS_FINE_LOCATION), PERMISSION_LOCATION )
        binding.toolbarBack.setOnClickListener { finish() }
        binding.buttonEcall.setOnClickListener { prepareEcall() }
        binding.buttonChat.setOnClickListener { chat() }

        location.observe(this) {
            updateLocation(it)
            updateMapPosition(it)
        }
    }

    private fun checkIfRoaming() {
        //checks if phone is camping in Luxemburg
        var inLuxembourg = false
        try {
            val operator = mTelephonyManager.networkOperator
            // An operator code shorter than three characters, such as an empty one with no
            // network, throws here and leaves inLuxembourg false, which disables both buttons. For
            // example, "27001" gives 270 (true) and "26201" gives 262 (false).
            val mcc = operator.substring(0, 3).toInt()
            inLuxembourg = mcc == 270
        } catch (e : Exception) {}

        binding.textRoaming.visibility = if (inLuxembourg) View.GONE else View.VISIBLE
        binding.buttonEcall.isEnabled = inLuxembourg
        binding.buttonChat.isEnabled = inLuxembourg
    }

    private fun updateUser() {
        val user = Cache.User.user
        // The firstName field maps to surname and the name field to name, mirroring how onCreate
        // fills them.
        user.surname = binding.firstName.text.toString()
        user.name = binding.name.text.toString()
        user.phone = binding.phoneNumber.text.toString()
        Cache.User.user = user
    }

    abstract fun gotoMyLocation()

    abstract fun startLocationUpdates()
    abstract fun stopLocationUpdates()

    abstract fun updateMapPosition(location: Location?)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Each request asks for a single permission, so only grantResults[0] is checked, and any
        // denial shows the same toast for both codes.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show()
            return
        }

        if (requestCode == PERMISSION_LOCATION) {
            // Location updates start here once the user grants access, and again on each resume.
            startLocationUpdates()
        }

        if (requestCode == PERMISSION_CALL) {
            // Running ecall again now passes its permission check and goes on to performEcall.
            ecall()
        }
    }

    private fun updateLocation(location: Location?) {
        if (location == null) return

        try {
            val geocoder= Geocoder(this)
            // Geocoding can throw, for example with no network, and the catch below then shows the
            // raw coordinates instead.
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (addresses != null && addresses.size > 0) {
                val address = addresses[0]

                //remove anything after comma to declutter the address, but fallback if it fails
                val street = try {
                    // For example, "12 Rue Haute, Ville" becomes "12 Rue Haute".
                    address.getAddressLine(0).split(",".toRegex())[0]
                } catch (e : Exception) {
                    address.getAddressLine(0)
                }

                val text = String.format(
                    "%s\n%s %s\n%s",
                    street,
                    address.postalCode,
                    address.locality,
                    address.countryName
                )
                binding.address.text = text
            }
        } catch (e : Exception) {
            binding.address.text = "${location.latitude}, ${location.longitude}"
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // Updates are stopped before super.onPause, and onResume restarts them if permission is
        // held.
        stopLocationUpdates()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        checkIfRoaming()
        // Location updates stopped in onPause start again once location access is granted.
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    private fun prepareEcall() {
        if (!application.checkFields(
                binding.phoneNumber,
                binding.name,
                binding.firstName
            )
        ) {
            return
        }

        // The dialog cannot be dismissed by tapping outside it, so only the positive button
        // continues to ecall.
        MaterialDialog.Builder(this)
            .title(R.string.confirm_ecall)
            .positiveText(R.string.launch_ecall)
            .negativeText(android.R.string.cancel)
            .onPositive { _, _ ->
                ecall()
            }
            .cancelable(false)
            .show()
    }

    private fun ecall() {
        val hasPermission = (ActivityCompat.checkSelfPermission(this, permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)

        // CALL_PHONE is needed only on the dialing path; when a chat message is set the SMS path
        // runs without it.
        if (shouldCall() && !hasPermission) {
            ActivityCompat.requestPermissions(this,  arrayOf(permission.CALL_PHONE), PERMISSION_CALL )
            return
        }

        // The overlay stays visible until an error, the end of the call, or a successful request
        // without dialing hides it.
        binding.overlay.visibility = View.VISIBLE
        performEcall()
    }

    @SuppressLint("CheckResult")
    private fun performEcall() {
        updateUser()
        val request = EcallRequest()

        // The user is read back from the cache book after updateUser has stored the edited fields,
        // and the email comes only from there because no field edits it.
        val user = Cache.User.book().read(Cache.User.USER, User()) as User
        request.name = user.name
        request.surname = user.surname
        request.email = user.email
        request.phone = user.phone
        // Coordinates stay unset when no fix has arrived yet.
        val loc = location.value
        if (loc != null) {
            request.longitude = loc.longitude
            request.latitude = loc.latitude
        }
        request.message = message

        if (shouldCall()) {
            // The push token is sent only on the dialing path.
            request.push_token = OneSignal.User.onesignalId
            application.rest()?.ecall(request)
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        // After a successful request the phone dials. Any error falls through to
                        // sendSms, so the report still goes out as an SMS.
                        if (shouldCall()) {
                            callPhone()
                        } else {
                            binding.overlay.visibility = View.GONE
                        }
                    },
                    {
                        sendSms(request)
                    }
                )
        } else {
            sendSms(request)
        }
    }

    private fun sendSms(ecall: EcallRequest) {
        try {
            // The SMS is opened with its body prefilled from getSmsText(), and the user still has
            // to send it in the messaging app.
            val smsIntent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:113"))
            smsIntent.putExtra("sms_body", ecall.getSmsText())
            startActivityForResult(smsIntent, REQUEST_ECALL_SMS)
        } catch (e : Exception) {
            ecallError(e.message)
        }
    }

    private fun callPhone() {
        try {
            // ACTION_CALL dials at once and relies on the CALL_PHONE grant that ecall checked.
            startActivityForResult(Intent(Intent.ACTION_CALL, Uri.parse("tel:113")),
                REQUEST_ECALL_PHONE
            )
        } catch (e : Exception) {
            ecallError(e.message)
        }
    }

    private fun chat() {
        if (!application.checkFields(binding.name, binding.firstName, binding.phoneNumber)) {
            return
        }
        updateUser()

        startActivityForResult(Intent(this, ChatActivity_::class.java),
            REQUEST_CHAT
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHAT && resultCode == RESULT_OK) {
            // The chat message is stored before prepareEcall, so shouldCall() turns false and this
            // pass goes down the SMS-only path.
            message = data!!.getStringExtra("RESULT_MESSAGE")
            prepareEcall()
        }

        // The result code is ignored: once the SMS app returns, the call path dials next and the
        // chat path finishes.
        if (requestCode == REQUEST_ECALL_SMS) {
            if (shouldCall()) {
                callPhone()
            } else {
                ecallDone()
            }
        }

        // The result of the call screen is ignored; returning from it always ends the flow.
        if (requestCode == REQUEST_ECALL_PHONE) {
            binding.overlay.visibility = View.GONE
            ecallDone()
        }
    }

    private fun ecallError(error : String?) {
        // The error is reported to Bugsnag. The retry button runs performEcall directly, skipping
        // the field check, the confirmation and the permission check.
        Bugsnag.notify(RuntimeException("ecall error: $error"))
        binding.overlay.visibility = View.GONE

        MaterialDialog.Builder(this)
            .title(R.string.ecall_error)
            .content(error ?: "")
            .cancelable(false)
            .positiveText(R.string.ecall_tryAgain)
            .negativeText(android.R.string.ok)
            .onPositive { _, _ ->
                performEcall()
            }
            .show()
    }

    private fun ecallDone() {
        // Only the chat path, where no call was placed, opens SilenceActivity_ before this screen
        // closes.
        if (!shouldCall()) {
            startActivity(Intent(this, SilenceActivity_::class.java))
        }
        finish()
    }

    private fun shouldCall() : Boolean {
        return message.isNullOrEmpty()
    }
}
