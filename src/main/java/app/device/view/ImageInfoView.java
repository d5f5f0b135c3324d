package app.device.view;

import android.graphics.Bitmap;

import mvp.IntentPresenter;

public interface ImageInfoView extends IntentPresenter {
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
