/*
 * Tests SearchActivity's result list against PoliceApiRule's server. A search shows only sections
 * with hits, each headed by its title, and the results survive recreation. A tapped office opens
 * its deep link, and the web button opens the site search for the query. The test then checks that
 * an overlapping slower search leaves no stale rows, and that a failed search clears the previous
 * results.
 */
package lu.velvino.police

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lu.velvino.police.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    private fun SearchActivity.search(text: String) {
        // Sets the query and sends IME_ACTION_DONE, which submits the search the way the
        // keyboard's done key would.
        findViewById<EditText>(R.id.editTextSearch)!!.apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /** Waits until the list shows these rows (section header and row titles). */
    private fun SearchActivity.assertRows(vararg expected: String) {
        val recycler = findViewById<RecyclerView>(R.id.recycler)!!
        fun rows(): List<String> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the next frame lays the rows out
            // Reads only the children currently laid out. Header and item rows carry R.id.title,
            // while office rows carry single_office_title.
            return (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .map { (it.findViewById<TextView>(R.id.title) ?: it.findViewById(R.id.single_office_title)!!).text.toString() }
        }
        // waitUntil throws on timeout; the exception is swallowed so that the assertion below
        // fails with the expected and actual rows.
        runCatching { waitUntil { rows() == expected.toList() } }
        assertEquals(expected.toList(), rows())
    }

    @Test
    fun searchShowsNonEmptySectionsAndOpensOffices() {
        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
        controller.get().search("esch")
        val offices = arrayOf(controller.get().getString(R.string.activity_offices_toolbar_title),
            "Commissariat Esch-sur-Alzette", "Poste de police de la Haute-Sûre")
        controller.get().assertRows(*offices)

        val activity = controller.recreate().get()
        activity.assertRows(*offices)
        // Child 1 is the first office under the offices header, so the tap opens that office's
        // deep link.
        activity.findViewById<RecyclerView>(R.id.recycler)!!.getChildAt(1).performClick()
        assertEquals("policelu://commissariats/c-esch-alzette", shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.buttonSearchWeb)!!.performClick()
        // The web search URL is the server's base URL followed by "website/search?q=" and the last
        // query.
        assertEquals(api.stub.url() + "website/search?q=esch", shadowOf(activity).nextStartedActivity.dataString)

        activity.search("zzz")
        // A search with no hits shows no rows at all, not even section headers.
        activity.assertRows()
        activity.search("vélo")
        activity.assertRows("Sécuriser son vélo")

        api.stub.slowSearch("esch") // two searches overlap: the item of the first is gone once the second is answered
        activity.search("vélo")
        activity.search("esch")
        activity.assertRows(*offices)
        api.stub.stop() // a failed search leaves no rows of the previous one
        activity.search("esch")
        // After the failed search only the offices header row remains; none of the previous
        // search's offices are left.
        activity.assertRows(offices[0])
    }
}
