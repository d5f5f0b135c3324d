// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    ReactContext getCurrentReactContext();
}
