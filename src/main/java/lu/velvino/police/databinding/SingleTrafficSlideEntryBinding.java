/*
 * Binds one traffic-slide entry layout: a LinearLayout root with a street text view and a town
 * text view. inflate produces the view tree and passes it to bind, which looks up both text views
 * by id. It returns a binding holding them, or throws if either is absent.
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
 * View binding for the single_traffic_slide_entry layout.
 */
@SuppressWarnings("all")
public final class SingleTrafficSlideEntryBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the view inflate attaches when asked to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView singleTrafficSlideEntryStreet;

  @NonNull
  public final TextView singleTrafficSlideEntryTown;

  /**
   * Private, so a binding with null views can only be built by bind, and bind never does so.
   */
  private SingleTrafficSlideEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView singleTrafficSlideEntryStreet,
      @NonNull TextView singleTrafficSlideEntryTown) {
    this.rootView = rootView;
    this.singleTrafficSlideEntryStreet = singleTrafficSlideEntryStreet;
    this.singleTrafficSlideEntryTown = singleTrafficSlideEntryTown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTrafficSlideEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTrafficSlideEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for LayoutParams here; it must be non-null when attachToParent is true, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.single_traffic_slide_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTrafficSlideEntryBinding bind(@NonNull View rootView) {
    int id;
    // Street is looked up before town, so when both are missing the street id is the one reported.
    missingId: {
      id = R.id.single_traffic_slide_entry_street;
      TextView singleTrafficSlideEntryStreet = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideEntryStreet == null) {
        break missingId;
      }

      id = R.id.single_traffic_slide_entry_town;
      TextView singleTrafficSlideEntryTown = ViewBindings.findChildViewById(rootView, id);
      if (singleTrafficSlideEntryTown == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root type throws ClassCastException.
      return new SingleTrafficSlideEntryBinding((LinearLayout) rootView,
          singleTrafficSlideEntryStreet, singleTrafficSlideEntryTown);
    }
    // Reached only via break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
