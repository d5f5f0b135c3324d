// Stand-in for the TakePhoto library (not served; the app's copy is shrunk to short names and built on the app's page base).
package com.android.takephoto.app;

import android.content.Intent;

import com.android.takephoto.model.e_2;
import com.lc.base.ui.LCActivity;

/**
 * A page that takes pictures: xj() gives its TakePhoto; a taken picture comes back to um, a failure
 * to Np, a cancel to vj.
 */
public abstract class TakePhotoFragmentActivity extends LCActivity {

    private TakePhoto takePhoto;

    public TakePhoto xj() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    /** The picture was taken. */
    public void um(e_2 result) {
    }

    /** Taking the picture failed. */
    public void Np(e_2 result, String message) {
    }

    /** Taking the picture was cancelled. */
    public void vj() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }
}
