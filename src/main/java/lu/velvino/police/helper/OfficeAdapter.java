/*
 * List adapter for offices. It keeps a master list and rebuilds the shown items from it whenever
 * the location, the sort order or the search text changes. replaceAll and updateLocation compute
 * each office's distance, sort the master list by name or by Office's own order, then reapply the
 * name filter. clearSearch shows the full list again.
 */
package lu.velvino.police.helper;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.velvino.police.R;
import lu.velvino.police.api.Office;
import lu.velvino.police.single_views.OfficeView;
import lu.velvino.police.single_views.OfficeView_;

public class OfficeAdapter extends ArrayAdapter<Office> {

    final List<OfficeView> views = new ArrayList<>();
    /**
     * Starts empty, so sort and updateLocation have nothing to do before replaceAll is called.
     */
    private List<Office> offices = Collections.emptyList();
    private Location location;
    private String search;
    /**
     * False sorts alphabetically by name; true sorts with Office's own compareTo.
     */
    private Boolean orderbyLocation = false;

    public OfficeAdapter(Context context) {
        super(context, R.layout.single_office);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfficeView view;
        if (convertView == null) {
            view = OfficeView_.build(getContext());
            // Only a newly built view is added; a recycled one is already in views.
            views.add(view);
        } else {
            view = (OfficeView) convertView;
        }
        view.bind(getItem(position));
        view.setTag(getItem(position)._id);
        // Distance is pushed to a row only once a location is known.
        if (location != null) {
            view.updateLocation(location);
        }
        return view;
    }

    public void updateLocation(Location location) {
        this.location = location;
        clear();
        // Distances are recomputed on the whole master list, so clearing the search later still
        // shows current values.
        for (Office item : offices) {
            item.calculateDistanceInMeters(location);
        }
        addAll(offices);
        sort();
        filter();
        notifyDataSetChanged();
    }

    public void replaceAll(List<Office> offices) {
        // The caller's list is kept, not copied, so sort later reorders that list in place.
        this.offices = offices;
        clear();
        addAll(offices);
        // Without a location, distances stay as they were.
        if (location != null) {
            for (Office item : offices) {
                item.calculateDistanceInMeters(location);
            }
        }
        sort();
        filter();
        notifyDataSetChanged();
    }

    public void sort() {
        if (orderbyLocation) {
            Collections.sort(offices);
        } else {
            Collections.sort(offices, (office, t1) -> office.name.compareTo(t1.name));
        }
        // After sorting, all offices are shown again; callers run filter next to reapply the
        // search.
        clear();
        addAll(offices);
    }

    public Office getOfficeById(String officeId) {
        return Office.findOfficeById(offices, officeId);
    }

    public void filter() {
        // With no search text, the list left by sort or replaceAll stays as it is.
        if (search == null) {
            return;
        }
        synchronized (this) {
            clear();
            for (Office item : offices) {
                // Case-insensitive substring match: the search "nor" keeps "North Office" and
                // drops "South Office".
                if (item.name.toLowerCase().contains(search.toLowerCase())) {
                    add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setSearch(String filterText) {
        this.search = filterText;
        filter();
    }

    public void clearSearch() {
        synchronized (this) {
            search = null;
            clear();
            addAll(offices);
            notifyDataSetChanged();
        }
    }

    public void setOrderByLocation(Boolean b) {
        this.orderbyLocation = b;
        sort();
        filter();
        notifyDataSetChanged();
    }
}
