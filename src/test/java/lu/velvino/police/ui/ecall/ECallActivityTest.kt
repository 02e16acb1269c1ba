/*
 * Runs the Google eCall screen under Robolectric with a cached user, a set network operator and
 * fine location granted, against PoliceApiRule's server. Location fixes flow through the shadowed
 * LocationManager and the StreetGeocoder shadow to the address field and the map camera. The eCall
 * button path posts to the server and then dials. The chat path and a failed post both go through
 * the SMS composer, and the tests answer each started activity with receiveResult. The last test
 * checks EcallRequest.getSmsText on its own.
 */
package lu.velvino.police.ui.ecall

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import java.io.IOException
import java.util.Locale
import lu.velvino.police.Cache
import lu.velvino.police.PoliceApiRule
import lu.velvino.police.R
import lu.velvino.police.SilenceActivity_
import lu.velvino.police.api.EcallRequest
import lu.velvino.police.ecall.ChatActivity_
import lu.velvino.police.helper.User
import lu.velvino.police.ui.ecall.google.GoogleECallActivity
import lu.velvino.police.waitUntil
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ECallActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** A geocoder that knows one street north of the equator and is offline south of it. */
    @Implements(Geocoder::class)
    class StreetGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> {
            if (latitude < 0) throw IOException("offline")
            return listOf(Address(Locale.FRANCE).apply {
                setAddressLine(0, "2 Rue X, 1234 Lux"); postalCode = "1234"; locality = "Luxembourg"; countryName = "LU"
            })
        }
    }

    private fun setOperator(operator: String) =
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkOperator(operator)

    /** Opens the main menu's eCall link for a stored user on the given network. */
    private fun open(operator: String = "27001"): ActivityController<GoogleECallActivity> {
        Cache.User.user = User().apply { name = "Muller"; surname = "Anna"; phone = "621000000" }
        setOperator(operator)
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("policelu://ecall"))
        assertEquals(GoogleECallActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(GoogleECallActivity::class.java, link).setup()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    @Config(shadows = [StreetGeocoder::class])
    fun grantedEcallReachesTheServerThenCalls113() {
        val controller = open()
        val activity = controller.get()
        val address = activity.binding.address
        assertEquals("Muller", activity.binding.name.text.toString())
        // Even with the grant in place, the screen asks for location with its own request code,
        // and the test answers it with PERMISSION_GRANTED (0).
        assertEquals(ECallActivity.PERMISSION_LOCATION, shadowOf(activity).lastRequestedPermission.requestCode)
        activity.onRequestPermissionsResult(ECallActivity.PERMISSION_LOCATION, arrayOf(permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        fun fix(latitude: Double) = shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; longitude = 6.13; time = 1 })
        fix(-1.0)
        // The geocoder throws for the southern fix, so the address field shows the raw latitude
        // and longitude.
        waitUntil { address.text.toString() == "-1.0, 6.13" }
        // The second fix arrives only after a pause and a resume, so updates must be registered
        // again.
        controller.pause().resume()
        fix(49.6)
        // The expected text takes the street part of the address line, then the postal code with
        // the locality, then the country, each on its own line.
        waitUntil { address.text.toString() == "2 Rue X\n1234 Luxembourg\nLU" }
        var map: GoogleMap? = null
        (activity.supportFragmentManager.fragments.single() as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map?.cameraPosition?.target?.latitude == 49.6 }

        activity.binding.buttonEcall.performClick()
        // The eCall button asks for confirmation first; only the positive answer leads to the call
        // permission request.
        confirm()
        assertEquals(ECallActivity.PERMISSION_CALL, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(permission.CALL_PHONE)
        activity.onRequestPermissionsResult(ECallActivity.PERMISSION_CALL, arrayOf(permission.CALL_PHONE), intArrayOf(0))
        // The post and the overlay both happen after the permission result, so the test waits for
        // both.
        waitUntil { api.stub.ecalls().isNotEmpty() && activity.binding.overlay.visibility == View.VISIBLE }
        val sent = api.stub.ecalls().single()
        assertEquals("Muller", sent["name"].asString)
        assertEquals(49.6, sent["latitude"].asDouble, 0.0)
        // Only the presence of push_token is checked, not its value.
        assertTrue(sent.has("push_token"))
        // The dial intent starts after the server has answered, so it is polled with peek before
        // being consumed.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_CALL }
        assertEquals("tel:113", shadowOf(activity).nextStartedActivityForResult.intent.dataString)
    }

    @Test
    fun chatMessageSendsOnlyAnSmsThenShowsSilence() {
        // Sending from the chat screen sets RESULT_OK, and its result intent is passed on to the
        // eCall screen below.
        val chat = Robolectric.buildActivity(ChatActivity_::class.java).setup().get()
        chat.findViewById<EditText>(R.id.activity_chat_message).setText("Burglar upstairs")
        chat.findViewById<View>(R.id.activity_chat_sendMessage).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(chat).resultCode)

        val activity = open().get()
        activity.binding.buttonChat.performClick()
        var started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChatActivity_::class.java.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chat).resultIntent)
        // The chat result also asks for confirmation before anything is sent.
        confirm()
        started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("sms:113", started.intent.dataString)
        // The SMS body holds the name in upper case, the surname, and the message, each part
        // followed by " ; ".
        assertEquals("MULLER Anna ; Burglar upstairs ; ", started.intent.getStringExtra("sms_body"))
        // The chat path sends only an SMS and posts nothing to the server.
        assertTrue(api.stub.ecalls().isEmpty())
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        // After the SMS composer returns OK, the silence screen starts and the eCall screen
        // finishes.
        assertEquals(SilenceActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buttonsNeedALuxembourgNetwork() {
        // The 26201 operator leaves both buttons disabled and shows the roaming text.
        val controller = open("26201")
        val binding = controller.get().binding
        fun assertAllowed(allowed: Boolean) {
            assertEquals(allowed, binding.buttonEcall.isEnabled)
            assertEquals(allowed, binding.buttonChat.isEnabled)
            assertEquals(if (allowed) View.GONE else View.VISIBLE, binding.textRoaming.visibility)
        }
        assertAllowed(false)
        setOperator("27077")
        // The operator is read again on resume: 27077 enables the buttons, and an empty operator
        // disables them again.
        controller.pause().resume()
        assertAllowed(true)
        setOperator("")
        controller.pause().resume()
        assertAllowed(false)
    }

    @Test
    fun serverErrorFallsBackToSmsThenCalls() {
        api.stub.failNextEcall()
        // The call permission is granted ahead of time, so no permission request sits between the
        // confirmation and the post.
        shadowOf(app).grantPermissions(permission.CALL_PHONE)
        val activity = open().get()
        activity.binding.buttonEcall.performClick()
        confirm()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_VIEW }
        val sms = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("sms:113", sms.dataString)
        // This path has no chat message, so the body holds only the name part.
        assertEquals("MULLER Anna ; ", sms.getStringExtra("sms_body"))
        // The failed post is not recorded among the server's eCalls.
        assertTrue(api.stub.ecalls().isEmpty())
        shadowOf(activity).receiveResult(sms, Activity.RESULT_OK, null)
        // Once the SMS composer returns, the number is dialled anyway and the screen stays open.
        assertEquals("tel:113", shadowOf(activity).nextStartedActivityForResult.intent.dataString)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun smsTextHasNameMessageAndMapLinkWhenKnown() {
        val request = EcallRequest().apply { name = "Muller"; surname = "Anna"; message = "help"; latitude = 49.6; longitude = 6.13 }
        // With a message and both coordinates, a map link built from latitude and longitude
        // follows the message part.
        assertEquals("MULLER Anna ; help ;  https://google.com/maps/?q=49.6,6.13", request.getSmsText())
        request.message = ""
        request.longitude = null
        // An empty message drops its part, and a missing longitude drops the map link.
        assertEquals("MULLER Anna ; ", request.getSmsText())
    }
}
