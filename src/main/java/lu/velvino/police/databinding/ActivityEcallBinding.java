/*
 * Holds typed references to the views of the activity_ecall layout. inflate builds the layout from
 * its resource and hands the root to bind, which looks up each required view by id under that root
 * and either returns a binding holding all of them or throws naming the first id it could not
 * find. Callers set getRoot as content and use the public fields to reach single views.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;

/**
 * View binding for the activity_ecall layout.
 */
@SuppressWarnings("all")
public final class ActivityEcallBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ButtonLarge buttonChat;

  @NonNull
  public final ButtonLarge buttonEcall;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final EditText name;

  @NonNull
  public final RelativeLayout overlay;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final TextView textRoaming;

  /**
   * Looked up under the id toolbar_back; the field name drops the underscore and capitalises the
   * next letter.
   */
  @NonNull
  public final ImageButton toolbarBack;

  private ActivityEcallBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
      @NonNull ButtonLarge buttonChat, @NonNull ButtonLarge buttonEcall,
      @NonNull EditText firstName, @NonNull FrameLayout mapContainer, @NonNull EditText name,
      @NonNull RelativeLayout overlay, @NonNull EditText phoneNumber, @NonNull TextView textRoaming,
      @NonNull ImageButton toolbarBack) {
    this.rootView = rootView;
    this.address = address;
    this.buttonChat = buttonChat;
    this.buttonEcall = buttonEcall;
    this.firstName = firstName;
    this.mapContainer = mapContainer;
    this.name = name;
    this.overlay = overlay;
    this.phoneNumber = phoneNumber;
    this.textRoaming = textRoaming;
    this.toolbarBack = toolbarBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes have no container to resolve
   * against.
   */
  @NonNull
  public static ActivityEcallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; passing parent only lets the root's layout attributes apply,
    // and the root is added by hand below. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ecall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcallBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one exit for every missing view: each step stores its id before the
    // lookup, so after a break id names the absent view, and lookups stop at the first gap.
    missingId: {
      id = R.id.address;
      // The lookup searches beneath rootView; its result is cast to the local variable's type, so
      // a view with this id but another class raises ClassCastException.
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.buttonChat;
      ButtonLarge buttonChat = ViewBindings.findChildViewById(rootView, id);
      if (buttonChat == null) {
        break missingId;
      }

      id = R.id.buttonEcall;
      ButtonLarge buttonEcall = ViewBindings.findChildViewById(rootView, id);
      if (buttonEcall == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.overlay;
      RelativeLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.textRoaming;
      TextView textRoaming = ViewBindings.findChildViewById(rootView, id);
      if (textRoaming == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageButton toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root itself must be a RelativeLayout or
      // this cast fails.
      return new ActivityEcallBinding((RelativeLayout) rootView, address, buttonChat, buttonEcall,
          firstName, mapContainer, name, overlay, phoneNumber, textRoaming, toolbarBack);
    }
    // getResourceName gives the package:type/entry form, so a missing phoneNumber is reported by
    // its resource name rather than its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
