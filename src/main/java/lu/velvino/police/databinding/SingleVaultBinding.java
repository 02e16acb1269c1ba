/*
 * Binds the vault-item layout, whose ConstraintLayout root holds two image views and two text
 * views with the short ids image, imageStatus, textStatus and title. Both inflate overloads reach
 * bind, which resolves the four ids in that order. It returns a binding, or throws on the first id
 * that is missing.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the single_vault layout.
 */
@SuppressWarnings("all")
public final class SingleVaultBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout; it is not searched for by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageStatus;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView title;

  private SingleVaultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageStatus, @NonNull TextView textStatus, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.imageStatus = imageStatus;
    this.textStatus = textStatus;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleVaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleVaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null; it is passed to the inflater only for
    // LayoutParams.
    View root = inflater.inflate(R.layout.single_vault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleVaultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id.image is also used by the single_vault_document layout. The search covers only
      // rootView's subtree, so the same id in another inflated layout does not interfere.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Checked after image, so when both are missing the image id is reported.
      id = R.id.imageStatus;
      ImageView imageStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type throws ClassCastException here.
      return new SingleVaultBinding((ConstraintLayout) rootView, image, imageStatus, textStatus,
          title);
    }
    // id still holds the id whose lookup returned null, named in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
