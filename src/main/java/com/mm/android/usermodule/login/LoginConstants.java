/*
 * Declares an empty final class with no constants or members.
 */
package com.mm.android.usermodule.login;

public final class LoginConstants {
}
