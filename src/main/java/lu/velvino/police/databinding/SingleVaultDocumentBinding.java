/*
 * Binds the vault-document layout: a ConstraintLayout root with two image buttons (add and delete)
 * and one image view. inflate builds the tree and hands it to bind. bind returns only when all
 * three views exist, and otherwise throws with the name of the first missing id.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the single_vault_document layout.
 */
@SuppressWarnings("all")
public final class SingleVaultDocumentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ImageButton is a subclass of ImageView, so these buttons can show images as well as take
   * clicks.
   */
  @NonNull
  public final ImageButton buttonAdd;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final ImageView image;

  private SingleVaultDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonAdd, @NonNull ImageButton delete, @NonNull ImageView image) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.delete = delete;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleVaultDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleVaultDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives LayoutParams without attaching; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.single_vault_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleVaultDocumentBinding bind(@NonNull View rootView) {
    int id;
    // Order is buttonAdd, delete, image; the first one absent decides the reported id.
    missingId: {
      id = R.id.buttonAdd;
      ImageButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // Shares R.id.image with the single_vault layout; the lookup is limited to this root's
      // subtree.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, or ClassCastException is thrown.
      return new SingleVaultDocumentBinding((ConstraintLayout) rootView, buttonAdd, delete, image);
    }
    // Reached only by break, so id holds one of the three ids assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
