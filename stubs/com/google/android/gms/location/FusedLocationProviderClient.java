// Stand-in for Google Play services' fused location client (com.google.android.gms.location): without Play services every request fails.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        return Task.failed(new ApiException("Play services missing"));
    }
}
