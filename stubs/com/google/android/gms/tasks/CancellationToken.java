// Stand-in for Google Play services' CancellationToken (com.google.android.gms.tasks): what a caller hands a request to cancel it.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();

    public abstract CancellationToken onCanceledRequested(OnTokenCanceledListener listener);
}
