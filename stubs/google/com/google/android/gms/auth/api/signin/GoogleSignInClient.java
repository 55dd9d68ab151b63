// Stand-in for Google Sign-In's GoogleSignInClient: hands out the sign-in intent and signs out (see GoogleSignIn for the contract).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /** Forgets the signed-in account; the task always succeeds. */
    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove(GoogleSignIn.KEY_EMAIL).commit();
        return Task.forResult(null);
    }
}
