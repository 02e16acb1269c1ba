/*
 * Gives typed access to the sixteen child views of the dialog_office layout, from the title and
 * close button to the address, phone and opening-time texts and the navigate button. inflate
 * creates the tree and hands its root to bind. bind looks the ids up one after another and returns
 * a binding only if every one is found. Otherwise it throws with the resource name of the first
 * missing id. The fields are final and non-null, so code that fills the dialog can read them
 * without null checks.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;

public final class DialogOfficeBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout after all lookups, so a different top-level class in
   * the layout fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageView imageLocation;

  @NonNull
  public final ImageView imageOffice;

  @NonNull
  public final ImageView imagePolice;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView message;

  /**
   * Typed as AppCompatButton, so the view found under R.id.navigate must be that class or a
   * subclass.
   */
  @NonNull
  public final AppCompatButton navigate;

  /**
   * openingHours and openingTimes are separate TextView ids. Only openingTimes has a matching
   * label field.
   */
  @NonNull
  public final TextView openingHours;

  @NonNull
  public final TextView openingTimes;

  @NonNull
  public final TextView openingTimesLabel;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView phoneNumberLabel;

  /**
   * Declared as plain View, so a view of any class under R.id.separatorTitle satisfies the lookup;
   * only its presence is checked.
   */
  @NonNull
  public final View separatorTitle;

  @NonNull
  public final TextView title;

  /**
   * Ten of the sixteen child parameters are TextView, so a swapped argument in the call from bind
   * compiles and shows text in the wrong place. Keep this order and that call in step when adding
   * or removing a view.
   */
  private DialogOfficeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull TextView addressLabel, @NonNull ImageButton buttonClose,
      @NonNull ImageView imageLocation, @NonNull ImageView imageOffice,
      @NonNull ImageView imagePolice, @NonNull TextView location, @NonNull TextView message,
      @NonNull AppCompatButton navigate, @NonNull TextView openingHours,
      @NonNull TextView openingTimes, @NonNull TextView openingTimesLabel,
      @NonNull TextView phoneNumber, @NonNull TextView phoneNumberLabel,
      @NonNull View separatorTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.address = address;
    this.addressLabel = addressLabel;
    this.buttonClose = buttonClose;
    this.imageLocation = imageLocation;
    this.imageOffice = imageOffice;
    this.imagePolice = imagePolice;
    this.location = location;
    this.message = message;
    this.navigate = navigate;
    this.openingHours = openingHours;
    this.openingTimes = openingTimes;
    this.openingTimesLabel = openingTimesLabel;
    this.phoneNumber = phoneNumber;
    this.phoneNumberLabel = phoneNumberLabel;
    this.separatorTitle = separatorTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOfficeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOfficeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned root is the dialog view itself rather
    // than the parent. It is added with addView only when attachToParent is true, and a null
    // parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_office, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in the same order as the fields, and only the first failure is reported. If
   * both address and title are missing, the message names only address, and title shows up on the
   * next run once address is restored.
   */
  @NonNull
  public static DialogOfficeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.addressLabel;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.imageLocation;
      ImageView imageLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageLocation == null) {
        break missingId;
      }

      id = R.id.imageOffice;
      ImageView imageOffice = ViewBindings.findChildViewById(rootView, id);
      if (imageOffice == null) {
        break missingId;
      }

      id = R.id.imagePolice;
      ImageView imagePolice = ViewBindings.findChildViewById(rootView, id);
      if (imagePolice == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.navigate;
      AppCompatButton navigate = ViewBindings.findChildViewById(rootView, id);
      if (navigate == null) {
        break missingId;
      }

      id = R.id.openingHours;
      TextView openingHours = ViewBindings.findChildViewById(rootView, id);
      if (openingHours == null) {
        break missingId;
      }

      id = R.id.openingTimes;
      TextView openingTimes = ViewBindings.findChildViewById(rootView, id);
      if (openingTimes == null) {
        break missingId;
      }

      id = R.id.openingTimesLabel;
      TextView openingTimesLabel = ViewBindings.findChildViewById(rootView, id);
      if (openingTimesLabel == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneNumberLabel;
      TextView phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.separatorTitle;
      View separatorTitle = ViewBindings.findChildViewById(rootView, id);
      if (separatorTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded, so no field of the new binding can be
      // null.
      return new DialogOfficeBinding((ConstraintLayout) rootView, address, addressLabel,
          buttonClose, imageLocation, imageOffice, imagePolice, location, message, navigate,
          openingHours, openingTimes, openingTimesLabel, phoneNumber, phoneNumberLabel,
          separatorTitle, title);
    }
    // Converts the int still held in id into its package:type/entry resource name, so the message
    // identifies the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
