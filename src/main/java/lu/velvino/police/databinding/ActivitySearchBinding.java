/*
 * Typed access to the back button, web search button, result list and search field of the
 * activity_search layout. inflate builds the layout and calls bind, which finds each id beneath
 * the root in order and throws a NullPointerException naming the first one absent, so a returned
 * binding always has all four views.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;
import lu.velvino.police.single_views.SearchView;

/**
 * View binding for the activity_search layout.
 */
@SuppressWarnings("all")
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  /**
   * Declared as ButtonLarge, so the view under buttonSearchWeb must be of that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ButtonLarge buttonSearchWeb;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SearchView searchView;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonBack,
      @NonNull ButtonLarge buttonSearchWeb, @NonNull RecyclerView recycler,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonSearchWeb = buttonSearchWeb;
    this.recycler = recycler;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; parent only supplies layout parameters, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id is set before each one so the message can report
    // it.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonSearchWeb;
      ButtonLarge buttonSearchWeb = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearchWeb == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new ActivitySearchBinding((LinearLayout) rootView, buttonBack, buttonSearchWeb,
          recycler, searchView);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
