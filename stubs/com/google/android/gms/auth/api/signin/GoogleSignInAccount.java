// Stand-in for Google Sign-In (com.google.android.gms.auth): the phone played here has no Google account; a signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private String idToken;
    private String email;

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public boolean isExpired() {
        return true;
    }
}
