/*
 * Menu entry from the API that can open a nested list, a link or a YouTube video. Gson sets type
 * to null when the value is not one it knows. handleClick picks an action by type and logs a
 * Firebase select-content event for each. openLink and analytics are also callable without an
 * Item.
 */
package lu.velvino.police.api

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.os.bundleOf

import com.bugsnag.android.Bugsnag
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.Serializable

import lu.velvino.police.ItemListActivity
import lu.velvino.police.R

/**
 * Single item (can be a list item, a link, or include more items within)
 */
data class Item(
	val id: Int,
	val title: String,
	val subtitle: String? = null,
	val type: ItemType?,
	val link: String? = null,
	val imageurl: String? = null,
	val children: List<Item>? = null
) : Serializable
{
	// Lists open ItemListActivity with only this id. Links go through openLink. A null or unknown
	// type only shows a toast.
	fun handleClick(context: Context) {
		when(type)
		{
			ItemType.LIST ->
			{
				val intent = Intent(context, ItemListActivity::class.java)
				intent.putExtra(ItemListActivity.EXTRA_ITEM_ID, id)
				context.startActivity(intent)

				analytics(context, id.toString(), title, "list")
			}
			ItemType.LINK ->
			{
				openLink(context, link, title)
			}
			ItemType.YOUTUBE ->
			{
				val videoUrl = "https://www.youtube.com/watch?v=$link"
				analytics(context, id.toString(), videoUrl, "youtube")
				val video: Intent = Intent(Intent.ACTION_VIEW)
				video.data = Uri.parse(videoUrl)
				context.startActivity(video)
			}
			else ->
			{
				Toast.makeText(context, R.string.feature_not_supported, Toast.LENGTH_SHORT).show()
			}
		}
	}

	companion object {

		@JvmStatic
		fun openLink(context: Context, link: String?, title: String?) {
			if (link?.startsWith("policelu://") == true) analytics(context, link.removePrefix("policelu://"), title ?: "", "deeplink") else analytics(context, link ?: "", title ?: "", "browser")
			try {
				val intent = Intent(Intent.ACTION_VIEW)
				intent.data = Uri.parse(link)
				context.startActivity(intent)
			} catch (ex: Exception) {
				// Failures such as a missing handler are reported to Bugsnag and shown in a toast,
				// not thrown.
				Bugsnag.notify(ex)
				Toast.makeText(context, "Link cannot be opened! $link ${ex.javaClass}", Toast.LENGTH_SHORT).show()
			}
		}

		fun analytics(context: Context, id: String, name: String, type: String) {
			// The id is sent as "id-" plus the given id.
			FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
				bundleOf(
					FirebaseAnalytics.Param.ITEM_ID to "id-$id",
					FirebaseAnalytics.Param.ITEM_NAME to name,
					FirebaseAnalytics.Param.CONTENT_TYPE to type
				)
			)
		}
	}
}
