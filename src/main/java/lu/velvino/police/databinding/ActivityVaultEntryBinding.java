/*
 * Holds typed references to the views of the activity_vault_entry layout, so callers can reach
 * them without repeated lookups. A binding is made in one of two ways: inflate builds the layout
 * and hands the new root to bind, or bind is called directly on a root that already exists. bind
 * looks up each required child id in a fixed order. It either builds the binding with every
 * reference set or throws, naming the first id it could not find. The root and all eighteen child
 * references are final, so a binding stays tied to one view tree for its whole life.
 */
package lu.velvino.police.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;
import lu.velvino.police.single_views.LoadingOverlay;

public final class ActivityVaultEntryBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it receives to
   * ConstraintLayout, so a layout whose top element is another class fails with
   * ClassCastException, and only after every child lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ButtonLarge buttonDelete;

  @NonNull
  public final ButtonLarge buttonSave;

  /**
   * Found under the id button_send, not buttonSend, so an error for this view reports button_send.
   */
  @NonNull
  public final ImageButton buttonSend;

  @NonNull
  public final Spinner category;

  @NonNull
  public final TextView labelAttachments;

  /**
   * Barrier is a ConstraintLayout helper view, but it is looked up like any other child, so the
   * layout must give it the labelBarrier id.
   */
  @NonNull
  public final Barrier labelBarrier;

  @NonNull
  public final TextView labelCategory;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final TextView labelNotes;

  @NonNull
  public final TextView labelSerialNumber;

  @NonNull
  public final LoadingOverlay loadingOverlay;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText notes;

  /**
   * R.id.recycler is also the id FragmentVaultBinding looks up; each lookup searches only under
   * its own root, so the two bindings do not clash.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final EditText serialNumber;

  @NonNull
  public final TextView textAttachments;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes every view already resolved and is called only from bind. Several neighbouring
   * parameters share a type (TextView, EditText, ImageButton, ButtonLarge), so a swapped argument
   * in that call would still compile and bind a field to the wrong view.
   */
  private ActivityVaultEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ButtonLarge buttonDelete,
      @NonNull ButtonLarge buttonSave, @NonNull ImageButton buttonSend, @NonNull Spinner category,
      @NonNull TextView labelAttachments, @NonNull Barrier labelBarrier,
      @NonNull TextView labelCategory, @NonNull TextView labelName, @NonNull TextView labelNotes,
      @NonNull TextView labelSerialNumber, @NonNull LoadingOverlay loadingOverlay,
      @NonNull EditText name, @NonNull EditText notes, @NonNull RecyclerView recycler,
      @NonNull EditText serialNumber, @NonNull TextView textAttachments, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonDelete = buttonDelete;
    this.buttonSave = buttonSave;
    this.buttonSend = buttonSend;
    this.category = category;
    this.labelAttachments = labelAttachments;
    this.labelBarrier = labelBarrier;
    this.labelCategory = labelCategory;
    this.labelName = labelName;
    this.labelNotes = labelNotes;
    this.labelSerialNumber = labelSerialNumber;
    this.loadingOverlay = loadingOverlay;
    this.name = name;
    this.notes = notes;
    this.recycler = recycler;
    this.serialNumber = serialNumber;
    this.textAttachments = textAttachments;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view given to bind, typed as ConstraintLayout rather than View.
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityVaultEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVaultEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false. The parent, when given, only supplies layout params, and
    // the inflated root, not the parent, is what reaches bind. Attaching is done afterwards by
    // addView, so attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_vault_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches the children of
   * rootView. Its generic result is cast to the declared type at each assignment, so a view with
   * the right id but the wrong class throws ClassCastException. For example, if buttonSave is
   * absent, id holds R.id.buttonSave when the block is left. The two buttons already found are
   * dropped, and none of the later ids are checked.
   */
  @NonNull
  public static ActivityVaultEntryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      ButtonLarge buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      ButtonLarge buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_send;
      ImageButton buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.category;
      Spinner category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.label_attachments;
      TextView labelAttachments = ViewBindings.findChildViewById(rootView, id);
      if (labelAttachments == null) {
        break missingId;
      }

      id = R.id.labelBarrier;
      Barrier labelBarrier = ViewBindings.findChildViewById(rootView, id);
      if (labelBarrier == null) {
        break missingId;
      }

      id = R.id.labelCategory;
      TextView labelCategory = ViewBindings.findChildViewById(rootView, id);
      if (labelCategory == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.labelNotes;
      TextView labelNotes = ViewBindings.findChildViewById(rootView, id);
      if (labelNotes == null) {
        break missingId;
      }

      id = R.id.label_serial_number;
      TextView labelSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelSerialNumber == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      LoadingOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.notes;
      EditText notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.serial_number;
      EditText serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }

      id = R.id.text_attachments;
      TextView textAttachments = ViewBindings.findChildViewById(rootView, id);
      if (textAttachments == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The argument order must match the
      // constructor's parameter order exactly.
      return new ActivityVaultEntryBinding((ConstraintLayout) rootView, buttonBack, buttonDelete,
          buttonSave, buttonSend, category, labelAttachments, labelBarrier, labelCategory,
          labelName, labelNotes, labelSerialNumber, loadingOverlay, name, notes, recycler,
          serialNumber, textAttachments, toolbar);
    }
    // getResourceName turns the int id into its full package:type/entry name. A missing
    // button_send view therefore yields a name ending in id/button_send.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception instead of returning a binding with a null field,
    // which keeps every public field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
