package com.lc.base.permissions;

import java.util.List;

/**
 * The answer to a runtime permission request. A caller may ask for an explanation before the
 * request and a way to the settings after a lasting denial.
 */
public interface PermissionCallback {
    default void onGranted() {
    }

    default void onDenied(List<String> deniedPermissions) {
        onDenied();
    }

    /** The same answer for callers that do not need the denied permissions. */
    default void onDenied() {
    }

    default boolean showRationaleDialog() {
        return false;
    }

    default boolean showSettingsDialog() {
        return false;
    }
}
