/*
 * Shows one Item as a list row with an image, a title and a subtitle, and passes taps on to
 * Item.handleClick. bind can be called again to show another item in the same view.
 */
package lu.velvino.police

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.nostra13.universalimageloader.core.ImageLoader

import lu.velvino.police.api.Item
import lu.velvino.police.databinding.SingleItemBinding

/**
 * List item for Items
 */
class SingleItemView(context: Context) : FrameLayout(context)
{
	/**
	 * Passing true attaches the inflated layout to this FrameLayout as its child.
	 */
	private val binding: SingleItemBinding = SingleItemBinding.inflate(LayoutInflater.from(context), this, true)

	fun bind(item: Item)
	{
		ImageLoader.getInstance().displayImage(item.imageurl, binding.image)
		binding.title.text = item.title
		binding.subtitle.text = item.subtitle
		// Each bind replaces the earlier listener.
		binding.root.setOnClickListener { item.handleClick(it.context) }
	}
}
