/*
 * Tests GoogleOfficeActivity and the Office model. A deep link to one office opens its detail
 * sheet and centres the map on that office. The office list sorts by name or by distance from a
 * simulated location, and the search box filters it. The last test checks Office's own rules
 * directly: whether an office is open, how offices order, and how their days and hours are
 * written.
 */
package lu.velvino.police

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import lu.velvino.police.api.Office
import lu.velvino.police.ui.office.google.GoogleOfficeActivity
import lu.velvino.police.util.getOpenDaysAsString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfficeTest {
    @get:Rule
    val api = PoliceApiRule()

    /**
     * Starts the activity with an ACTION_VIEW intent, as a policelu deep link would arrive from
     * outside the app.
     */
    private fun launch(link: String) = Robolectric.buildActivity(
        GoogleOfficeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))
    ).setup().get()

    /**
     * The detail sheet is the fragment tagged "office_dialog"; this returns null until that
     * fragment is shown, which is why callers poll.
     */
    private fun GoogleOfficeActivity.sheet(): View? =
        supportFragmentManager.findFragmentByTag("office_dialog")?.view

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun deepLinkedOfficeOpensItsSheet() {
        val activity = launch("policelu://commissariats/c-esch-alzette")
        waitUntil { activity.sheet() != null }
        val sheet = activity.sheet()!!
        assertEquals("Commissariat Esch-sur-Alzette", sheet.text(R.id.title))
        assertEquals("5, rue du Moulin\nL-4001 Esch-sur-Alzette", sheet.text(R.id.address))
        assertEquals("Monday - Friday", sheet.text(R.id.openingTimes))
        assertEquals("08h - 18h", sheet.text(R.id.openingHours))
        assertEquals("Entrée par la cour arrière pendant les travaux.", sheet.text(R.id.message))
        // No location fix exists in this test, so the distance row of the sheet is hidden.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.location).visibility)
        sheet.findViewById<View>(R.id.phoneNumber).performClick()
        // Tapping the phone number starts an intent with a tel: URI built from the number as the
        // sheet shows it.
        assertEquals("tel:+352 244 50 1000", shadowOf(activity).nextStartedActivity.data.toString())

        val map = activity.googleMap()
        // The map has one marker per office, and the list test below also finds six offices.
        assertEquals(6, map.markers.size)
        assertEquals(LatLng(49.4958, 5.9806), map.cameraPosition.target)
    }

    @Test
    fun listFollowsPositionAndSearchBox() {
        val activity = launch("policelu://commissariats")
        val list = activity.findViewById<ListView>(R.id.activity_offices_listView)
        // ids drops the "c-" prefix from each office id, so the expected lists can use bare names.
        fun ids() = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Office)._id.removePrefix("c-") }
        waitUntil { list.adapter.count == 6 }
        assertEquals(listOf("grevenmacher", "esch-alzette", "ettelbruck", "luxembourg-gare", "wiltz", "esch-sure"), ids())

        activity.findViewById<View>(R.id.activity_offices_toolbar_location).performClick()
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // The location button requests exactly one permission, fine location.
        assertEquals(permission, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(activity.application).grantPermissions(permission)
        // Robolectric does not answer permission requests itself. The test therefore grants the
        // permission on the application and calls the activity's result callback directly.
        activity.onRequestPermissionsResult(550, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 49.97; longitude = 5.93 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // The simulated fix reaches the activity's listener and the list re-sorts nearest first;
        // the test polls because the update is not applied synchronously.
        waitUntil { ids().first() == "wiltz" }
        assertEquals(listOf("wiltz", "esch-sure", "ettelbruck", "luxembourg-gare", "grevenmacher", "esch-alzette"), ids())

        val search = activity.findViewById<EditText>(R.id.editTextSearch)
        search.setText("commissariat")
        // Filtering by "commissariat" keeps four offices and leaves them in the current distance
        // order.
        assertEquals(listOf("wiltz", "ettelbruck", "luxembourg-gare", "esch-alzette"), ids())
        val byLocation = activity.findViewById<View>(R.id.activity_offices_toolbar_location)
        byLocation.performClick() // back to the order by name, still searched
        assertEquals(listOf("esch-alzette", "ettelbruck", "luxembourg-gare", "wiltz"), ids())
        // The second click restores the distance order before the search is cleared. With that
        // order, position 1 is the second-nearest office.
        byLocation.performClick()
        search.setText("")
        assertEquals(6, ids().size)

        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        waitUntil { activity.sheet() != null }
        // A location fix is now known, so the sheet shows the distance in kilometres with two
        // decimals.
        assertEquals("6.56 km", activity.sheet()!!.text(R.id.location))
    }

    @Test
    fun officeOpeningAndOrderRules() {
        val context = ApplicationProvider.getApplicationContext<PoliceApplication>()
        // Builds an Office with only a name and presence days and times, enough for the rules
        // tested here.
        fun office(name: String, days: List<Int>, start: String?, end: String?) = Office().apply {
            this.name = name
            presence = Office.Presence().apply { presenceDays = days; presenceStart = start; presenceEnd = end }
        }
        // Every day 00:00-23:59 is open whatever the time (but the last minute); no days is never open.
        val open = office("B", (1..7).toList(), "00:00", "23:59")
        val closed = office("A", emptyList(), "08:00", "18:00")
        assertTrue(open.isCurrentlyOpen())
        assertFalse(closed.isCurrentlyOpen())

        // Ordering cases: with no distances set, A sorts before B. With only B at 5, A still comes
        // first. With both at 5, the open office B comes first. With A at 1 and B at 5, the nearer
        // A comes first.
        assertTrue(closed < open)
        open.distanceFromUser = 5f
        assertTrue(closed < open)
        closed.distanceFromUser = 5f
        assertTrue(open < closed)
        closed.distanceFromUser = 1f
        assertTrue(closed < open)

        // Hours from 00:00 to 23:59 read as all day, and whole hours use the "08h" form. Times
        // with minutes keep hh:mm, and a missing start time gives null.
        assertEquals("All day", open.getOpenTimesAsString(context))
        assertEquals("08h - 18h", closed.getOpenTimesAsString(context))
        assertEquals("08:30 - 12:00", office("C", listOf(2, 4, 6), "08:30", "12:00").getOpenTimesAsString(context))
        assertNull(office("D", emptyList(), null, "12:00").getOpenTimesAsString(context))

        // Days 1 to 7 run from Monday to Sunday. A consecutive run is written as a range, and
        // scattered days are listed with commas.
        assertEquals("Monday - Sunday", open.getOpenDaysAsString(context))
        assertEquals("Monday - Friday", office("E", (1..5).toList(), null, null).getOpenDaysAsString(context))
        assertEquals("Tuesday, Thursday, Saturday", office("F", listOf(2, 4, 6), null, null).getOpenDaysAsString(context))
    }
}
