package app.device.view;

import mvp.BasePresenter2;

/**
 * Contract for video preview.
 */
public interface PreviewView extends BasePresenter2 {
    /**
     * Start and stop take no channel, so the implementer must already hold the target.
     */
    void startPreview();

    void stopPreview();
}
