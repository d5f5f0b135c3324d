// Stand-in for the BLE client library's search callback (the app's copy of the library renames its packages): told when a
// Bluetooth LE search starts, finds a device, stops at its end or is cancelled.
package blesearch;

import com.mm.android.blelockmodule.Bluetooth.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFound(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
