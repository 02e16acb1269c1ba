/*
 * Holder that keeps the OfficeView typed so its section can bind it.
 */
package lu.velvino.police.ui.search

import androidx.recyclerview.widget.RecyclerView

import lu.velvino.police.single_views.OfficeView

class OfficeVH(val officeView: OfficeView): RecyclerView.ViewHolder(officeView)
