package lu.velvino.police

import android.widget.TextView
import lu.velvino.police.single_views.ButtonNormal
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    @Test
    fun fetchedMenuIsDrawnAsButtons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<android.widget.GridLayout>(R.id.gridLayout)
        waitUntil { grid.childCount > 0 }
        val first = grid.getChildAt(0) as ButtonNormal
        assertEquals("eCall", first.findViewById<TextView>(R.id.button_normal_title).text.toString())
    }
}
