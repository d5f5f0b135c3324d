package com.lc.lib.rn.react.unpack;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

import reactnative.ReactTags;

/**
 * Readies the React instance a debug page runs its module's bundle in: the host's instance
 * manager builds its context once, before the page mounts the module.
 */
final class RapidClickGuard {

    private RapidClickGuard() {
    }

    static ReactInstanceManager from(ReactNativeHost host) {
        return host.getReactInstanceManager();
    }

    static void bind(Activity activity, ReactInstanceManager manager, String moduleKey, String bundlePath, boolean reload) {
        ReactTags.rnTag.debug("debug bundle %s of %s in %s", bundlePath, moduleKey, activity);
        if (reload) {
            manager.recreateReactContextInBackground();
        } else if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
    }
}
