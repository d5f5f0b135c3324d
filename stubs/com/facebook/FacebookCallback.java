// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; the outcome of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
