/*
 * Notifies JavaScript of a bundle change: emitBundleChanged emits the device event
 * "sm-bundle-changed" with the given string, which the activities here pass as the bundle path.
 */
package com.lc.lib.rn.react.unpack;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BundleChangeEmitter {
    private static volatile Set<String> knownBundles = new HashSet<>();
    private static Map<String, String> bundleKeyMap = new HashMap<>();

    public static void emitBundleChanged(ReactContext context, String hash) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sm-bundle-changed", hash);
    }
}
