/*
 * Wraps an inflated news-slide view tree in an object holding typed references to its image view,
 * linear layout, root and two text views, so callers reach them as fields instead of repeated id
 * lookups. Both inflate overloads end in bind, which resolves each child by id once and either
 * returns a fully populated binding or throws, so a binding never holds a null view. The root must
 * be a RelativeLayout, because bind casts it.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

/**
 * View binding for the single_news_slide layout.
 */
@SuppressWarnings("all")
public final class SingleNewsSlideBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which narrows the declared return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView singleNewsSlideImageView;

  @NonNull
  public final LinearLayout singleNewsSlideLinearLayout;

  /**
   * Same object as rootView: bind takes the root by cast instead of searching for it by id, so
   * both fields hold one view.
   */
  @NonNull
  public final RelativeLayout singleNewsSlideRoot;

  @NonNull
  public final TextView singleNewsSlideTextViewText;

  @NonNull
  public final TextView singleNewsSlideTextViewTitle;

  private SingleNewsSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView singleNewsSlideImageView,
      @NonNull LinearLayout singleNewsSlideLinearLayout,
      @NonNull RelativeLayout singleNewsSlideRoot, @NonNull TextView singleNewsSlideTextViewText,
      @NonNull TextView singleNewsSlideTextViewTitle) {
    this.rootView = rootView;
    this.singleNewsSlideImageView = singleNewsSlideImageView;
    this.singleNewsSlideLinearLayout = singleNewsSlideLinearLayout;
    this.singleNewsSlideRoot = singleNewsSlideRoot;
    this.singleNewsSlideTextViewText = singleNewsSlideTextViewText;
    this.singleNewsSlideTextViewTitle = singleNewsSlideTextViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleNewsSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived LayoutParams and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleNewsSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams from the parent without
    // attaching; attaching is then done by hand. When attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.single_news_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleNewsSlideBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so after a break id still holds the first view that
    // was not found, and later lookups are skipped. Example: image view found, linear layout
    // absent, so id is R.id.single_news_slide_linearLayout and neither text view is searched.
    missingId: {
      id = R.id.single_news_slide_imageView;
      ImageView singleNewsSlideImageView = ViewBindings.findChildViewById(rootView, id);
      if (singleNewsSlideImageView == null) {
        break missingId;
      }

      id = R.id.single_news_slide_linearLayout;
      LinearLayout singleNewsSlideLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleNewsSlideLinearLayout == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the first two
      // lookups have already succeeded.
      RelativeLayout singleNewsSlideRoot = (RelativeLayout) rootView;

      id = R.id.single_news_slide_textView_text;
      TextView singleNewsSlideTextViewText = ViewBindings.findChildViewById(rootView, id);
      if (singleNewsSlideTextViewText == null) {
        break missingId;
      }

      id = R.id.single_news_slide_textView_title;
      TextView singleNewsSlideTextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (singleNewsSlideTextViewTitle == null) {
        break missingId;
      }

      return new SingleNewsSlideBinding((RelativeLayout) rootView, singleNewsSlideImageView,
          singleNewsSlideLinearLayout, singleNewsSlideRoot, singleNewsSlideTextViewText,
          singleNewsSlideTextViewTitle);
    }
    // Reached only through break. The local String may share the label's name because labels and
    // variables live in separate namespaces; getResourceName yields the full package:type/entry
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
