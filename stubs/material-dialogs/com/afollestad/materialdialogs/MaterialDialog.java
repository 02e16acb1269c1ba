// Replacement for Material Dialogs 0.9's MaterialDialog (not served for AndroidX): builds an androidx.appcompat AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

/**
 * Copies the Builder's settings into an androidx AlertDialog and shows it. The library's
 * MaterialDialog is itself a Dialog, but this class only wraps one and offers nothing beyond
 * dismiss() once it is shown.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog alertDialog;

    private MaterialDialog(Builder b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context)
                .setTitle(b.title)
                .setMessage(b.content)
                .setView(b.customView)
                .setCancelable(b.cancelable);
        // Buttons appear only when their text is set; AlertDialog dismisses itself after a click.
        if (b.positiveText != null) {
            builder.setPositiveButton(b.positiveText, listener(b.onPositive, DialogAction.POSITIVE));
        }
        if (b.negativeText != null) {
            builder.setNegativeButton(b.negativeText, listener(b.onNegative, DialogAction.NEGATIVE));
        }
        if (b.neutralText != null) {
            builder.setNeutralButton(b.neutralText, listener(b.onNeutral, DialogAction.NEUTRAL));
        }
        alertDialog = builder.create();
    }

    private DialogInterface.OnClickListener listener(final SingleButtonCallback callback,
            final DialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        };
    }

    private void show(int positiveColorAttr) {
        alertDialog.show();
        // The buttons exist only once the dialog is shown.
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveColorAttr != 0 && positive != null) {
            TypedArray a = alertDialog.getContext().obtainStyledAttributes(new int[] {positiveColorAttr});
            ColorStateList color = a.getColorStateList(0);
            a.recycle();
            if (color != null) {
                positive.setTextColor(color);
            }
        }
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private View customView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private boolean cancelable = true;
        private int positiveColorAttr;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(view);
                view = scrollView;
            }
            this.customView = view;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /**
         * Unlike the library, this Builder has no negativeText(CharSequence) overload, so negative
         * button text can only come from a resource.
         */
        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            return neutralText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Theme attribute whose colour is used for the positive button's text. */
        public Builder positiveColorAttr(int attr) {
            this.positiveColorAttr = attr;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show(positiveColorAttr);
            return dialog;
        }
    }
}
