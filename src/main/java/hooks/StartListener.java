package hooks;

import rnmodel.RnLaunchRequest;

/**
 * Decides whether a React Native page may open: it starts or cancels the request.
 */
public interface StartListener {
    void onStart(RnLaunchRequest request);
}
