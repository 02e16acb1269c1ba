package lu.velvino.police

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ItemListActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    /**
     * Polls until the adapter holds the expected number of rows, because they arrive from a
     * network thread. It then runs one more frame so view holders exist for row() to find.
     */
    private fun open(intent: Intent, rows: Int): ItemListActivity {
        val activity = Robolectric.buildActivity(ItemListActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        waitUntil { recycler.adapter!!.itemCount == rows }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the next frame lays the rows out
        return activity
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that have not been laid out, so
     * this helper only works after open has run its extra frame.
     */
    private fun ItemListActivity.row(position: Int): SingleItemView =
        findViewById<RecyclerView>(R.id.recycler)!!.findViewHolderForAdapterPosition(position)!!.itemView as SingleItemView

    /**
     * The click goes to the row's first child, where the click handling sits; the return value is
     * the next started intent, or null when the tap started nothing.
     */
    private fun ItemListActivity.tap(position: Int): Intent? {
        row(position).getChildAt(0).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun listsByExtraAndDeepLinkRunTheirChildrenByType() {
        val root = open(Intent().putExtra("item_id", 1), 5)
        assertEquals("Prévention", root.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("Numéros utiles", root.row(1).findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("Urgences et services", root.row(1).findViewById<TextView>(R.id.subtitle)!!.text.toString())

        // The first child is a nested list: its intent is kept and opened as an activity further
        // down.
        val nested = root.tap(0)!!
        assertEquals("https://www.police.example/numeros-utiles", root.tap(1)!!.dataString)
        assertEquals("https://www.youtube.com/watch?v=Zx9Yw8Vu7Ts", root.tap(2)!!.dataString)
        // The fourth child starts no activity; the toast asserted next is the only effect of the
        // tap.
        assertEquals(null, root.tap(3))
        assertEquals(root.getString(R.string.feature_not_supported), ShadowToast.getTextOfLatestToast())

        val child = open(nested, 2)
        assertEquals("Conseils de sécurité", child.findViewById<TextView>(R.id.title)!!.text.toString())

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("policelu://items/101"))
        assertEquals(ItemListActivity::class.java.name, root.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val toasts = ShadowToast.shownToastCount()
        val deepLinked = open(link.putExtra("referrer", "browser"), 2) // other extras ask for no item by id
        assertEquals("Départ en vacances", deepLinked.findViewById<TextView>(R.id.title)!!.text.toString())
        // This gives a late toast 500 ms to show up. The timeout exception is swallowed, so that
        // the following assertion states the real check: no new toast.
        runCatching { waitUntil(500) { ShadowToast.shownToastCount() > toasts } }
        assertEquals(toasts, ShadowToast.shownToastCount())

        // an item with a link of its own opens it and closes
        val withLink = Robolectric.buildActivity(ItemListActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("policelu://items/14"))).setup().get()
        // The activity finishes only after fetching the item, so the test polls for isFinishing
        // before reading the link it started.
        waitUntil { withLink.isFinishing }
        assertEquals("https://www.police.example/formulaires", shadowOf(withLink).nextStartedActivity.dataString)
    }
}
