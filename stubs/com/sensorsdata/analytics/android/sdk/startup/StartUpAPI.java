// Stand-in for the Sensors Analytics SDK's start-up API (third-party analytics, not served): holds the strategy that
// watches the app's starts (the SDK's own spelling, getStragegy).
package com.sensorsdata.analytics.android.sdk.startup;

public class StartUpAPI<T> {
    private T strategy;

    public void loadStrategyImpl(T strategy) {
        this.strategy = strategy;
    }

    public T getStragegy() {
        return strategy;
    }
}
