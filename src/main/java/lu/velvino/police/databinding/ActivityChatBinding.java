/*
 * View binding for the chat layout: a message field, a send button, and a toolbar with a back
 * button. inflate builds the view tree and hands it to bind. bind looks up the four required
 * children by id and fails fast if any is absent. Callers then reach the views through the fields
 * instead of doing their own lookups.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText activityChatMessage;

  @NonNull
  public final ButtonLarge activityChatSendMessage;

  @NonNull
  public final Toolbar activityChatToolbar;

  @NonNull
  public final ImageButton activityChatToolbarBack;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private ActivityChatBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText activityChatMessage, @NonNull ButtonLarge activityChatSendMessage,
      @NonNull Toolbar activityChatToolbar, @NonNull ImageButton activityChatToolbarBack) {
    this.rootView = rootView;
    this.activityChatMessage = activityChatMessage;
    this.activityChatSendMessage = activityChatSendMessage;
    this.activityChatToolbar = activityChatToolbar;
    this.activityChatToolbarBack = activityChatToolbarBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the layout's root are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the view manually. This way the value passed to
    // bind is the layout root itself and not the parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block. Each failed lookup breaks out with id still holding the id it was looking
    // for, and the code after the block uses that value.
    missingId: {
      id = R.id.activity_chat_message;
      AppCompatEditText activityChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityChatMessage == null) {
        break missingId;
      }

      id = R.id.activity_chat_sendMessage;
      ButtonLarge activityChatSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityChatSendMessage == null) {
        break missingId;
      }

      id = R.id.activity_chat_toolbar;
      Toolbar activityChatToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityChatToolbar == null) {
        break missingId;
      }

      id = R.id.activity_chat_toolbar_back;
      ImageButton activityChatToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (activityChatToolbarBack == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout.
      return new ActivityChatBinding((RelativeLayout) rootView, activityChatMessage,
          activityChatSendMessage, activityChatToolbar, activityChatToolbarBack);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
