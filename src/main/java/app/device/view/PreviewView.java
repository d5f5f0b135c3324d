package app.device.view;

import mvp.IntentPresenter;

/**
 * Contract for video preview.
 */
public interface PreviewView extends IntentPresenter {
    /**
     * Start and stop take no channel, so the implementer must already hold the target.
     */
    void startPreview();

    void stopPreview();
}
