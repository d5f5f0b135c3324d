// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; there is never a current token.
package com.facebook;

public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}
