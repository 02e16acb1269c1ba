// Stand-in for Play services' GoogleSignIn (Play services is not on this host): the sign-in result
// intent names the account, which is remembered in the stand-in's SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    // GoogleAuthUtil keeps the account's token in the same file, so clearing it on sign-out drops both.
    private static final String PREFS = "play-services-stand-in";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String ACCOUNT_TYPE = "com.google";

    // getSignedInAccountFromIntent has no context, so the one from the last getClient is used.
    private static Context appContext;

    private GoogleSignIn() {
    }

    /** The options are not looked at: every sign-in is treated alike. */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    /**
     * Reads the sign-in result: an account name in AccountManager.KEY_ACCOUNT_NAME signs that
     * account in; anything else is a cancelled sign-in. Needs an earlier getClient.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        preferences(appContext).edit().clear().putString(KEY_ACCOUNT_NAME, name).apply();
        return Tasks.forResult(GoogleSignInAccount.fromAccount(new Account(name, ACCOUNT_TYPE)));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = preferences(context).getString(KEY_ACCOUNT_NAME, null);
        return name != null ? GoogleSignInAccount.fromAccount(new Account(name, ACCOUNT_TYPE)) : null;
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
