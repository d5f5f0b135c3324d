package app.device.view;

import mvp.BasePresenter2;

public interface VideoView extends BasePresenter2 {
    int getVideoWidth();

    int getVideoHeight();

    /**
     * Only the bytes are passed; width and height are exposed separately by the getters above.
     */
    void renderFrame(byte[] frame);
}
