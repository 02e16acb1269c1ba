/*
 * Checks the app's network rules without a real server: errors, language header, dates and news
 * order. call builds an OkHttpClient with ErrorInterceptor and AddLanguageInterceptor ahead of a
 * final interceptor that plays the server, so every request passes through both of the app's
 * interceptors before it gets a canned response. error reduces a call to the ApiException it
 * raised, or null. The other tests parse dates with GsonApiConverter's Gson and sort news through
 * MainMenuNewsAdapter.
 */
package lu.velvino.police

import androidx.fragment.app.FragmentActivity
import lu.velvino.police.api.AddLanguageInterceptor
import lu.velvino.police.api.ApiException
import lu.velvino.police.api.ErrorInterceptor
import lu.velvino.police.api.GsonApiConverter
import lu.velvino.police.api.NewsItem
import lu.velvino.police.api.SplashScreenMessage
import lu.velvino.police.helper.MainMenuNewsAdapter
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Robolectric supplies the Android classes, such as the FragmentActivity built in the news test.
 */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {

    /** Sends a request through the app's interceptors to a server that answers with this status and body. */
    private fun call(code: Int, body: String, seen: (Request) -> Unit = {}): Response =
        OkHttpClient.Builder().addInterceptor(ErrorInterceptor()).addInterceptor(AddLanguageInterceptor())
            .addInterceptor { chain ->
                seen(chain.request())
                // The final interceptor never calls proceed, so it answers in place of the network
                // and the URL's host is never contacted.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                    .body(body.toResponseBody()).build()
            }.build().newCall(Request.Builder().url("http://127.0.0.1/api/x").build()).execute()

    /**
     * Returns null when the call succeeds, so a test's !! fails if no exception was raised.
     */
    private fun error(code: Int, body: String) = try {
        call(code, body); null
    } catch (e: ApiException) {
        e
    }

    @Test
    fun errorsBecomeApiExceptionsWithFieldErrorsFirst() {
        // Per the expected text, each field's messages are joined by newlines in JSON order, and
        // the top-level message is left out.
        val fields = error(422, """{"message":"incomplete","errors":{"name":["no name"],"phone":["no phone","bad"]}}""")!!
        assertEquals("no name\nno phone\nbad", fields.message)
        assertEquals(422, fields.statusCode)
        // With no errors object, the message field alone becomes the exception's message.
        assertEquals("not found", error(404, """{"message":"not found"}""")!!.message)
        // an unparsable error body and a success pass the response through
        assertEquals("<html>down</html>", call(500, "<html>down</html>").body!!.string())
        assertEquals("ok", call(200, "ok").body!!.string())
    }

    @Test
    fun languageHeaderIsLbLuInLuxembourgElseTheLocale() {
        fun language(locale: Locale): String? {
            // Changes the JVM's default locale, which later tests in the same process also see.
            Locale.setDefault(locale)
            var header: String? = null
            call(200, "") { header = it.header("Accept-Language") }
            return header
        }
        // A French locale in LU is sent as the fixed value lb-lu, while fr_FR shows that other
        // locales are sent in Locale's underscore form.
        assertEquals("lb-lu", language(Locale("fr", "LU")))
        assertEquals("fr_FR", language(Locale.FRANCE))
    }

    @Test
    fun datesAreReadFromUnixSecondsAndThreeStringForms() {
        val gson = GsonApiConverter().build()
        fun read(value: String): Date? = gson.fromJson("""{"updatedAt":$value}""", SplashScreenMessage::class.java).updatedAt
        // No time zone is set, so all expectations use the JVM's default zone. The ISO form ending
        // in Z is expected to equal the same wall-clock time in that zone.
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // A bare number is read as seconds: 1700000000 becomes 1_700_000_000_000 ms.
        assertEquals(Date(1_700_000_000_000), read("1700000000"))
        assertEquals(local.parse("2026-12-01 10:00:00"), read("\"2026-12-01 10:00:00\""))
        assertEquals(local.parse("2026-12-01 10:00:00"), read("\"2026-12-01T10:00:00.000Z\""))
        // A date without a time reads as local midnight.
        assertEquals(local.parse("2026-12-01 00:00:00"), read("\"2026-12-01\""))
        // An unreadable string gives a null date instead of failing the whole parse.
        assertNull(read("\"yesterday\""))
    }

    @Test
    fun newsAreOrderedBySerial() {
        // the pager rebuilt from saved state; the main menu's fetched news are checked in MainActivityTest
        val fragments = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        // The serials go in descending, and the adapter's items must come out ascending.
        val adapter = MainMenuNewsAdapter(fragments, listOf(10, 9, 2).map { s -> NewsItem().apply { serial = s } })
        assertEquals(listOf(2, 9, 10), adapter.items.map { it.serial })
    }
}
