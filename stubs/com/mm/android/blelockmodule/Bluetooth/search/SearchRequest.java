// Stand-in for the BLE client library's search request (the app's copy of the library renames its packages):
// Bluetooth LE searches of a duration, run a number of times in a row.
package com.mm.android.blelockmodule.Bluetooth.search;

public class SearchRequest {
    private final int duration;
    private final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    /** How long the whole search lasts, in ms. */
    public int getTotalDuration() {
        return duration * times;
    }

    public static class Builder {
        private int duration;
        private int times;

        public Builder searchLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
