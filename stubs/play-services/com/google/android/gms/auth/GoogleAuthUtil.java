// Stand-in for Play services' GoogleAuthUtil (Play services is not on this host): hands out a random
// OAuth token for the account signed in through the stand-in GoogleSignIn.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.UUID;

public final class GoogleAuthUtil {

    // The stand-in GoogleSignIn keeps the signed-in account in this file and clears it all on sign-out.
    private static final String PREFS = "play-services-stand-in";
    private static final String KEY_TOKEN = "token";

    private GoogleAuthUtil() {
    }

    /** The token for the signed-in account (one token for all scopes), made on first use. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        // There is no main-thread check here; Play services' getToken throws IllegalStateException
        // when called on the main thread.
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        Account account = signedIn != null ? signedIn.getAccount() : null;
        if (account == null || !account.name.equals(accountName)) {
            throw new GoogleAuthException("account " + accountName + " is not signed in");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** Forgets the token, so the next getToken makes a new one. */
    public static void clearToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (token.equals(prefs.getString(KEY_TOKEN, null))) {
            prefs.edit().remove(KEY_TOKEN).apply();
        }
    }
}
