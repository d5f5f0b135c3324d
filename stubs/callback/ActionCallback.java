// Stand-in for the ARouter library (Alibaba) under the app's name for it: the NavigationCallback. Each step has an empty default, so a caller overrides only the steps it needs. The app's code also uses this name for a captcha check's outcome (onSuccess, onFailure).
package callback;

import navigation.NavigationEvent;

public interface ActionCallback {
    /** The route was found. */
    default void onFound(NavigationEvent event) {
    }

    /** No route for the path, or its page is not in the build. */
    default void onLost(NavigationEvent event) {
    }

    /** The page was opened. */
    default void onArrival(NavigationEvent event) {
    }

    /** An interceptor stopped the navigation. */
    default void onInterrupt(NavigationEvent event) {
    }

    /** Navigation begins: the same moment as onFound. */
    default void onStarted(NavigationEvent event) {
    }

    /** The same moment as onLost. */
    default void onFailed(NavigationEvent event) {
    }

    /** The same moment as onInterrupt. */
    default void onCancelled(NavigationEvent event) {
    }

    /** The same moment as onFound (callers that name the steps start, stop, finish, cancel). */
    default void onStart(NavigationEvent event) {
    }

    /** The same moment as onLost. */
    default void onStop(NavigationEvent event) {
    }

    /** The same moment as onArrival. */
    default void onFinish(NavigationEvent event) {
    }

    /** The same moment as onInterrupt. */
    default void onCancel(NavigationEvent event) {
    }

    /** The same moment as onLost (callers that name the steps start, pause, complete). */
    default void onPause(NavigationEvent event) {
    }

    /** The same moment as onArrival. */
    default void onComplete(NavigationEvent event) {
    }

    /** The same moment as onArrival (callers that name the steps started, succeeded, failed, cancelled). */
    default void onSucceeded(NavigationEvent event) {
    }

    /** The app also hands this callback to a captcha check: it passed. */
    default void onSuccess() {
    }

    /** The captcha check failed or was closed. */
    default void onFailure() {
    }
}
