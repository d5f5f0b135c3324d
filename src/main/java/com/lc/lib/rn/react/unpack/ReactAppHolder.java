/*
 * Process-wide access point for the React application: the static instance must be set before use,
 * getInstance throws NullPointerException while it is null, and the instance methods forward to
 * that static instance.
 */
package com.lc.lib.rn.react.unpack;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public class ReactAppHolder implements ReactApplication {
    private volatile static ReactApplication instance;

    public static ReactApplication getInstance() {
        if (instance == null) {
            throw new NullPointerException("ReactApp must be init!");
        } else {
            return instance;
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return getInstance().getReactNativeHost();
    }

    @Override
    public ReactHost getReactHost() {
        return getInstance().getReactHost();
    }
}
