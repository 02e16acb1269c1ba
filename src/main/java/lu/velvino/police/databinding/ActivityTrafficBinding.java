/*
 * Holds typed references to the views of the activity_traffic layout, so callers reach them as
 * fields instead of looking up ids. A binding comes from inflate, which builds the layout and
 * passes its root to bind, or from calling bind on a view that is already inflated. bind is the
 * only path to the private constructor. bind looks up each required child by id and throws with
 * the resource name of the first one it cannot find. A returned binding therefore has every field
 * set, and the fields never change after construction.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the activity_traffic layout.
 */
@SuppressWarnings("all")
public final class ActivityTrafficBinding implements ViewBinding {
  /**
   * The layout's root, cast to CoordinatorLayout in bind and returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ToggleButton activityTrafficButtonAccidents;

  @NonNull
  public final ToggleButton activityTrafficButtonRadar;

  @NonNull
  public final ToggleButton activityTrafficButtonRoadworks;

  @NonNull
  public final ToggleButton activityTrafficButtonTraffic;

  @NonNull
  public final ImageButton activityTrafficToolbarBack;

  @NonNull
  public final ImageButton activityTrafficToolbarLocation;

  @NonNull
  public final FragmentContainerView announcedTrafficControlsContainer;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final View modalBackground;

  @NonNull
  public final ImageView modalImage;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityTrafficBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ToggleButton activityTrafficButtonAccidents,
      @NonNull ToggleButton activityTrafficButtonRadar,
      @NonNull ToggleButton activityTrafficButtonRoadworks,
      @NonNull ToggleButton activityTrafficButtonTraffic,
      @NonNull ImageButton activityTrafficToolbarBack,
      @NonNull ImageButton activityTrafficToolbarLocation,
      @NonNull FragmentContainerView announcedTrafficControlsContainer,
      @NonNull FrameLayout mapContainer, @NonNull View modalBackground,
      @NonNull ImageView modalImage, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.activityTrafficButtonAccidents = activityTrafficButtonAccidents;
    this.activityTrafficButtonRadar = activityTrafficButtonRadar;
    this.activityTrafficButtonRoadworks = activityTrafficButtonRoadworks;
    this.activityTrafficButtonTraffic = activityTrafficButtonTraffic;
    this.activityTrafficToolbarBack = activityTrafficToolbarBack;
    this.activityTrafficToolbarLocation = activityTrafficToolbarLocation;
    this.announcedTrafficControlsContainer = announcedTrafficControlsContainer;
    this.mapContainer = mapContainer;
    this.modalBackground = modalBackground;
    this.modalImage = modalImage;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root are not applied. Pass a parent to the
    // three-argument form to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root
    // rather than the parent, while a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_traffic, parent, false);
    if (attachToParent) {
      // parent is nullable, but passing attachToParent true with a null parent fails here, so a
      // caller that asks to attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrafficBinding bind(@NonNull View rootView) {
    // Holds the id tried last, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out to the single error path below, and reaching the return inside
    // the block means all eleven lookups succeeded.
    missingId: {
      id = R.id.activity_traffic_button_accidents;
      // findChildViewById searches below the root for the id, returns null when it is absent, and
      // gives the result the declared type.
      ToggleButton activityTrafficButtonAccidents = ViewBindings.findChildViewById(rootView, id);
      if (activityTrafficButtonAccidents == null) {
        break missingId;
      }

      id = R.id.activity_traffic_button_radar;
      ToggleButton activityTrafficButtonRadar = ViewBindings.findChildViewById(rootView, id);
      if (activityTrafficButtonRadar == null) {
        break missingId;
      }

      id = R.id.activity_traffic_button_roadworks;
      ToggleButton activityTrafficButtonRoadworks = ViewBindings.findChildViewById(rootView, id);
      if (activityTrafficButtonRoadworks == null) {
        break missingId;
      }

      id = R.id.activity_traffic_button_traffic;
      ToggleButton activityTrafficButtonTraffic = ViewBindings.findChildViewById(rootView, id);
      if (activityTrafficButtonTraffic == null) {
        break missingId;
      }

      id = R.id.activity_traffic_toolbar_back;
      ImageButton activityTrafficToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (activityTrafficToolbarBack == null) {
        break missingId;
      }

      id = R.id.activity_traffic_toolbar_location;
      ImageButton activityTrafficToolbarLocation = ViewBindings.findChildViewById(rootView, id);
      if (activityTrafficToolbarLocation == null) {
        break missingId;
      }

      id = R.id.announcedTrafficControlsContainer;
      FragmentContainerView announcedTrafficControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (announcedTrafficControlsContainer == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.modalBackground;
      View modalBackground = ViewBindings.findChildViewById(rootView, id);
      if (modalBackground == null) {
        break missingId;
      }

      id = R.id.modalImage;
      ImageView modalImage = ViewBindings.findChildViewById(rootView, id);
      if (modalImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout; a root of another type
      // throws ClassCastException here.
      return new ActivityTrafficBinding((CoordinatorLayout) rootView,
          activityTrafficButtonAccidents, activityTrafficButtonRadar,
          activityTrafficButtonRoadworks, activityTrafficButtonTraffic, activityTrafficToolbarBack,
          activityTrafficToolbarLocation, announcedTrafficControlsContainer, mapContainer,
          modalBackground, modalImage, progressBar);
    }
    // Example: if modalImage is absent, id is R.id.modalImage at the break, and the message ends
    // with its full resource name in the form package:id/modalImage.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
