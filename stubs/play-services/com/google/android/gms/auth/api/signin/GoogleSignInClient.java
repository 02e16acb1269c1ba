// Stand-in for Play services' GoogleSignInClient (Play services is not on this host): gives the
// sign-in intent and signs the remembered account out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** Action of the sign-in intent; nothing on this host handles it, tests answer it with a result. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Forgets the remembered account and its token. */
    public Task<Void> signOut() {
        GoogleSignIn.preferences(context).edit().clear().apply();
        // Already complete here; the real signOut finishes asynchronously.
        return Tasks.forResult(null);
    }
}
