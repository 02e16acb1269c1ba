/*
 * Binds the traffic-slide layout: a LinearLayout root holding three LinearLayout containers and
 * four text views, named for date, morning, noon and evening. inflate builds the tree from
 * R.layout.single_traffic_slide and hands it to bind. bind resolves seven children by id in a
 * fixed order and builds the binding only when all are present; otherwise it throws with the first
 * missing id. The binding keeps no state beyond these final references, which callers use
 * directly.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the single_traffic_slide layout.
 */
@SuppressWarnings("all")
public final class SingleTrafficSlideBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout; it is the view that inflate attaches to the parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout singleTrafficSlideContainerEvening;

  @NonNull
  public final LinearLayout singleTrafficSlideContainerMorning;

  @NonNull
  public final LinearLayout singleTrafficSlideContainerNoon;

  @NonNull
  public final TextView singleTrafficSlideDate;

  @NonNull
  public final TextView singleTrafficSlideEvening;

  @NonNull
  public final TextView singleTrafficSlideMorning;

  @NonNull
  public final TextView singleTrafficSlideNoon;

  /**
   * Private, so instances come only from bind, which has checked every argument for null.
   */
  private SingleTrafficSlideBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout singleTrafficSlideContainerEvening,
      @NonNull LinearLayout singleTrafficSlideContainerMorning,
      @NonNull LinearLayout singleTrafficSlideContainerNoon, @NonNull TextView singleTrafficSlideDate,
      @NonNull TextView singleTrafficSlideEvening, @NonNull TextView singleTrafficSlideMorning,
      @NonNull TextView singleTrafficSlideNoon) {
    this.rootView = rootView;
    this.singleTrafficSlideContainerEvening = singleTrafficSlideContainerEvening;
    this.singleTrafficSlideContainerMorning = singleTrafficSlideContainerMorning;
    this.singleTrafficSlideContainerNoon = singleTrafficSlideContainerNoon;
    this.singleTrafficSlideDate = singleTrafficSlideDate;
    this.singleTrafficSlideEvening = singleTrafficSlideEvening;
    this.singleTrafficSlideMorning = singleTrafficSlideMorning;
    this.singleTrafficSlideNoon = singleTrafficSlideNoon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTrafficSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root gets no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTrafficSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null; otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.single_traffic_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTrafficSlideBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in alphabetical order of their names: the three containers first, then date,
    // evening, morning and noon. The order only decides which id is reported when several are
    // missing. Example: with the date view and the noon container both absent, the noon container
    // is reached first (third lookup), so its id goes into the message.
    missingId: {
      id = R.id.single_traffic_slide_container_evening;
      LinearLayout singleTrafficSlideContainerEvening = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideContainerEvening == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_container_morning;
      LinearLayout singleTrafficSlideContainerMorning = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideContainerMorning == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_container_noon;
      LinearLayout singleTrafficSlideContainerNoon = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideContainerNoon == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_date;
      TextView singleTrafficSlideDate = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideDate == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_evening;
      TextView singleTrafficSlideEvening = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideEvening == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_morning;
      TextView singleTrafficSlideMorning = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideMorning == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_noon;
      TextView singleTrafficSlideNoon = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideNoon == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type throws ClassCastException here.
      return new SingleTrafficSlideBinding((LinearLayout) rootView, singleTrafficSlideContainerEvening,
          singleTrafficSlideContainerMorning, singleTrafficSlideContainerNoon,
          singleTrafficSlideDate, singleTrafficSlideEvening, singleTrafficSlideMorning,
          singleTrafficSlideNoon);
    }
    // id holds the R.id value of the lookup that broke out, turned into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
