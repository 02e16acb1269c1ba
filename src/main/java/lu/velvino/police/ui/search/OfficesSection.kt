/*
 * Shows police offices as a list section under a titled header. Each row is an OfficeView bound
 * from the public offices list. A tap hands that office to the listener set through
 * setOnOfficeClickListener.
 */
package lu.velvino.police.ui.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import lu.velvino.police.R
import lu.velvino.police.api.Office
import lu.velvino.police.single_views.OfficeView
import lu.velvino.police.single_views.OfficeView_

class OfficesSection : Section(
        SectionParameters.builder().itemViewWillBeProvided().headerResourceId(R.layout.section_header).build()
) {
    /**
     * This stays null until it is set, so taps before then do nothing.
     */
    private var listener: ((Office) -> Unit)? = null

    val offices = ArrayList<Office>()

    override fun getContentItemsTotal(): Int {
        return offices.size
    }

    override fun getItemView(parent: ViewGroup): View {
        return OfficeView_.build(parent.context)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return OfficeVH(view as OfficeView)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val vh = holder as OfficeVH
        vh.officeView.bind(offices[position])
        // The click listener is set again on each bind, and it reads offices at tap time using the
        // position from that bind.
        vh.officeView.setOnClickListener {
            listener?.invoke(offices[position])
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderVH(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        // The section_header layout must hold a TextView with the id title.
        val title: TextView = holder.itemView.findViewById(R.id.title)
        title.text = holder.itemView.context.getString(R.string.activity_offices_toolbar_title)
    }

    /**
     * A new listener replaces any earlier one.
     */
    fun setOnOfficeClickListener(listener: (Office) -> Unit) {
        this.listener = listener
    }
}
