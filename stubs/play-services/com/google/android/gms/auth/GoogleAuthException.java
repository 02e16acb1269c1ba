// Stand-in for Play services' GoogleAuthException (Play services is not on this host): an OAuth token
// could not be handed out.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
