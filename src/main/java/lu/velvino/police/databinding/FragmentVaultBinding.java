/*
 * Binds the four children of the fragment_vault layout: a ButtonLarge, a RecyclerView, a
 * SearchView from the single_views package and a SwipeRefreshLayout. inflate produces the root,
 * and bind resolves the ids in that order. bind returns a binding only when all four are present
 * and otherwise throws with the first missing id's resource name.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;
import lu.velvino.police.single_views.SearchView;

public final class FragmentVaultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonLarge buttonNew;

  @NonNull
  public final RecyclerView recycler;

  /**
   * This is the SearchView from the single_views package, not the platform or AndroidX one. The
   * layout must declare that class under R.id.search, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SearchView search;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Each child parameter has a distinct type, so a misordered call in bind would fail to compile
   * rather than bind the wrong view.
   */
  private FragmentVaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonLarge buttonNew, @NonNull RecyclerView recycler, @NonNull SearchView search,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.buttonNew = buttonNew;
    this.recycler = recycler;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the root itself reaches bind. addView runs only when attachToParent
    // is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run buttonNew, recycler, search, swipeRefresh. If search and swipeRefresh are both
   * missing, id holds R.id.search at the break, and only search is named.
   */
  @NonNull
  public static FragmentVaultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonNew;
      ButtonLarge buttonNew = ViewBindings.findChildViewById(rootView, id);
      if (buttonNew == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. Here the root is cast to ConstraintLayout,
      // and a different top-level class throws ClassCastException.
      return new FragmentVaultBinding((ConstraintLayout) rootView, buttonNew, recycler, search,
          swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so callers never see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
