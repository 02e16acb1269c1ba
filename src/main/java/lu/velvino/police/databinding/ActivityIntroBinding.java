/*
 * Typed access to the two views of the activity_intro layout, whose root is a FrameLayout. inflate
 * creates the layout and passes it to bind, which throws a NullPointerException naming the first
 * of fragmentContainer or viewPager that it cannot find.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import lu.velvino.police.R;

/**
 * View binding for the activity_intro layout.
 */
@SuppressWarnings("all")
public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Bound as androidx ViewPager2; the activity_main binding uses the same viewPager id for the
   * older ViewPager, so each layout must hold the class its binding expects.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityIntroBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    int id;
    // If fragmentContainer is found but viewPager is not, id still holds R.id.viewPager when the
    // block is left, and that name goes into the message.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityIntroBinding((FrameLayout) rootView, fragmentContainer, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
