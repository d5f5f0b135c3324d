package com.lc.base.permissions;

import java.util.List;

/**
 * The answer to a runtime permission request. A caller may ask for an explanation before the
 * request and a way to the settings after a lasting denial.
 */
public interface PermissionCallback {
    default void onGranted() {
        onAllGranted();
    }

    /** The same answer with the permissions that were granted. */
    default void onGranted(List<String> grantedPermissions) {
        onGranted();
    }

    /** The same answer under the name some callers give it: every permission asked for was granted. */
    default void onAllGranted() {
    }

    default void onDenied(List<String> deniedPermissions) {
        onDenied();
    }

    /** The same answer for callers that do not need the denied permissions. */
    default void onDenied() {
    }

    /** After the answer, whatever it was. */
    default void onFinished() {
    }

    /** The user refused the request. */
    default void onRejected() {
    }

    /** The user refused the request for good: it may not be asked again. */
    default void onNeverAskAgain() {
    }

    default boolean showRationaleDialog() {
        return !skipsGrantedDialog();
    }

    default boolean showSettingsDialog() {
        return !skipsDeniedDialog();
    }

    /** No explanation before the request (the callers' other form of showRationaleDialog). */
    default boolean skipsGrantedDialog() {
        return true;
    }

    /** No way to the settings after a lasting denial (the other form of showSettingsDialog). */
    default boolean skipsDeniedDialog() {
        return true;
    }
}
