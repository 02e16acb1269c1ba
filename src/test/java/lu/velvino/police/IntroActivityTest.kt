/*
 * Drives the intro flow from start to end against the server started by PoliceApiRule. It checks
 * the four-page pager and its dot indicator, then jumps to the profile page and recreates the
 * activity there. On that page it opens the terms and privacy links and fills the form through its
 * validation steps. A second recreation then lands on the last slide, whose close button opens
 * MainActivity. The assertions read Cache.User and Cache.Common directly, so the saved profile and
 * the fetched menu are checked where the app keeps them.
 */
package lu.velvino.police

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import lu.velvino.police.ui.intro.IntroActivity
import lu.velvino.police.util.getPrivacyPolicyUrl
import lu.velvino.police.util.getTermsUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    /**
     * Advances the main looper by 20 ms of simulated time, so pager pages and fragment views
     * posted for the next frame are created before the test looks them up by tag.
     */
    private fun nextFrame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun slidesThenProfileWithTermsThenLastSlideOpensTheMainMenu() {
        val controller = Robolectric.buildActivity(IntroActivity::class.java).setup()
        var activity = controller.get()
        // The menu arrives from another thread into Cache.Common, so the test polls with waitUntil
        // instead of asserting at once; the final step needs that menu before it opens
        // MainActivity.
        waitUntil { Cache.Common.mainMenu.menuitems.size == 9 } // the menu is preloaded
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)!!
        assertEquals(4, pager.adapter!!.itemCount)
        nextFrame()
        // ViewPager2's fragment adapter tags each page fragment "f" followed by its item id, so
        // "f0" is the first page and "f3" the fourth.
        val first = activity.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
        assertEquals(activity.getString(R.string.intro_ecall_title), first.findViewById<TextView>(R.id.intro_fragment_title)!!.text.toString())
        val dots = first.findViewById<ViewGroup>(R.id.viewPagerIndicator)!!.getChildAt(0) as ViewGroup
        assertEquals(4, dots.childCount)

        // With smoothScroll set to false the pager jumps straight to index 3, and no scroll
        // animation has to be run on the looper.
        pager.setCurrentItem(3, false)
        nextFrame()
        // The lookup of "f3" below only works if the recreated activity comes back on the profile
        // page, so the recreation checks that the page position survives.
        activity = controller.recreate().get() // the phone turns on the profile page
        nextFrame()
        val profile = activity.supportFragmentManager.findFragmentByTag("f3")!!.requireView()
        profile.findViewById<View>(R.id.intro_profile_textView_terms)!!.performClick()
        // latestDialogUrl reads the URL loaded by the web view in the most recent dialog, so each
        // click here must open a new dialog for its assertion to be meaningful.
        assertEquals(getTermsUrl(), latestDialogUrl())
        profile.findViewById<View>(R.id.intro_profile_textView_privacy_policy)!!.performClick()
        assertEquals(getPrivacyPolicyUrl(), latestDialogUrl())

        val fields = listOf(R.id.intro_profile_editText_name, R.id.intro_profile_editText_surname,
            R.id.intro_profile_editText_email, R.id.intro_profile_editText_phone).map { profile.findViewById<EditText>(it)!! }
        val save = profile.findViewById<View>(R.id.intro_profile_buttonSave)!!
        fields[0].setText("Anna")
        save.performClick()
        val required = activity.getString(R.string.error_required)
        // Only the name was filled, so the errors are, in the order of fields, none for the name
        // and the required message for surname, email and phone.
        assertEquals(listOf(null, required, required, required), fields.map { it.error?.toString() })
        listOf("Muller", "anna@example.lu", "621 000 000").forEachIndexed { i, text -> fields[i + 1].setText(text) }
        save.performClick()
        // All four fields are now filled but the switch is still off, so this save stores nothing
        // and the cached user's name keeps its initial empty value.
        assertEquals("", Cache.User.user.name) // the terms switch is required
        profile.findViewById<Switch>(R.id.intro_profile_switch_terms)!!.isChecked = true
        save.performClick()
        assertEquals("Anna", Cache.User.user.name)
        assertTrue(Cache.User.user.accepted_terms)

        nextFrame()
        // After a successful save, the recreated activity shows the last slide in
        // fragmentContainer and hides the pager, as the next assertions check.
        activity = controller.recreate().get() // and on the last slide
        nextFrame()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewPager).visibility)
        val last = activity.findViewById<View>(R.id.fragmentContainer)!!
        assertEquals(activity.getString(R.string.intro_last_title), last.findViewById<TextView>(R.id.intro_fragment_title)!!.text.toString())
        last.findViewById<View>(R.id.buttonClose)!!.performClick()
        // The close button starts MainActivity and finishes the intro, so the test reads the
        // started intent from the activity's shadow.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
