/*
 * Holds one process-wide ConfigStore, a DefaultConfigStore created on the first getStore call and
 * returned on every later call.
 */
package app.alarm2;

import config.ConfigStore;

import configimpl.DefaultConfigStore;

public class SharedStoreHolder {

    private ConfigStore store;

    private static volatile SharedStoreHolder ins;

    private SharedStoreHolder() {
        store = new DefaultConfigStore();
    }

    /**
     * The volatile field and the second null check inside the lock let concurrent first callers
     * build only one holder.
     */
    private static SharedStoreHolder getInstance() {
        if (ins == null) {
            synchronized (SharedStoreHolder.class) {
                if (ins == null) {
                    ins = new SharedStoreHolder();
                }
            }
        }
        return ins;
    }

    public static ConfigStore getStore() {
        return getInstance().store;
    }
}
