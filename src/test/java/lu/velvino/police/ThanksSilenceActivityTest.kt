/*
 * Checks that the thanks and silence screens each show their own message string somewhere in their
 * view tree, and that each finishes when its close view is clicked.
 */
package lu.velvino.police

import android.app.Activity
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThanksSilenceActivityTest {

    /**
     * Searches the whole decor view for views whose text matches the message string, so the check
     * holds whichever view carries it. The close view must exist (the !! fails the test
     * otherwise), and clicking it must leave the activity finishing.
     */
    private fun <T : Activity> showsMessageAndCloses(type: Class<T>, message: Int, close: Int) {
        val activity = Robolectric.buildActivity(type).setup().get()
        val text = activity.getString(message)
        val found = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(found.isNotEmpty())
        activity.findViewById<View>(close)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thanksAndSilenceShowTheirMessageAndClose() {
        showsMessageAndCloses(ThanksActivity_::class.java, R.string.thanks_message, R.id.activity_thanks_close)
        showsMessageAndCloses(SilenceActivity_::class.java, R.string.silence_message, R.id.activity_silence_close)
    }
}
