/*
 * Gives typed access to the two buttons and the fragment container of the activity_vault layout,
 * whose root is a LinearLayout. inflate builds the layout and passes its root to bind. bind
 * resolves each child by id in a fixed order and either constructs the binding with all three
 * views or throws, naming the first id it could not find.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the activity_vault layout.
 */
@SuppressWarnings("all")
public final class ActivityVaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonLogout;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityVaultBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonBack,
      @NonNull ImageButton buttonLogout, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonLogout = buttonLogout;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so root is the inflated layout itself; the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_vault, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVaultBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error path knows which one was missing.
    int id;
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonLogout;
      ImageButton buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityVaultBinding((LinearLayout) rootView, buttonBack, buttonLogout,
          fragmentContainer);
    }
    // The lookup order decides the message. If both buttons are missing, only buttonBack is named,
    // because the search stops at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
