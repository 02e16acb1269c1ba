package lu.velvino.police.helper

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import lu.velvino.police.api.RadarForDay
import lu.velvino.police.api.RadarList
import lu.velvino.police.single_views.SingleTrafficSlide

class TrafficSliderAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    val items: RadarList = RadarList()

    /**
     * Clears then refills the same list, so the adapter keeps one RadarList instance;
     * notifyDataSetChanged rebinds every page, and a page whose radars changed gets a new fragment
     * (see getItemId).
     */
    fun replaceAll(radars: RadarList) {
        items.clear()
        items.addAll(radars)
        notifyDataSetChanged()
    }

    /**
     * Each page gets its radar entry through arguments, so the fragment can be rebuilt from its
     * saved state.
     */
    override fun createFragment(position: Int): Fragment {
       return SingleTrafficSlide().apply {
           arguments = bundleOf("radar_for_day" to items.get()[position])
       }
    }

    /**
     * Must count the same list createFragment indexes, or a position can run past the end.
     */
    override fun getItemCount(): Int = items.get().size

    /**
     * A page's id follows its content: the day's radars, which carry their date.
     */
    override fun getItemId(position: Int): Long = items.get()[position].id()

    override fun containsItem(itemId: Long): Boolean = items.get().any { it.id() == itemId }

    private fun RadarForDay.id(): Long = radars.hashCode().toLong()
}
