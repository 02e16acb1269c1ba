/*
 * Checks where SplashActivity sends the user. It finishes during setup and starts IntroActivity
 * for a fresh user, or MainActivity once Cache.User holds a user who accepted the terms.
 */
package lu.velvino.police

import lu.velvino.police.helper.User
import lu.velvino.police.ui.intro.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Builds the splash and requires it to have finished during setup; it then returns the class
     * name of the activity it started.
     */
    private fun nextScreenAfterSplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun newUserIsSentToTheIntro() {
        assertEquals(IntroActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun userWhoAcceptedTheTermsIsSentToTheMainMenu() {
        // The user is stored before the splash is built, because the splash chooses the next
        // screen during setup.
        Cache.User.user = User().apply { name = "Anna"; accepted_terms = true }
        assertEquals(MainActivity::class.java.name, nextScreenAfterSplash())
    }
}
