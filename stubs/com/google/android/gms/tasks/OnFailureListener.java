// Stand-in for Google Play services' tasks API (part of the Firebase push and sign-in stand-ins).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
