// Stand-in for Google Play services' OnTokenCanceledListener (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface OnTokenCanceledListener {
    void onCanceled();
}
