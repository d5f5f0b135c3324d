/*
 * Adapts navigation events to a NavigationArrivalListener. Arrival calls onArrived, loss reports a
 * download failure with code "-2", and start and cancel are ignored.
 */
package app.rn.bundle;

import navigation.NavigationEvent;
import callback.ActionCallback;

import hooks.NavigationArrivalListener;

import reactnative.ReactTags;

public class RnNavigationCallback implements ActionCallback {

    private final NavigationArrivalListener listener;

    public RnNavigationCallback(NavigationArrivalListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(NavigationEvent event) {

    }

    @Override
    public void onLost(NavigationEvent event) {
        ReactTags.rnTag.info( "onLost()---->");
        if (listener != null) {
            // Passes a null scene and appends the event's reason to a fixed prefix; the event is
            // read only when a listener is set.
            listener.onDownloadFail(null, "-2", "NavigationCallback.onLost()" + event.getReason());
        }
    }

    @Override
    public void onCancel(NavigationEvent event) {

    }

    @Override
    public void onArrival(NavigationEvent event) {
        ReactTags.rnTag.debug( "onArrival()---->");
        if (listener != null) {
            listener.onArrived();
        }
    }
}
