package lu.velvino.police

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import io.paperdb.Paper
import lu.velvino.police.stubs.api.PoliceApiStub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the police-API stand-in for one test and points the app's `police.api.url` at it.
 */
class PoliceApiRule : ExternalResource() {
    val stub = PoliceApiStub()

    override fun before() {
        // Statics outlive a test under Robolectric: androidx's factory keeps the first test's
        // application (AndroidViewModels would reach the stand-in it was pointed at), Paper keeps
        // its books and FileProvider its roots on that test's files. Each test starts as a fresh install.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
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
 * The host's part for WorkManager (android-build/NOTES.md): names the process, marks the network validated and gives
 * this application its own WorkManager (the sandbox keeps statics from earlier tests), on the real executor.
 */
fun startWorkManager() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    ShadowApplication.setProcessName(app.packageName)
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    val config = Configuration.Builder().setDefaultProcessName(app.packageName).build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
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
