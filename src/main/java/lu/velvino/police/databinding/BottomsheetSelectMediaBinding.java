/*
 * Binds the four LinearLayout children of the bottomsheet_select_media layout, whose ids are
 * gallery_image, gallery_video, take_picture and take_video, to camelCase fields. inflate builds
 * the view tree and passes its root to bind. bind checks the ids in that order and throws on the
 * first one it cannot find.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

public final class BottomsheetSelectMediaBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout galleryImage;

  @NonNull
  public final LinearLayout galleryVideo;

  @NonNull
  public final LinearLayout takePicture;

  @NonNull
  public final LinearLayout takeVideo;

  /**
   * All five parameters share the LinearLayout type, so the argument order in bind must match
   * exactly. A swap compiles and silently attaches one option's field to another's view.
   */
  private BottomsheetSelectMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout galleryImage, @NonNull LinearLayout galleryVideo,
      @NonNull LinearLayout takePicture, @NonNull LinearLayout takeVideo) {
    this.rootView = rootView;
    this.galleryImage = galleryImage;
    this.galleryVideo = galleryVideo;
    this.takePicture = takePicture;
    this.takeVideo = takeVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetSelectMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetSelectMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root with addView only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.bottomsheet_select_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetSelectMediaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.gallery_image;
      LinearLayout galleryImage = ViewBindings.findChildViewById(rootView, id);
      if (galleryImage == null) {
        break missingId;
      }

      id = R.id.gallery_video;
      LinearLayout galleryVideo = ViewBindings.findChildViewById(rootView, id);
      if (galleryVideo == null) {
        break missingId;
      }

      id = R.id.take_picture;
      LinearLayout takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.take_video;
      LinearLayout takeVideo = ViewBindings.findChildViewById(rootView, id);
      if (takeVideo == null) {
        break missingId;
      }

      return new BottomsheetSelectMediaBinding((LinearLayout) rootView, galleryImage, galleryVideo,
          takePicture, takeVideo);
    }
    // For example, if take_picture is missing, id still holds R.id.take_picture, the message ends
    // in id/take_picture, and take_video is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
