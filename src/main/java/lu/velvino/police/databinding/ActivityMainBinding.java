/*
 * Typed access to eight views of the activity_main layout under a LinearLayout root. inflate
 * creates the layout from its resource and passes the root to bind; bind looks up each id beneath
 * that root in the order the fields are declared, builds the binding when all are present and
 * otherwise throws a NullPointerException carrying the first missing id's resource name. getRoot
 * returns that same root so it can be set as content.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;
import lu.velvino.police.single_views.ViewPagerIndicator;

/**
 * View binding for the activity_main layout.
 */
@SuppressWarnings("all")
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the id activity_main_profile; underscores are dropped and the next letter
   * capitalised to form the field name.
   */
  @NonNull
  public final ImageButton activityMainProfile;

  /**
   * ButtonLarge from single_views; the same buttonEcall id is also bound by the ecall layout's
   * binding.
   */
  @NonNull
  public final ButtonLarge buttonEcall;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final GridLayout gridLayout;

  /**
   * This is the androidx.viewpager ViewPager, unlike the ViewPager2 bound under the same id in the
   * intro layout.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ImageButton viewPagerButtonLeft;

  @NonNull
  public final ImageButton viewPagerButtonRight;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton activityMainProfile, @NonNull ButtonLarge buttonEcall,
      @NonNull ImageButton buttonSearch, @NonNull GridLayout gridLayout,
      @NonNull ViewPager viewPager, @NonNull ImageButton viewPagerButtonLeft,
      @NonNull ImageButton viewPagerButtonRight, @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.activityMainProfile = activityMainProfile;
    this.buttonEcall = buttonEcall;
    this.buttonSearch = buttonSearch;
    this.gridLayout = gridLayout;
    this.viewPager = viewPager;
    this.viewPagerButtonLeft = viewPagerButtonLeft;
    this.viewPagerButtonRight = viewPagerButtonRight;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root's layout attributes have no container
    // to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true; the root is added to parent afterwards,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so after a break id identifies the missing view; a
    // layout without viewPagerIndicator, for example, passes the first seven checks and reports
    // R.id.viewPagerIndicator.
    missingId: {
      id = R.id.activity_main_profile;
      ImageButton activityMainProfile = ViewBindings.findChildViewById(rootView, id);
      if (activityMainProfile == null) {
        break missingId;
      }

      id = R.id.buttonEcall;
      ButtonLarge buttonEcall = ViewBindings.findChildViewById(rootView, id);
      if (buttonEcall == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerButtonLeft;
      ImageButton viewPagerButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerButtonLeft == null) {
        break missingId;
      }

      id = R.id.viewPagerButtonRight;
      ImageButton viewPagerButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerButtonRight == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      ViewPagerIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Only reached when all eight views were found; casting rootView requires the root to be a
      // LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, activityMainProfile, buttonEcall,
          buttonSearch, gridLayout, viewPager, viewPagerButtonLeft, viewPagerButtonRight,
          viewPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
