package lu.velvino.police

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import io.paperdb.Paper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import lu.velvino.police.stubs.api.PoliceApiStub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the police-API stand-in for one test and points the app's `police.api.url` at it.
 */
class PoliceApiRule : ExternalResource() {
    val stub = PoliceApiStub()

    override fun before() {
        // Statics outlive a test under Robolectric: androidx's factory keeps the first test's
        // application (AndroidViewModels would reach the stand-in it was pointed at), and Paper keeps
        // its books on that test's files. Each test starts as a fresh install.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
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
 * The map stand-in that the activity's SupportMapFragment hands out.
 */
fun FragmentActivity.googleMap(): GoogleMap {
    var map: GoogleMap? = null
    supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { map = it }
    waitUntil { map != null }
    return map!!
}
