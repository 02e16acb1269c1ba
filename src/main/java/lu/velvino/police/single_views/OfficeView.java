/*
 * A row view for one office. bind shows the office's name, tags the view with its id, and colours
 * the icon green and the title primary when the office is open, or red and dark gray when it is
 * closed. updateLocation then shows the distance to a given location.
 */
package lu.velvino.police.single_views;

import android.content.Context;
import android.location.Location;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lu.velvino.police.R;
import lu.velvino.police.api.Office;

public class OfficeView extends RelativeLayout {

	TextView title;

	ImageView icon;

	TextView distance;

	private Office office;

	public OfficeView(Context context) {
		super(context);
	}

	public void bind(Office office) {
		this.office = office;

		title.setText(office.name);
		setTag(office._id);

		if (office.isCurrentlyOpen()) {
			icon.setColorFilter(getResources().getColor(R.color.green));
			title.setTextColor(getResources().getColor(R.color.colorPrimary));
		} else {
			icon.setColorFilter(getResources().getColor(R.color.red));
			title.setTextColor(getResources().getColor(R.color.gray_darker));
		}
	}

	public void updateLocation(Location location) {
		// Needs bind first. For example, 1534 m becomes 1.534 and prints as 1.53 km, with the
		// decimal separator of the default locale.
		distance.setText(String.format("%.2f km", (office.calculateDistanceInMeters(location) / 1000.0)));
	}
}
