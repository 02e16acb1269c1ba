// Stand-in for Play services' UserRecoverableAuthException (Play services is not on this host): a token
// failure the user could fix through the intent. The stand-in never throws it; google-api-client refers to it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
