package app.device.view;

import android.graphics.Bitmap;

import mvp.BasePresenter2;

public interface ShareQrCodeView extends BasePresenter2 {
    void showImage();

    /**
     * Shares getImageBitmap and getImageName with ImageInfoView, so one implementation serves
     * both.
     */
    Bitmap getImageBitmap();

    String getImageName();

}
