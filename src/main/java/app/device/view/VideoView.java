/*
 * Reports video width and height as ints and renders a frame given as a byte array.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface VideoView extends IntentPresenter {
    int getVideoWidth();

    int getVideoHeight();

    void renderFrame(byte[] frame);
}
