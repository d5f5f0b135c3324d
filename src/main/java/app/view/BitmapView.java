/*
 * A BaseView whose only own method receives a Bitmap to show.
 */
package app.view;

import android.graphics.Bitmap;

import mvp.BaseView;

public interface BitmapView extends BaseView<ActivityCallback> {

    void showImage(Bitmap image);

}
