// Stand-in for Google Sign-In (com.google.android.gms.auth): the phone played here has no Google account; silent sign-in fails, sign-out succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Task.failed(new ApiException("no Google account"));
    }

    public Task<Void> signOut() {
        return Task.completed(null);
    }
}
