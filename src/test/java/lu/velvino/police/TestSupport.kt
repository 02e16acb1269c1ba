package lu.velvino.police

import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import io.paperdb.Paper
import lu.velvino.police.stubs.api.PoliceApiStub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the police-API stand-in for one test and points the app's `police.api.url` at it.
 */
class PoliceApiRule : ExternalResource() {
    val stub = PoliceApiStub()

    override fun before() {
        stub.start()
        System.setProperty("police.api.url", stub.url())
    }

    override fun after() {
        stub.stop()
        System.clearProperty("police.api.url")
    }
}

/**
 * Runs the main looper until the condition holds, for work that comes back from other threads.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        Thread.sleep(20)
    }
}

/**
 * Paper keeps its opened books, each bound to the files directory of the first test that opened it, in a static
 * map that outlives the test; the map is emptied when each test's application calls Paper.init, so stored data
 * never reaches the next test. Registered in robolectric.properties.
 */
@Implements(value = Paper::class, isInAndroidSdk = false)
class ShadowPaper {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context) {
            fun field(name: String) = Paper::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field("mBookMap").get(null) as MutableMap<*, *>).clear()
            field("mContext").set(null, context.applicationContext)
        }
    }
}

/**
 * The page loaded by the web view that the latest dialog shows (MaterialDialog's custom view).
 */
fun latestDialogUrl(): String? {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    return shadowOf(dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as WebView).lastLoadedUrl
}
