// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; a login's result.
package com.facebook.login;

public class LoginResult {
}
