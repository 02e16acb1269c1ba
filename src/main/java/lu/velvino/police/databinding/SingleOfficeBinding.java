/*
 * Binds the office-row layout, resolving two image views and two text views under a RelativeLayout
 * root into final fields. Callers either inflate the layout through an inflate overload or hand an
 * existing view to bind. Both paths end in bind, which returns only when every view was found and
 * otherwise throws, naming the missing id.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the single_office layout.
 */
@SuppressWarnings("all")
public final class SingleOfficeBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot as a RelativeLayout; unlike the four children, it
   * is not looked up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView singleOfficeChevron;

  @NonNull
  public final ImageView singleOfficeImageViewLocation;

  @NonNull
  public final TextView singleOfficeTextViewDistance;

  @NonNull
  public final TextView singleOfficeTitle;

  private SingleOfficeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView singleOfficeChevron,
      @NonNull ImageView singleOfficeImageViewLocation,
      @NonNull TextView singleOfficeTextViewDistance, @NonNull TextView singleOfficeTitle) {
    this.rootView = rootView;
    this.singleOfficeChevron = singleOfficeChevron;
    this.singleOfficeImageViewLocation = singleOfficeImageViewLocation;
    this.singleOfficeTextViewDistance = singleOfficeTextViewDistance;
    this.singleOfficeTitle = singleOfficeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleOfficeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleOfficeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it; the
    // inflater only uses parent for LayoutParams.
    View root = inflater.inflate(R.layout.single_office, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleOfficeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order (chevron, location image, distance, title). The first null breaks
    // out with id pointing at that view, so one call reports only one missing view even when
    // several are absent.
    missingId: {
      id = R.id.single_office_chevron;
      ImageView singleOfficeChevron = ViewBindings.findChildViewById(rootView, id);
      if (singleOfficeChevron == null) {
        break missingId;
      }

      id = R.id.single_office_imageView_location;
      ImageView singleOfficeImageViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (singleOfficeImageViewLocation == null) {
        break missingId;
      }

      id = R.id.single_office_textView_distance;
      TextView singleOfficeTextViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (singleOfficeTextViewDistance == null) {
        break missingId;
      }

      id = R.id.single_office_title;
      TextView singleOfficeTitle = ViewBindings.findChildViewById(rootView, id);
      if (singleOfficeTitle == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; any other root type fails here with
      // ClassCastException, after all four lookups have succeeded.
      return new SingleOfficeBinding((RelativeLayout) rootView, singleOfficeChevron,
          singleOfficeImageViewLocation, singleOfficeTextViewDistance, singleOfficeTitle);
    }
    // Only reachable through break, so id always holds one of the four R.id values assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
