// Stand-in for the TakePhoto library (not served; the app's copy is shrunk to short names): a taken picture.
package com.android.takephoto.model;

/**
 * A taken or picked picture: the file it was saved to, and the compressed copy when there is one.
 */
public class TImage {
    private final String originalPath;
    private String compressPath;
    private boolean compressed;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
