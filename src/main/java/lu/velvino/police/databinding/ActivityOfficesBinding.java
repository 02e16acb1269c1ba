/*
 * Typed access to the five views of the activity_offices layout: a list, two toolbar buttons, a
 * map container and a search view. bind checks each id beneath the root in field order and either
 * builds the binding or throws a NullPointerException naming the first id it did not find; inflate
 * creates the layout and delegates to bind.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.SearchView;

/**
 * View binding for the activity_offices layout.
 */
@SuppressWarnings("all")
public final class ActivityOfficesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView activityOfficesListView;

  @NonNull
  public final ImageButton activityOfficesToolbarBack;

  @NonNull
  public final ImageButton activityOfficesToolbarLocation;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * SearchView here is the app's own single_views class, not the platform or androidx one;
   * activity_search binds the same searchView id with this type too.
   */
  @NonNull
  public final SearchView searchView;

  private ActivityOfficesBinding(@NonNull LinearLayout rootView,
      @NonNull ListView activityOfficesListView, @NonNull ImageButton activityOfficesToolbarBack,
      @NonNull ImageButton activityOfficesToolbarLocation, @NonNull FrameLayout mapContainer,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.activityOfficesListView = activityOfficesListView;
    this.activityOfficesToolbarBack = activityOfficesToolbarBack;
    this.activityOfficesToolbarLocation = activityOfficesToolbarLocation;
    this.mapContainer = mapContainer;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfficesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfficesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done by hand after inflation, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_offices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfficesBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the block early keeps id pointing at the view not found; if the map container is
    // missing, the first three lookups succeed and the message names mapContainer.
    missingId: {
      id = R.id.activity_offices_listView;
      ListView activityOfficesListView = ViewBindings.findChildViewById(rootView, id);
      if (activityOfficesListView == null) {
        break missingId;
      }

      id = R.id.activity_offices_toolbar_back;
      ImageButton activityOfficesToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (activityOfficesToolbarBack == null) {
        break missingId;
      }

      id = R.id.activity_offices_toolbar_location;
      ImageButton activityOfficesToolbarLocation = ViewBindings.findChildViewById(rootView, id);
      if (activityOfficesToolbarLocation == null) {
        break missingId;
      }

      // Shares the mapContainer id with the ecall layout; each binding finds it only beneath its
      // own root.
      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached with all five views non-null; the cast needs a LinearLayout root.
      return new ActivityOfficesBinding((LinearLayout) rootView, activityOfficesListView,
          activityOfficesToolbarBack, activityOfficesToolbarLocation, mapContainer, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
