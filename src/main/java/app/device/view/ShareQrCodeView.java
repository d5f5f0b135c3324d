/*
 * Shows an image and returns its Bitmap and name; both getters match ImageInfoView's signatures.
 */
package app.device.view;

import android.graphics.Bitmap;

import mvp.IntentPresenter;

public interface ShareQrCodeView extends IntentPresenter {
    void showImage();

    Bitmap getImageBitmap();

    String getImageName();

}
