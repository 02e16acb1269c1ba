/*
 * Shows the search result items in a sectioned list, one SingleItemView per row, bound from the
 * public items list that the activity fills.
 */
package lu.velvino.police.ui.search

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import lu.velvino.police.SingleItemView
import lu.velvino.police.api.Item
import lu.velvino.police.helper.setRecyclerParams

class ItemSection : Section(SectionParameters.builder().itemViewWillBeProvided().build()) {
    /**
     * This list is filled and cleared from outside, and the row count follows its size.
     */
    val items = ArrayList<Item>()

    override fun getContentItemsTotal(): Int {
        return items.size
    }

    override fun getItemView(parent: ViewGroup): View {
        return SingleItemView(parent.context)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        val vh = ItemVH(view as SingleItemView)
        // This is applied once when the holder is made, not on each bind.
        vh.view.setRecyclerParams()
        return vh
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val vh = holder as ItemVH
        vh.view.bind(this.items[position])
    }
}
