package com.mm.android.blelockmodule.Bluetooth.search;

import android.bluetooth.BluetoothAdapter;

import blesearch.SearchResponse;

/**
 * Base of a Bluetooth search: keeps the caller's response while a search runs and tells it when
 * the search starts, finds a device, stops or is cancelled. A subclass does the scanning on its
 * adapter and hands each device it finds to notifyDeviceFound.
 */
public abstract class BluetoothSearcher {

    protected BluetoothAdapter bluetoothAdapter;
    private SearchResponse response;

    public void startSearch(SearchResponse response) {
        this.response = response;
        if (response != null) {
            response.onSearchStarted();
        }
    }

    protected void stopSearch() {
        SearchResponse current = response;
        response = null;
        if (current != null) {
            current.onSearchStopped();
        }
    }

    public void cancelSearch() {
        SearchResponse current = response;
        response = null;
        if (current != null) {
            current.onSearchCanceled();
        }
    }

    protected void notifyDeviceFound(SearchResult device) {
        if (response != null) {
            response.onDeviceFound(device);
        }
    }
}
