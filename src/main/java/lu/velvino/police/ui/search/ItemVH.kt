/*
 * Holder that keeps the SingleItemView typed so sections can bind it.
 */
package lu.velvino.police.ui.search

import androidx.recyclerview.widget.RecyclerView

import lu.velvino.police.SingleItemView

class ItemVH(val view: SingleItemView) : RecyclerView.ViewHolder(view)
