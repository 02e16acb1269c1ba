/*
 * Typed access to the back button, list and title of the activity_items layout, rooted in a
 * LinearLayout. inflate builds the layout, and bind checks the three ids in order, returning the
 * binding only when each is present and otherwise throwing with the first absent id's resource
 * name.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the activity_items layout.
 */
@SuppressWarnings("all")
public final class ActivityItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  /**
   * The activity_search binding uses the same recycler id, and each binding resolves it only
   * against its own root.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  private ActivityItemsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonBack,
      @NonNull RecyclerView recycler, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.recycler = recycler;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; adding to it happens separately when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.activity_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityItemsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run buttonBack, recycler, title; a break at any step skips the remaining lookups and
    // the constructor.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of the
      // missing-view error.
      return new ActivityItemsBinding((LinearLayout) rootView, buttonBack, recycler, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
