/*
 * Runs the app under Robolectric as a scripted walk. It starts both stub servers and points the
 * app at them through system properties. Then, for up to twelve screens, it lets the main looper
 * run, records the current screen and follows the next activity that screen started. The walk ends
 * when nothing was started, when the started intent resolves outside the app's package, or after
 * the twelfth screen.
 */
package lu.velvino.police

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import lu.velvino.police.api.Item
import lu.velvino.police.helper.User
import lu.velvino.police.stubs.api.PoliceApiStub
import lu.velvino.police.stubs.drive.DriveStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The host's start: launches SplashActivity with the police-API and Drive stand-ins on localhost, follows every
 * activity the app starts, prints each screen's visible texts and writes it as a PNG under target/screens/.
 * `-Dstart.link=policelu://...` opens that link from the main menu as a menu tap does (the user has then accepted
 * the terms); `-Dstart.user=accepted` starts as a user who has. WorkManager gets the host's part (startWorkManager).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * Cleared and recreated when the test instance is built, so a run leaves only its own PNGs.
     */
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    /**
     * The dialog printed last, so a dialog still showing on the next screen is not printed twice.
     */
    private var lastDialog: android.app.Dialog? = null

    @Test
    fun start() {
        val api = PoliceApiStub().apply { start() }
        val drive = DriveStub().start()
        // Set before any activity is built, so anything read during startup already sees the
        // stubs' URLs.
        System.setProperty("police.api.url", api.url())
        System.setProperty("drive.api.url", drive.url())
        startWorkManager()
        val link = System.getProperty("start.link")?.takeIf { it.isNotBlank() }
        // Giving a link implies the accepted user, since the walk must reach MainActivity to open
        // it.
        if (link != null || System.getProperty("start.user") == "accepted") {
            Cache.User.user = User().apply { name = "Muller"; surname = "Anna"; phone = "+352 621 000 000"; email = "anna@example.lu"; accepted_terms = true }
        }
        // setup drives the activity through create, start and resume, so the splash screen's start
        // logic has run.
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var linkOpened = false
        for (screen in 1..12) {
            settle()
            show(screen, activity)
            // The link is opened at most once, on the first MainActivity screen. The activity it
            // starts is followed in the next round of the loop.
            if (link != null && !linkOpened && activity is MainActivity) {
                println("== tap: $link")
                Item.openLink(activity, link, null)
                linkOpened = true
            }
            // nextStartedActivity takes the intent the shadow recorded; null means the screen
            // started nothing, which ends the walk.
            val intent = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(intent) ?: break
        }
        api.stop()
        drive.stop()
    }

    private fun launch(intent: Intent): Activity? {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<PoliceApplication>()
        // Implicit intents have no component, so they are resolved through the package manager,
        // and an unresolved intent gives null.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        // A target outside the app's package cannot be built here, so its intent and extras are
        // only printed, and the walk stops.
        if (name == null || !name.startsWith(app.packageName)) {
            println("== leaves the app: $intent ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
            return null
        }
        // The class is loaded from the resolved name, so the cast cannot be checked when
        // compiling.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    /** About two seconds for the screen to load, the looper's clock kept in step with real time. */
    private fun settle() {
        // 100 rounds of 20 ms advance both the looper's clock and the wall clock by 2 s, so posted
        // timers and work on real threads progress together.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun show(screen: Int, activity: Activity) {
        println("== screen $screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
        // A dialog is listed only if it is still showing and is not the one printed last.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== lastDialog }?.let { dialog ->
            lastDialog = dialog
            println("   -- dialog:")
            texts(dialog.window!!.decorView).forEach { println("   $it") }
        }
        val root = activity.window.decorView
        // Lays the window out at a fixed 1080 by 1920 px, so every PNG has the same size whatever
        // display is emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Example: the third screen, when it is MainActivity, is written as 03-MainActivity.png.
        val file = File(screens, "%02d-%s.png".format(screen, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (${file.path})")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view contributes nothing, and neither does anything beneath it.
        !view.isShown -> emptyList()
        // A blank TextView falls back to its hint, shown in brackets; a view with neither yields
        // nothing.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
