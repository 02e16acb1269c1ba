/*
 * View binding for a form layout: name, surname, email, phone and message fields, a send button,
 * an image button, image and video views, an overlay, a title, and a toolbar with a back button.
 * bind resolves all thirteen children by id in a fixed order and throws, naming the first one
 * missing. inflate creates the tree, optionally attaches it to a parent, and passes the root to
 * bind.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;

public final class ActivityCitizencopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonImage;

  @NonNull
  public final AppCompatEditText email;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final AppCompatEditText message;

  @NonNull
  public final AppCompatEditText name;

  /**
   * A RelativeLayout found as a child of the root, separate from rootView.
   */
  @NonNull
  public final RelativeLayout overlay;

  @NonNull
  public final AppCompatEditText phone;

  @NonNull
  public final ButtonLarge sendMessage;

  @NonNull
  public final AppCompatEditText surname;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton toolbarBack;

  @NonNull
  public final VideoView videoView;

  /**
   * Private constructor. Its only caller is bind, which passes views it has already checked for
   * null.
   */
  private ActivityCitizencopBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonImage, @NonNull AppCompatEditText email,
      @NonNull ImageView imageView, @NonNull AppCompatEditText message,
      @NonNull AppCompatEditText name, @NonNull RelativeLayout overlay,
      @NonNull AppCompatEditText phone, @NonNull ButtonLarge sendMessage,
      @NonNull AppCompatEditText surname, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull ImageButton toolbarBack, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.buttonImage = buttonImage;
    this.email = email;
    this.imageView = imageView;
    this.message = message;
    this.name = name;
    this.overlay = overlay;
    this.phone = phone;
    this.sendMessage = sendMessage;
    this.surname = surname;
    this.title = title;
    this.toolbar = toolbar;
    this.toolbarBack = toolbarBack;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCitizencopBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that uses no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCitizencopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it. false keeps the view
    // unattached, so root is the layout's own top view.
    View root = inflater.inflate(R.layout.activity_citizencop, parent, false);
    if (attachToParent) {
      // Attaching happens here instead. A null parent with attachToParent set to true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCitizencopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any null lookup leaves this block early with id still set to the failing id, so the error
    // after the block reports exactly that view.
    missingId: {
      // Lookups run in alphabetical order of id name. If several views are missing, only the first
      // one in this order is reported.
      id = R.id.button_image;
      ImageButton buttonImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.email;
      AppCompatEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatEditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.overlay;
      // The search runs over the views below rootView, so overlay is found even when it is nested,
      // but rootView itself is not a candidate.
      RelativeLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.phone;
      AppCompatEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.send_message;
      ButtonLarge sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.surname;
      AppCompatEditText surname = ViewBindings.findChildViewById(rootView, id);
      if (surname == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageButton toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast requires the inflated layout's top view to be a RelativeLayout; any other type
      // throws ClassCastException here.
      return new ActivityCitizencopBinding((RelativeLayout) rootView, buttonImage, email, imageView,
          message, name, overlay, phone, sendMessage, surname, title, toolbar, toolbarBack,
          videoView);
    }
    // getResourceName converts the integer id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partly filled binding keeps the rule that every public field
    // of a binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
