// Stand-in for the TakePhoto library (not served; the app's copy is shrunk to short names): taking a picture.
package com.android.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.takephoto.model.CropOptions;
import com.android.takephoto.model.TImage;
import com.android.takephoto.model.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera (c) or picks one from the album (a), saves it at the path in the
 * crop's output size (a centre square when the aspect is 1:1), and tells the page of the result.
 */
public class TakePhoto {

    static final int REQUEST_CAPTURE = 0x5101;
    static final int REQUEST_PICK = 0x5102;

    private final Activity activity;
    private final TakePhotoFragmentActivity listener;
    private String path;
    private CropOptions options;

    TakePhoto(TakePhotoFragmentActivity activity) {
        this.activity = activity;
        this.listener = activity;
    }

    /** From the album. */
    public void a(String path, CropOptions options) {
        this.path = path;
        this.options = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** From the camera, which writes the picture to the path. */
    public void c(String path, CropOptions options) {
        this.path = path;
        this.options = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /** The camera's or album's answer; other requests are not this one's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.vj();
            return true;
        }
        try {
            Bitmap picture;
            if (requestCode == REQUEST_PICK) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    picture = BitmapFactory.decodeStream(in);
                }
            } else {
                picture = BitmapFactory.decodeFile(path);
            }
            if (picture == null) {
                listener.Np(null, "no picture");
                return true;
            }
            Bitmap cut = cut(picture);
            try (OutputStream out = new FileOutputStream(path)) {
                cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            listener.um(new e_2(new TImage(path)));
        } catch (Exception e) {
            listener.Np(null, String.valueOf(e.getMessage()));
        }
        return true;
    }

    private Bitmap cut(Bitmap picture) {
        Bitmap square = picture;
        if (options.aspectSquare()) {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        }
        if (options.getOutputX() <= 0 || options.getOutputY() <= 0) {
            return square;
        }
        return Bitmap.createScaledBitmap(square, options.getOutputX(), options.getOutputY(), true);
    }
}
