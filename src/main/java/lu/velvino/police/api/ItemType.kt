/*
 * Kinds of Item, read by Gson from the JSON values link, list and youtube.
 */
package lu.velvino.police.api

import com.google.gson.annotations.SerializedName

enum class ItemType
{
	@SerializedName(value = "link")
	LINK,
	@SerializedName(value = "list")
	LIST,
	@SerializedName(value = "youtube")
	YOUTUBE
}
