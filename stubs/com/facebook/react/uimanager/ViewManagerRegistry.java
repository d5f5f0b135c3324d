// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManagerRegistry {
    private final Map<String, ViewManager> viewManagers = new HashMap<>();

    public ViewManagerRegistry(List<ViewManager> viewManagerList) {
        for (ViewManager viewManager : viewManagerList) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager get(String className) {
        ViewManager viewManager = viewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager found for class " + className);
        }
        return viewManager;
    }

    public static class IllegalViewOperationException extends RuntimeException {
        public IllegalViewOperationException(String message) {
            super(message);
        }
    }
}
