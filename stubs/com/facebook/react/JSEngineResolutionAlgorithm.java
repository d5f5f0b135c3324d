// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react;

public enum JSEngineResolutionAlgorithm {
    JSC,
    HERMES
}
