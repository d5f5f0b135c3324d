// Stand-in for Google Sign-In (com.google.android.gms.auth): the phone played here has no Google account; a failed sign-in.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
