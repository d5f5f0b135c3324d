package com.mm.android.selronia.ims.geofence;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The geofence page's state that outlives a rotation: its status and the chosen centre and radius
 * (metres), kept as the text the page saves.
 */
public class GeofenceViewModel extends ViewModel {
    private final MutableLiveData<Integer> status = new MutableLiveData<>();
    private String latitude;
    private String longitude;
    private String range;

    public LiveData<Integer> getStatusLiveData() {
        return status;
    }

    public void setStatus(int value) {
        status.setValue(value);
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
