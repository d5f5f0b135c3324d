package rnloader;

/**
 * Loads the base bundles into React Native: started once, loads on demand or preloads at once.
 */
public interface BundleLoader {
    void start(boolean reload);

    void loadBundle() throws Exception;

    void doPreloadBundleSync();
}
