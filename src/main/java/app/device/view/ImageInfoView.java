package app.device.view;

import android.graphics.Bitmap;

import mvp.BasePresenter2;

public interface ImageInfoView extends BasePresenter2 {
    boolean isImageValid();

    /**
     * getImageBitmap and getImageName match ShareQrCodeView's versions, so a class implementing both
     * needs one body for each.
     */
    Bitmap getImageBitmap();

    boolean isImageLoaded();

    String getImageUrl();

    String getImageName();

    boolean isImageVisible();

    String getImagePath();

    String getImageTime();

    String getImageSize();
}
