// Stand-in for Google Play services' tasks API (part of the Firebase push stand-in).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
