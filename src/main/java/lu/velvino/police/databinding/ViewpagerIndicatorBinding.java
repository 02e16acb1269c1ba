/*
 * Binds the viewpager_indicator layout, whose only bound view is its LinearLayout root. bind does
 * no child lookups, so it cannot fail on a missing id; it only checks the root for null and casts
 * it. inflate builds the tree and passes it to bind.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import lu.velvino.police.R;

/**
 * View binding for the viewpager_indicator layout.
 */
@SuppressWarnings("all")
public final class ViewpagerIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both come from the one cast in bind.
   */
  @NonNull
  public final LinearLayout viewpagerIndicator;

  private ViewpagerIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout viewpagerIndicator) {
    this.rootView = rootView;
    this.viewpagerIndicator = viewpagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewpagerIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewpagerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.viewpager_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewpagerIndicatorBinding bind(@NonNull View rootView) {
    // The explicit check is needed because nothing else touches rootView before the cast, and
    // casting null succeeds, which would store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout viewpagerIndicator = (LinearLayout) rootView;

    return new ViewpagerIndicatorBinding((LinearLayout) rootView, viewpagerIndicator);
  }
}
