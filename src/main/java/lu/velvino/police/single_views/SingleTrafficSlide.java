/*
 * Shows one day of radar positions. init reads a RadarForDay from the arguments, prints its date,
 * and adds one entry per radar under the morning, noon or evening container according to its time
 * of day.
 */
package lu.velvino.police.single_views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;

import lu.velvino.police.api.Radar;
import lu.velvino.police.api.RadarForDay;
import lu.velvino.police.databinding.SingleTrafficSlideBinding;

public class SingleTrafficSlide extends Fragment {

	private SingleTrafficSlideBinding binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = SingleTrafficSlideBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();
	}

	void init() {
		// The arguments must be set. The key radar_for_day holds the day, and a missing value
		// leaves the slide empty.
		RadarForDay radarForDay = (RadarForDay) getArguments().getSerializable("radar_for_day");

		if(radarForDay == null) {
			return;
		}

		binding.singleTrafficSlideDate.setText(DateFormat.getDateInstance().format(radarForDay.date));
		for (Radar radar : radarForDay.radars) {
			SingleTrafficSlideEntry entry = new SingleTrafficSlideEntry(getContext());
			entry.bind(radar);

			// An entry whose time of day matches none of the three cases is bound but never added.
			switch(radar.getTimeofday()) {
				case MORNING:
					binding.singleTrafficSlideContainerMorning.addView(entry);
					break;
				case NOON:
					binding.singleTrafficSlideContainerNoon.addView(entry);
					break;
				case EVENING:
					binding.singleTrafficSlideContainerEvening.addView(entry);
					break;
			}
		}
	}

}
