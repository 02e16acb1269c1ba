/*
 * Drives the traffic map screen through its deep links under Robolectric, with PoliceApiRule
 * serving the events and the radar list. The tests read back the map markers, the radar bottom
 * sheet with its pager and indicator, and the filter toggles kept between launches. idle moves the
 * main looper's clock forward, and waitUntil polls for work that does not run on that clock. The
 * last test checks JSON event typing and the toggle and zoom rules of TrafficVisibility directly,
 * without a screen.
 */
package lu.velvino.police

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import lu.velvino.police.api.RadarList
import lu.velvino.police.api.TrafficEvent
import lu.velvino.police.api.TrafficEvent.EventType
import lu.velvino.police.helper.TrafficSliderAdapter
import lu.velvino.police.helper.TrafficVisibility
import lu.velvino.police.single_views.SingleTrafficSlide
import lu.velvino.police.ui.traffic.google.GoogleTrafficActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrafficTest {
    @get:Rule
    val api = PoliceApiRule()

    /**
     * Builds the activity with a view intent for the given link and runs its lifecycle through
     * setup before handing it back.
     */
    private fun launch(link: String) = Robolectric.buildActivity(
        GoogleTrafficActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))
    ).setup().get()

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The markers in the stand-in's event order (cam-1, rad-1, tmc-1..tmc-6), after their first
     * visibility pass (they start hidden; the pass waits 200 ms of real time, off the main looper's clock).
     */
    private fun markersOf(activity: GoogleTrafficActivity): List<Marker> {
        val map = activity.googleMap()
        // A count of eight alone is not enough, because the markers are added hidden; one visible
        // marker shows that the first visibility pass has run.
        waitUntil { map.markers.size == 8 && map.markers.any { it.isVisible } }
        return map.markers
    }

    @Test
    fun eventsBecomeMarkersAndAToggleIsKept() {
        val activity = launch("policelu://trafficinfo")
        val markers = markersOf(activity)
        // The eighth event has no icon resource, so the elvis fallback turns its id into 0. The
        // second and seventh markers use two different radar drawables.
        assertEquals(
            listOf(R.drawable.ic_trafic_camera, R.drawable.ic_trafic_radar_90, R.drawable.ic_trafic_accident,
                R.drawable.ic_trafic_trafic, R.drawable.ic_trafic_roadworks, R.drawable.ic_trafic_attention,
                R.drawable.ic_trafic_radar_70, 0),
            markers.map { it.icon?.resourceId ?: 0 })
        // The camera waits for a closer zoom; every other type starts shown.
        assertEquals(listOf(false) + List(7) { true }, markers.map { it.isVisible })

        // Unchecking the radar toggle hides the second marker as well. The seventh marker has a
        // radar drawable but stays shown, and the camera marker stays hidden.
        activity.findViewById<View>(R.id.activity_traffic_button_radar).performClick()
        assertEquals(listOf(false, false) + List(6) { true }, markers.map { it.isVisible })

        // A second launch finds the toggle unchecked and the radar marker hidden, so the choice
        // outlives the first activity.
        val again = launch("policelu://trafficinfo")
        assertFalse(again.findViewById<CompoundButton>(R.id.activity_traffic_button_radar).isChecked)
        assertFalse(markersOf(again)[1].isVisible)
    }

    @Test
    fun radarLinkOpensSheetWithOneSlidePerDay() {
        val activity = launch("policelu://trafficinfo/radar")
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // The pager has no pages until the radar list arrives, so the test waits for items before
        // checking the sheet.
        waitUntil { pager.adapter!!.itemCount > 0 }
        idle(400)
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.announcedTrafficControlsContainer))
        // Opening the radar link leaves the announced-controls sheet expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        assertEquals(3, pager.adapter!!.itemCount)
        // The indicator's first child holds one dot per page, so three dots match the three day
        // pages.
        assertEquals(3, (activity.findViewById<ViewGroup>(R.id.viewPagerIndicator).getChildAt(0) as ViewGroup).childCount)

        // Reads the town text of each entry row inside one of a slide's morning, noon or evening
        // containers.
        fun entries(slide: View, container: Int) = (slide.findViewById<ViewGroup>(container)).let { c ->
            (0 until c.childCount).map { c.getChildAt(it).findViewById<TextView>(R.id.single_traffic_slide_entry_town).text.toString() }
        }
        pager.currentItem = 2
        idle(400)
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, so this
        // finds the fragment of the third page.
        val last = activity.supportFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(2)}") as SingleTrafficSlide
        // On the third day there is one morning entry, one noon entry and nothing in the evening.
        assertEquals(listOf("Ettelbruck"), entries(last.requireView(), R.id.single_traffic_slide_container_morning))
        assertEquals(listOf("Remich"), entries(last.requireView(), R.id.single_traffic_slide_container_noon))
        assertEquals(emptyList<String>(), entries(last.requireView(), R.id.single_traffic_slide_container_evening))

        // New radar data reaches the pages that already exist.
        val adapter = pager.adapter as TrafficSliderAdapter
        // copy keeps every other field of the renamed entry, so the only change handed to
        // replaceAll is one town.
        adapter.replaceAll(RadarList().apply { addAll(adapter.items.map { if (it.town == "Ettelbruck") it.copy(town = "Wiltz") else it }) })
        idle(400)
        // The pager's first child is its internal RecyclerView. Reading the holder already bound
        // at position 2 shows that the page on screen was rebound, not rebuilt.
        val shown = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(listOf("Wiltz"), entries(shown, R.id.single_traffic_slide_container_morning))

        // A click on the header collapses the expanded sheet.
        activity.findViewById<View>(R.id.header).performClick()
        idle(400)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
    }

    @Test
    fun radarLinkOpensTheSheetOnASlowStart() {
        // The link's 300 ms pass before the first layout, so the sheet's state changes at once.
        val controller = Robolectric.buildActivity(
            GoogleTrafficActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("policelu://trafficinfo/radar"))
        ).create()
        idle(400)
        // The rest of the lifecycle runs only after the delayed pass. The sheet must still end up
        // expanded, and two header clicks must collapse it and then expand it again.
        val activity = controller.start().postCreate(null).resume().visible().get()
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.announcedTrafficControlsContainer))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        activity.findViewById<View>(R.id.header).performClick()
        idle(400)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        activity.findViewById<View>(R.id.header).performClick()
        idle(400)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
    }

    @Test
    fun cameraFollowsFixesAfterAPause() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // With fine location granted, the screen can listen for fixes without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(GoogleTrafficActivity::class.java).setup()
        val map = controller.get().googleMap()
        // Pausing and resuming before the fix checks that location updates are live again after
        // resume.
        controller.pause().resume()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 49.6; longitude = 6.13 })
        // The camera target reaching the fix's latitude shows that the camera followed the fix.
        waitUntil { map.cameraPosition.target.latitude == 49.6 }
    }

    @Test
    fun eventsSetTwiceWhilePausedGetOneMarkerEach() {
        val controller = Robolectric.buildActivity(GoogleTrafficActivity::class.java).setup()
        markersOf(controller.get())
        // Takes the events already shown so that the same list can be set again.
        val events = controller.get().trafficEvents.value
        controller.pause()
        // Two assignments made while paused are both pending when the screen resumes.
        controller.get().trafficEvents.value = events
        controller.get().trafficEvents.value = events
        controller.resume()
        // Still eight markers, not sixteen, so markers are not added again for each assignment.
        assertEquals(8, markersOf(controller.get()).size)
    }

    @Test
    fun eventTypesAndTheirVisibility() {
        // Parses a bare JSON object with Gson and reads the type derived from its type and subtype
        // fields.
        fun type(json: String) = Gson().fromJson(json, TrafficEvent::class.java).eventType
        assertEquals(EventType.CAMERA, type("""{"type":"camera"}"""))
        // radar needs the radar subtype. A tmc event takes its type from the subtype, and a tmc
        // with the radar subtype or with no subtype becomes UNKNOWN.
        assertEquals(EventType.RADAR, type("""{"type":"radar","subtype":"radar"}"""))
        assertEquals(EventType.TRAFFIC, type("""{"type":"tmc","subtype":"trafic"}"""))
        assertEquals(EventType.ACCIDENT, type("""{"type":"tmc","subtype":"accident"}"""))
        assertEquals(EventType.ROADWORKS, type("""{"type":"tmc","subtype":"roadworks"}"""))
        assertEquals(EventType.ATTENTION, type("""{"type":"tmc","subtype":"attention"}"""))
        assertEquals(EventType.UNKNOWN, type("""{"type":"tmc","subtype":"radar"}"""))
        assertEquals(EventType.UNKNOWN, type("""{"type":"tmc"}"""))

        // All four toggles off, as a base that each case below copies with one toggle turned on.
        val none = TrafficVisibility(isRoadworks = false, isAccident = false, isRadar = false, isTraffic = false)
        val always = listOf(EventType.ATTENTION, EventType.POLICE, EventType.UNKNOWN)
        // Lists the types shown at the given zoom, leaving out the three types that show without
        // any toggle.
        fun shown(vis: TrafficVisibility, zoom: Float = 20f) = EventType.values().filter { vis.visible(it, zoom) } - always
        // With every toggle off, only ATTENTION, POLICE and UNKNOWN are visible.
        assertEquals(always, EventType.values().filter { none.visible(it, 20f) })
        assertEquals(listOf(EventType.RADAR), shown(none.copy(isRadar = true)))
        // The traffic toggle also covers cameras, but at zoom 12 the camera drops out while
        // TRAFFIC stays.
        assertEquals(listOf(EventType.CAMERA, EventType.TRAFFIC), shown(none.copy(isTraffic = true)))
        assertEquals(listOf(EventType.TRAFFIC), shown(none.copy(isTraffic = true), 12f))
        assertEquals(listOf(EventType.ACCIDENT), shown(none.copy(isAccident = true)))
        assertEquals(listOf(EventType.ROADWORKS), shown(none.copy(isRoadworks = true)))
    }
}
