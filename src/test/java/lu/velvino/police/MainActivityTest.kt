/*
 * Runs MainActivity's lifecycle step by step. First the grid is checked with the menu already
 * cached in Cache.Common; then the menu fetched from PoliceApiRule's server replaces it. After
 * that the news pager, the grid buttons, the toolbar buttons and the server's splash dialog are
 * exercised. A second launch in the same test checks that the splash dialog does not appear again.
 */
package lu.velvino.police

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import lu.velvino.police.api.MainMenu
import lu.velvino.police.api.MenuItem
import lu.velvino.police.helper.MainMenuNewsAdapter
import lu.velvino.police.single_views.ButtonNormal
import lu.velvino.police.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    /**
     * Reads the title of each grid child in order; every child must be a ButtonNormal, or the cast
     * fails.
     */
    private fun titles(grid: GridLayout) =
        (0 until grid.childCount).map { (grid.getChildAt(it) as ButtonNormal).findViewById<TextView>(R.id.button_normal_title)!!.text.toString() }

    @Test
    fun menuNewsLinksAndSplashMessageShownOnce() {
        Cache.Common.mainMenu = MainMenu().apply { menuitems.add(MenuItem().apply { title = "Cached"; color = "000000" }) }
        // Only create runs here, so the grid is checked while it still holds the cached one-item
        // menu, before the later lifecycle steps bring in the fetched one.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        val grid = activity.findViewById<GridLayout>(R.id.gridLayout)!!
        assertEquals(listOf("Cached"), titles(grid))
        controller.start().postCreate(null).resume().visible()
        waitUntil { grid.childCount == 9 }
        assertEquals("eCall", titles(grid)[0])
        // The sixth button's background is a ColorDrawable whose color comes from the fetched
        // menu.
        assertEquals(0xFF00838F.toInt(), (grid.getChildAt(5).background as ColorDrawable).color)
        // Button icons load asynchronously, so the test polls until the first button's icon has a
        // drawable.
        waitUntil { grid.getChildAt(0).findViewById<ImageView>(R.id.button_normal_icon)!!.drawable != null }

        // news pages in serial order; the pager advances by itself after 5 s
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        // The news adapter orders pages by serial, giving 1, 2, 3.
        assertEquals(listOf(1, 2, 3), (pager.adapter as MainMenuNewsAdapter).items.map { it.serial })
        waitUntil(15_000) { pager.currentItem == 1 } // the slider's delay runs on real time
        activity.findViewById<View>(R.id.viewPagerButtonRight)!!.performClick()
        // The right button moves the pager exactly one page forward, from 1 to 2.
        assertEquals(2, pager.currentItem)

        // a tap opens a link item's link, runs an item item; search, profile and eCall buttons
        grid.getChildAt(4).performClick()
        assertEquals("policelu://items/1", shadowOf(activity).nextStartedActivity.dataString)
        // The eighth button is an item-type entry: it opens a list with the extra "item_id" set to
        // 10 rather than a link.
        grid.getChildAt(7).performClick()
        assertEquals(10, shadowOf(activity).nextStartedActivity.getIntExtra("item_id", 0))
        activity.findViewById<View>(R.id.buttonSearch)!!.performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.activity_main_profile)!!.performClick()
        assertEquals(ProfileActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.buttonEcall)!!.performClick()
        assertEquals("policelu://ecall", shadowOf(activity).nextStartedActivity.dataString)

        // the server's splash message is shown in a web view, once
        waitUntil { ShadowDialog.getShownDialogs().size == 1 }
        // The splash page URL is the server's base URL followed by "website/splash".
        assertEquals(api.stub.url() + "website/splash", latestDialogUrl())
        controller.pause().stop().destroy()
        Cache.Common.mainMenu = MainMenu() // so the next launch's fetch shows in the grid
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { again.findViewById<GridLayout>(R.id.gridLayout)!!.childCount == 9 }
        // The real-time sleep lets the second launch's splash request return; idle then delivers
        // its result, so a repeat dialog would be counted below.
        Thread.sleep(300) // the splash request runs alongside the menu's
        shadowOf(Looper.getMainLooper()).idle()
        // ShadowDialog's list still holds the first launch's dialog, so a count of one means the
        // second launch showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
