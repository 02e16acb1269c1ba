/*
 * A FrameLayout that inflates its entry layout into itself once. On each bind call it copies a
 * Radar's street and town into two text views.
 */
package lu.velvino.police.single_views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import lu.velvino.police.api.Radar
import lu.velvino.police.databinding.SingleTrafficSlideEntryBinding

/**
 * One announced control on a day's slide: street and town.
 */
class SingleTrafficSlideEntry(context: Context) : FrameLayout(context) {
    private val binding = SingleTrafficSlideEntryBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(radar: Radar) {
        binding.singleTrafficSlideEntryStreet.text = radar.street
        binding.singleTrafficSlideEntryTown.text = radar.town
    }
}
