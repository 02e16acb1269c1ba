/*
 * Bare holder for a section header view, bound by its section.
 */
package lu.velvino.police.ui.search

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HeaderVH(view: View): RecyclerView.ViewHolder(view)
