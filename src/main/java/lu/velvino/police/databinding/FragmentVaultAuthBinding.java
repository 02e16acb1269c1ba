/*
 * Holds references to the seven child views of the fragment_vault_auth layout: a FrameLayout
 * container, four images and two texts. inflate creates the tree and passes its root to bind. bind
 * resolves each id in turn and either returns a binding with all fields set or throws
 * NullPointerException naming the first absent id.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

public final class FragmentVaultAuthBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the FrameLayout itself is bound; views placed inside it get no fields in this class.
   */
  @NonNull
  public final FrameLayout buttonAuthContainer;

  @NonNull
  public final ImageView cornerBottomRight;

  @NonNull
  public final ImageView cornerTopLeft;

  /**
   * bind reads R.id.imageView, R.id.textView and R.id.textView2 directly, so the layout must keep
   * those exact ids for this class to build.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Five of the seven child parameters are ImageView or TextView, so the argument order in bind
   * must match this order, or fields silently point at the wrong views.
   */
  private FragmentVaultAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonAuthContainer, @NonNull ImageView cornerBottomRight,
      @NonNull ImageView cornerTopLeft, @NonNull ImageView imageView, @NonNull ImageView logo,
      @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.buttonAuthContainer = buttonAuthContainer;
    this.cornerBottomRight = cornerBottomRight;
    this.cornerTopLeft = cornerTopLeft;
    this.imageView = imageView;
    this.logo = logo;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVaultAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVaultAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached. attachToParent true adds it by hand with addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vault_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if logo is absent, id still holds R.id.logo when the block exits. The four views
   * found before it are discarded, and textView and textView2 are never searched.
   */
  @NonNull
  public static FragmentVaultAuthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonAuthContainer;
      FrameLayout buttonAuthContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAuthContainer == null) {
        break missingId;
      }

      id = R.id.cornerBottomRight;
      ImageView cornerBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (cornerBottomRight == null) {
        break missingId;
      }

      id = R.id.cornerTopLeft;
      ImageView cornerTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (cornerTopLeft == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after every child is found, so a wrong root
      // type surfaces as ClassCastException, not as a missing-view error.
      return new FragmentVaultAuthBinding((ConstraintLayout) rootView, buttonAuthContainer,
          cornerBottomRight, cornerTopLeft, imageView, logo, textView, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the id that failed, not the Java field name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
