/*
 * Binds the announced-traffic-controls layout: a ConstraintLayout root holding a header view, a
 * title, a ViewPager2 and the app's ViewPagerIndicator. bind resolves the four children by id and
 * stores the root twice, once privately for getRoot and once as the public
 * announcedTrafficControls field. Inflating R.layout.view_announced_traffic_controls and binding
 * an existing view both end in bind.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ViewPagerIndicator;

/**
 * View binding for the view_announced_traffic_controls layout.
 */
@SuppressWarnings("all")
public final class ViewAnnouncedTrafficControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken by cast in bind rather than by id lookup.
   */
  @NonNull
  public final ConstraintLayout announcedTrafficControls;

  /**
   * Typed as plain View, so bind accepts any widget class for the header.
   */
  @NonNull
  public final View header;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  private ViewAnnouncedTrafficControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout announcedTrafficControls, @NonNull View header,
      @NonNull TextView title, @NonNull ViewPager2 viewPager,
      @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.announcedTrafficControls = announcedTrafficControls;
    this.header = header;
    this.title = title;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnnouncedTrafficControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnnouncedTrafficControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.view_announced_traffic_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnnouncedTrafficControlsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing child could be reported.
      ConstraintLayout announcedTrafficControls = (ConstraintLayout) rootView;

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      // The generic return of findChildViewById lets the custom ViewPagerIndicator be assigned
      // without an explicit cast; a view with this id of another class throws ClassCastException
      // at this assignment.
      ViewPagerIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      return new ViewAnnouncedTrafficControlsBinding((ConstraintLayout) rootView,
          announcedTrafficControls, header, title, viewPager, viewPagerIndicator);
    }
    // id holds the first of header, title, viewPager or viewPagerIndicator that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
