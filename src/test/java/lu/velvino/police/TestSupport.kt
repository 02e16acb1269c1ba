package lu.velvino.police

import android.os.Looper
import lu.velvino.police.stubs.api.PoliceApiStub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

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
