package network;

import page.Unit;

/**
 * The React Native app in front, for the requests the native side makes on its behalf.
 */
public class PlayNetworkCallback {
    private static volatile Unit runnerApp;

    public static void update(Unit app) {
        runnerApp = app;
    }

    public static Unit getRunnerApp() {
        return runnerApp;
    }
}
