// Replacement for Material Dialogs 0.9's DialogAction (not served for AndroidX): names the button a callback came from.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
