// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
