// Stand-in for the TakePhoto library (not served; the app's copy is shrunk to short names): TResult, a take's result.
package com.android.takephoto.model;

/**
 * The result of a take: the picture (a()).
 */
public class e_2 {
    private final TImage image;

    public e_2(TImage image) {
        this.image = image;
    }

    public TImage a() {
        return image;
    }
}
