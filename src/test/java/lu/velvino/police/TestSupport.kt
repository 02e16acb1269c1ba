package lu.velvino.police

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the police-API stand-in for one test and points the app's `police.api.url` at it.
 */
class PoliceApiRule : ExternalResource() {
    val stub = PoliceApiStub()

    override fun before() {
        // Statics outlive a test under Robolectric: androidx's factory keeps the first test's
        // application (AndroidViewModels would reach the stand-in it was pointed at) and FileProvider
        // its roots on that test's files. Each test starts as a fresh install (Paper: ShadowPaper).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        clearFileProviderRoots()
        stub.start()
        // The URL is known only after the server starts, so the property is set afterwards.
        System.setProperty("police.api.url", stub.url())
    }

    override fun after() {
        stub.stop()
        System.clearProperty("police.api.url")
    }
}

/** Empties FileProvider's cached roots, which point at the first test's files. */
fun clearFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/**
 * Runs the main looper until the condition holds, for work that comes back from other threads.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // The deadline uses the wall clock because answers come from threads that run in real time.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Idling before each check lets posted results reach the UI first.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // check throws IllegalStateException on timeout; callers that wrap this in runCatching
        // rely on that.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        // Sleeping gives background threads time to post their results.
        Thread.sleep(20)
    }
}

/**
 * The host's part for WorkManager (android-build/NOTES.md): names the process, marks the network validated and gives
 * this application its own WorkManager (the sandbox keeps statics from earlier tests), on the real executor.
 */
fun startWorkManager() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // The process name must match the package so WorkManager treats this as its default process.
    ShadowApplication.setProcessName(app.packageName)
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    // A validated internet network lets work with a network constraint run.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    val config = Configuration.Builder().setDefaultProcessName(app.packageName).build()
    // setDelegate replaces the static instance that an earlier test left behind.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
}

/**
 * The map stand-in that the activity's SupportMapFragment hands out.
 */
fun FragmentActivity.googleMap(): GoogleMap {
    var map: GoogleMap? = null
    // single() fails if there is no map fragment or more than one; the callback may arrive on a
    // later looper pass.
    supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().getMapAsync { map = it }
    waitUntil { map != null }
    return map!!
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
            // The stored context is replaced by this test's application.
            field("mContext").set(null, context.applicationContext)
        }
    }
}

/**
 * The page loaded by the web view that the latest dialog shows (MaterialDialog's custom view).
 */
fun latestDialogUrl(): String? {
    // The cast fails if the latest dialog is not an appcompat AlertDialog.
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // The web view is the first child of the dialog's custom panel.
    return shadowOf(dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as WebView).lastLoadedUrl
}
