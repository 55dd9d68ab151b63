// Stand-in for Google Sign-In's GoogleSignIn. There is no Google account service; the phone's user answers the sign-in screen.
// Contract:
//  - GoogleSignInClient.getSignInIntent() is new Intent("com.google.android.gms.auth.SIGN_IN"); the app starts it for a result.
//  - The result Intent names the chosen account as the string extra "authAccount" (AccountManager.KEY_ACCOUNT_NAME).
//    A null intent, or a missing/empty extra, means the user cancelled: the task fails with ApiException 12501 "Sign-in cancelled".
//  - A named account gives email = that name and idToken = "gsi-" + UUID.nameUUIDFromBytes(email UTF-8 bytes),
//    so the same Google account always gets the same token.
//  - The signed-in email is kept in SharedPreferences "gsi_stand_in" (key "email"): getLastSignedInAccount(context)
//    returns it until GoogleSignInClient.signOut() removes it.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    static final String PREFS = "gsi_stand_in";
    static final String KEY_EMAIL = "email";
    static final int SIGN_IN_CANCELLED = 12501;

    // The result intent carries no context, so the one from the latest getClient is used to remember the account.
    private static Context lastContext;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        lastContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        if (lastContext != null) prefs(lastContext).edit().putString(KEY_EMAIL, email).commit();
        return Task.forResult(account(email));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : account(email);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static GoogleSignInAccount account(String email) {
        String idToken = "gsi-" + UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8));
        return new GoogleSignInAccount(email, idToken);
    }
}
