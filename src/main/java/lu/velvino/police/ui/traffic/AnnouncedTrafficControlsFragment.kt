/*
 * Shows a swipeable pager of radar entries fetched from the app's REST service, with a dot
 * indicator kept in step with the selected page. The view is inflated first, then onViewCreated
 * wires the header callback, adapter and page listener before starting the load. The fetch runs on
 * the IO dispatcher, and the adapter and indicator are updated back on the main thread.
 */
package lu.velvino.police.ui.traffic

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lu.velvino.police.PoliceApplication
import lu.velvino.police.api.PoliceService
import lu.velvino.police.api.RadarList
import lu.velvino.police.databinding.ViewAnnouncedTrafficControlsBinding
import lu.velvino.police.helper.TrafficSliderAdapter

class AnnouncedTrafficControlsFragment : Fragment() {

    private lateinit var binding: ViewAnnouncedTrafficControlsBinding
    private lateinit var trafficSliderAdapter: TrafficSliderAdapter

    /**
     * Set by the host; a header click does nothing while this is null.
     */
    var onHeaderClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ViewAnnouncedTrafficControlsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.header.setOnClickListener { onHeaderClicked?.invoke() }

        // set up viewpager
        trafficSliderAdapter = TrafficSliderAdapter(requireActivity())
        binding.viewPager.adapter = trafficSliderAdapter

        // Every page change moves the indicator dot to that position.
        binding.viewPager.registerOnPageChangeCallback( object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.viewPagerIndicator.setSelected(position)
            }
        })

        // load data
        loadRadars()
    }

    private fun loadRadars() {

        // lifecycleScope cancels this coroutine once the fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val app: PoliceApplication = requireActivity().application as PoliceApplication
                val api: PoliceService? = app.rest()
                val radars : RadarList = withContext(Dispatchers.IO) {
                    // If app.rest() returned null, an empty RadarList is used, so the pager and
                    // indicator get zero items.
                    api?.getRadars() ?: RadarList()
                }
                trafficSliderAdapter.replaceAll(radars)
                binding.viewPagerIndicator.setNumItems(radars.get().size)

                // short pause before selecting the first indicator dot
                delay(50L)
                binding.viewPagerIndicator.setSelected(0)

            } catch (e : Exception) {
                // Any failure in the load is only logged, with no message to the user.
                Log.e(this.javaClass.simpleName, "radar load error", e)
            }
        }
    }
}
