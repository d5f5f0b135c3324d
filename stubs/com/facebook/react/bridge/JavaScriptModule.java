// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react.bridge;

/** A module of the JavaScript side, reached through ReactContext.getJSModule. */
public interface JavaScriptModule {
}
