/*
 * Detects faces through a native library and cuts them out of still images. initialize must
 * succeed before processFrame or detectFaces do anything; both return null until then.
 * processFrame passes one YUV frame to native code and splits its flat output buffers into
 * per-face boxes and aligned byte slices. detectFaces decodes a file, applies its EXIF rotation,
 * evens its size, converts it to YUV through bitmapToNv21 and rgbToYuv420, and runs processFrame.
 * It then maps the boxes to bitmap pixels with computeFaceRects and crops and compresses each
 * face.
 */
package com.garrivan;

import support.ExifReader;
import support.FaceCutResult;
import support.FaceDetectionResult;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 FaceSDK 的人脸检测与裁剪。
 * 调用 initialize(dataDir) 后，可用 processFrame(yuv, w, h, stride) 处理一帧数据，
 * 或用 detectFaces(path) 从图片中裁出人脸。
 */
public final class FaceEngine {

    private static final String TAG = "FaceEngine";

    private static boolean libraryLoaded = false;
    static {
        // Each library loads on its own and failures are only logged. If garrivan_jni is missing,
        // the native methods throw UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("ia_fcap");
            libraryLoaded = true;
            Log.e(TAG, "ia_fcap loaded");
        } catch (Throwable t) {
            Log.e(TAG, "ia_fcap load failed; nativeInit may return -4. Place libia_fcap.so under garrivan jniLibs for each ABI", t);
        }
        try {
            System.loadLibrary("garrivan_jni");
            Log.e(TAG, "garrivan_jni loaded");
        } catch (Throwable t) {
            Log.e(TAG, "garrivan_jni load failed", t);
        }
    }

    /**
     * Set only by initialize: true exactly when nativeInit returned 0, and reset to false by a
     * later failing call.
     */
    private boolean initialized;

    /**
     * Returns -1 for a null directory without calling native code; otherwise returns nativeInit's
     * code, which getErrorMessage turns into text.
     */
    public int initialize(String dataDir) {
        if (dataDir == null) return -1;
        int ret = nativeInit(dataDir);
        initialized = (ret == 0);
        if (ret != 0) {
            Log.e(TAG, "nativeInit failed: " + ret + " dataDir=" + dataDir);
        }
        return ret;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 处理一帧 YUV420 半平面数据，返回人脸框与对齐图。
     * @param yuv YUV420 半平面一维 byte 数组
     * @param width 图像宽
     * @param height 图像高
     * @param stride 一行字节步长（<= 0 时取 width）
     * @return 检测结果或 null（失败时）
     */
    public FaceDetectionResult processFrame(byte[] yuv, int width, int height, int stride) {
        // Also returns null when initialize has not succeeded.
        if (!initialized || yuv == null) return null;
        // A stride of 0 or less means rows are packed, e.g. width 640 gives stride 640.
        if (stride <= 0) stride = width;

        // Fixed-size output buffers for the native call: 128 ints hold 32 boxes of four ints, and
        // 602112 bytes hold 32 slices of 18816 bytes, the per-face size used below.
        int[] outFaceCount = new int[1];
        int[] outFaceInfo = new int[128];
        byte[] outAlignedImages = new byte[602112];

        int ret = nativeProcess(yuv, width, height, stride,
                outFaceCount, outFaceInfo, outAlignedImages);
        // A negative code is failure; zero or positive codes pass through as the result's status.
        if (ret < 0) return null;

        // Face i's four values are the ints at i*4 to i*4+3 of the flat info array; for face 2
        // that is indices 8 to 11.
        int faceCount = outFaceCount[0];
        int[][] faceBoxes = new int[faceCount][4];
        for (int i = 0; i < faceCount; i++) {
            faceBoxes[i][0] = outFaceInfo[i * 4 + 0];
            faceBoxes[i][1] = outFaceInfo[i * 4 + 1];
            faceBoxes[i][2] = outFaceInfo[i * 4 + 2];
            faceBoxes[i][3] = outFaceInfo[i * 4 + 3];
        }

        List<byte[]> alignedFaces = new ArrayList<>();
        // Each aligned face is copied into its own array, the i-th starting at i*18816, so face 1
        // covers bytes 18816 to 37631.
        int perFace = 18816;
        for (int i = 0; i < faceCount; i++) {
            byte[] one = new byte[perFace];
            System.arraycopy(outAlignedImages, i * perFace, one, 0, perFace);
            alignedFaces.add(one);
        }

        // Frame width and height are stored so computeFaceRects can later scale the boxes to a
        // bitmap of another size.
        return new FaceDetectionResult(
                faceCount, faceBoxes, alignedFaces, width, height, ret);
    }

    /**
     * Entry points of garrivan_jni; nativeCheckFaceInfo is only called from detectFaces, with a
     * face index from the processFrame result just obtained.
     */
    private native int nativeInit(String dataDir);
    private native int nativeProcess(
            byte[] yuv, int width, int height, int stride,
            int[] outFaceCount, int[] outFaceInfo, byte[] outAlignedImages);
    private native void nativeRelease();
    private native int nativeCheckFaceInfo(int faceIndex);

    /**
     * Re-encodes a bitmap as JPEG until it fits 200 KB and returns the decoded result; the input
     * is recycled on every non-null path, so callers must not use it afterwards.
     */
    private static Bitmap compressBitmap(Bitmap src) {
        if (src == null) return null;
        final int targetKb = 200;
        final long targetBytes = (long) targetKb * 1024;
        int w = src.getWidth();
        int h = src.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 95;
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down by 15 from 95: 80, 65, 50, 35, 20, then 5, where the loop stops
        // because 5 is not above 10.
        while (baos.size() > targetBytes && quality > 10) {
            baos.reset();
            quality -= 15;
            src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        if (baos.size() > targetBytes) {
            // Area shrinks with the square of the side, so the side scale is the square root of
            // the size ratio: an 800 KB result gives 0.5, turning 1000x600 into 500x300, which is
            // then re-encoded from quality 85 down.
            float scale = (float) Math.sqrt((double) targetBytes / baos.size());
            int nw = Math.max(1, Math.round(w * scale));
            int nh = Math.max(1, Math.round(h * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(src, nw, nh, true);
            src.recycle();
            baos.reset();
            quality = 85;
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.size() > targetBytes && quality > 10) {
                baos.reset();
                quality -= 15;
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            src = scaled;
        }
        // The caller gets a bitmap freshly decoded from the last JPEG bytes, and the source,
        // original or scaled, is recycled whether decoding worked or not.
        byte[] bytes = baos.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (result == null) {
            src.recycle();
            return null;
        }
        if (src != result) src.recycle();
        return result;
    }

    /**
     * Converts a bitmap to the luma-then-chroma byte layout processFrame takes, writing width and
     * height into outWidth[0] and outWidth[1] when it has room; returns null for an empty bitmap.
     */
    private static byte[] bitmapToNv21(Bitmap bitmap, int[] outWidth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap argb = bitmap;
        boolean needRecycle = false;
        // Pixels are read from an ARGB_8888 copy when the config differs; if the copy fails the
        // original is used, and only a real copy is recycled.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            argb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            needRecycle = (argb != null);
            if (argb == null) argb = bitmap;
        }
        if (outWidth != null && outWidth.length >= 2) {
            outWidth[0] = w;
            outWidth[1] = h;
        }
        int n = w * h;
        // One luma byte per pixel plus half as many chroma bytes: a 4x2 image takes 8 + 4 = 12
        // bytes.
        byte[] nv21 = new byte[n + n / 2];
        int[] pixels = new int[n];
        argb.getPixels(pixels, 0, w, 0, 0, w, h);
        if (needRecycle) argb.recycle();
        // 每像素 3 字节，顺序为 B、G、R
        byte[] rgb = new byte[n * 3];
        for (int i = 0; i < n; i++) {
            int c = pixels[i];
            // Each int pixel holds alpha, red, green, blue from high byte to low, so the low byte
            // is blue and alpha is dropped.
            rgb[i * 3] = (byte) (c & 0xff);
            rgb[i * 3 + 1] = (byte) ((c >> 8) & 0xff);
            rgb[i * 3 + 2] = (byte) ((c >> 16) & 0xff);
        }
        rgbToYuv420(rgb, w, h, nv21);
        return nv21;
    }

    /** 输入为 B、G、R 顺序的像素；输出为 Y 平面后接交错的 U、V 平面。 */
    private static void rgbToYuv420(byte[] rgb, int width, int height, byte[] yuv420) {
        // Chroma is computed once per 2x2 block, so even sizes are expected, as detectFaces
        // ensures; a 4x4 image gives 16 luma values and 4 U plus 4 V values.
        int frameSize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        int chromaSize = chromaWidth * chromaHeight;
        byte[] y = new byte[frameSize];
        byte[] u = new byte[chromaSize];
        byte[] v = new byte[chromaSize];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int idx = j * width + i;
                int b = rgb[idx * 3] & 0xFF;
                int g = rgb[idx * 3 + 1] & 0xFF;
                int r = rgb[idx * 3 + 2] & 0xFF;
                // Weights 77+150+29 add to 256, so the shift keeps luma in 0..255: white gives
                // 256*255>>8 = 255.
                int yVal = (77 * r + 150 * g + 29 * b) >> 8;
                y[idx] = (byte) Math.max(0, Math.min(255, yVal));
            }
        }
        for (int j = 0; j < chromaHeight; j++) {
            for (int i = 0; i < chromaWidth; i++) {
                // The four pixels of each block are summed and divided by 4 by the shifts, so
                // chroma uses the block's average colour.
                int sumR = 0, sumG = 0, sumB = 0;
                for (int uu = 0; uu < 2; uu++) {
                    for (int vv = 0; vv < 2; vv++) {
                        int idx = ((j * 2 + uu) * width + (i * 2 + vv)) * 3;
                        sumB += rgb[idx] & 0xFF;
                        sumG += rgb[idx + 1] & 0xFF;
                        sumR += rgb[idx + 2] & 0xFF;
                    }
                }
                sumR >>= 2;
                sumG >>= 2;
                sumB >>= 2;
                // For any grey the U and V weights each sum to zero, so both become 128 after the
                // offset; pure blue gives U = 127*255>>8 = 126, stored as 254.
                int uVal = (-43 * sumR - 84 * sumG + 127 * sumB) >> 8;
                int vVal = (127 * sumR - 106 * sumG - 21 * sumB) >> 8;
                u[j * chromaWidth + i] = (byte) Math.max(0, Math.min(255, uVal + 128));
                v[j * chromaWidth + i] = (byte) Math.max(0, Math.min(255, vVal + 128));
            }
        }
        System.arraycopy(y, 0, yuv420, 0, frameSize);
        for (int j = 0; j < chromaHeight; j++)
            for (int i = 0; i < chromaWidth; i++) {
                // Chroma row j starts at frameSize + j*width and holds U then V for each block, so
                // width/2 pairs fill exactly width bytes.
                int idx = (j * width) + frameSize + i * 2;
                yuv420[idx] = u[j * chromaWidth + i];
                yuv420[idx + 1] = v[j * chromaWidth + i];
            }
    }

    /**
     * Decodes with a 10 MB budget and converts to RGB_565 when the decoder gave another config,
     * recycling the original after copying.
     */
    private static Bitmap decodeRgb565(String path) {
        Bitmap b = decodeSampledFile(path, 10 * 1024);
        if (b == null) return null;
        if (b.getConfig() != Bitmap.Config.RGB_565) {
            Bitmap rgb565 = b.copy(Bitmap.Config.RGB_565, false);
            b.recycle();
            return rgb565;
        }
        return b;
    }

    /**
     * Two passes: bounds only, then a real decode with a sample size that keeps the pixel count
     * near maxKb*1024/4; returns null when BitmapFactory can't decode the file.
     */
    public static Bitmap decodeSampledFile(String path, int maxKb) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inDither = false;
        BitmapFactory.decodeFile(path, opts);
        long maxBytes = (long) maxKb * 1024;
        long pixelCount = (long) opts.outWidth * opts.outHeight;
        long bytesPerPixel = 4;
        if (pixelCount > maxBytes / bytesPerPixel) {
            // Sample is the square root of the pixel excess: with 10 MB (2,621,440 pixels) a
            // 4000x3000 image is 4.58 times over, giving sample 2 after truncation.
            int sample = (int) Math.sqrt((double) pixelCount / (maxBytes / bytesPerPixel));
            opts.inSampleSize = sample;
        } else {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Maps EXIF orientation to a clockwise angle; other orientation values and read errors give 0,
     * meaning no rotation.
     */
    private static int getExifRotationDegrees(String imagePath) {
        try {
            ExifReader exif = new ExifReader(imagePath);
            int orient = exif.getAttributeInt("Orientation", 1);
            // EXIF 方向值：6 = 旋转 90°，3 = 旋转 180°，8 = 旋转 270°
            switch (orient) {
                case 6:  return 90;
                case 3: return 180;
                case 8: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            Log.w(TAG, "getExifRotationDegrees failed: " + imagePath, e);
            return 0;
        }
    }

    /**
     * Returns null for a null source, a zero angle or out-of-memory, and detectFaces then keeps
     * the unrotated bitmap; the source is never recycled here.
     */
    private static Bitmap rotateBitmap(Bitmap src, int rotationDegrees) {
        if (src == null || rotationDegrees == 0) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        try {
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "rotateBitmapByDegrees OOM", oom);
            return null;
        }
    }

    public static List<Rect> computeFaceRects(Bitmap bitmap, FaceDetectionResult result) {
        return computeFaceRects(bitmap, result, null);
    }

    /**
     * When faceIndices is given, the index of every kept face is appended in step with the
     * rectangles, so entry k of both lists refers to the same face.
     */
    private static List<Rect> computeFaceRects(Bitmap bitmap, FaceDetectionResult result, List<Integer> faceIndices) {
        List<Rect> list = new ArrayList<>();
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Width rounds down to even and height down to a multiple of three, e.g. 1001x1001 becomes
        // 1000x999; detectFaces crops its bitmap to the same size so the rectangles fit.
        final int evenW = (w & ~1);
        final int evenH = (h / 3 * 3);
        if (evenW <= 0 || evenH <= 0) return list;
        final int ox = result.getFrameWidth();
        final int oy = result.getFrameHeight();
        final float scaleX = ox > 0 ? (float) evenW / ox : 1f;
        final float scaleY = oy > 0 ? (float) evenH / oy : 1f;
        for (int i = 0; i < result.getFaceCount(); i++) {
            int bx = result.getLeft(i);
            int by = result.getTop(i);
            int br = result.getRight(i);
            int bb = result.getBottom(i);
            // Each box grows by half its width and height on every side, doubling both: x from
            // 2048 to 4096 becomes 1024 to 5120.
            float padX = (br - bx) * 0.5f;
            float padY = (bb - by) * 0.5f;
            float left = (float) bx - padX;
            float top = (float) by - padY;
            float right = (float) br + padX;
            float bottom = (float) bb + padY;
            // Box values are divided by 8192, then multiplied by the even size and the frame
            // scale: 1024 with evenW 1000 and scaleX 1 gives 125, and 5120 gives 625.
            int l = (int) (left / 8192.0f * evenW * scaleX);
            int t = (int) (top / 8192.0f * evenH * scaleY);
            int r = (int) (right / 8192.0f * evenW * scaleX);
            int b = (int) (bottom / 8192.0f * evenH * scaleY);
            l = Math.max(0, l);
            t = Math.max(0, t);
            r = Math.min(evenW, r);
            b = Math.min(evenH, b);
            // After clamping to the bitmap, a rectangle with no width or height is dropped and its
            // index is not recorded.
            if (r <= l || b <= t) continue;
            list.add(new Rect(l, t, r, b));
            if (faceIndices != null) faceIndices.add(i);
        }
        return list;
    }

    /**
     * Returns null if uninitialized, if the path is null or if decoding fails; later failures
     * return status -1 with no faces but still hold the decoded bitmap.
     */
    public FaceCutResult detectFaces(String path) {
        if (!initialized || path == null) return null;
        Bitmap bitmap = decodeRgb565(path);
        if (bitmap == null) return null;

        // Rotation comes before conversion so the boxes match the upright image that is also
        // returned.
        int rotation = getExifRotationDegrees(path);
        if (rotation != 0) {
            Bitmap rotated = rotateBitmap(bitmap, rotation);
            if (rotated != null) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Odd sizes lose the last column or row, e.g. 1001 wide becomes 1000, because the chroma
        // pass works on 2x2 blocks.
        w = Math.max(2, w & ~1);
        h = Math.max(2, h & ~1);
        if (w < bitmap.getWidth() || h < bitmap.getHeight()) {
            if (w > 0 && h > 0) {
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h);
                if (scaled != null) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
        }

        int[] outNv21Width = new int[2];
        byte[] yuv = bitmapToNv21(bitmap, outNv21Width);
        if (yuv == null) {
            return new FaceCutResult(new ArrayList<>(), bitmap, -1, new ArrayList<>());
        }
        // Stride equals width because bitmapToNv21 writes rows with no padding.
        FaceDetectionResult result = processFrame(yuv, outNv21Width[0], outNv21Width[1], outNv21Width[0]);
        if (result == null) {
            return new FaceCutResult(new ArrayList<>(), bitmap, -1, new ArrayList<>());
        }

        List<Integer> faceIndices = new ArrayList<>();
        List<Rect> rects = computeFaceRects(bitmap, result, faceIndices);
        // Same rounding as computeFaceRects, so crop rectangles stay inside fullCut, which is a
        // separate copy only when the rounding changes the size.
        int savedW = bitmap.getWidth() & ~1;
        int savedH = (bitmap.getHeight() / 3) * 3;
        Bitmap fullCut = (savedW != bitmap.getWidth() || savedH != bitmap.getHeight())
                ? Bitmap.createBitmap(bitmap, 0, 0, savedW, savedH) : bitmap;

        List<Bitmap> faces = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (int k = 0; k < rects.size(); k++) {
            Rect r = rects.get(k);
            if (r.width() <= 0 || r.height() <= 0) continue;
            try {
                Bitmap segment = Bitmap.createBitmap(fullCut, r.left, r.top, r.width(), r.height());
                // createBitmap can return its source when the rectangle covers it whole; the copy
                // stops compressBitmap, which recycles its input, from recycling fullCut or the
                // returned bitmap.
                if (segment == fullCut) segment = fullCut.copy(fullCut.getConfig(), false);
                if (segment != null) {
                    Bitmap compressed = compressBitmap(segment);
                    if (compressed != null) {
                        faces.add(compressed);
                        // A score is added only together with a face, so faces and scores keep the
                        // same length and order.
                        scores.add(nativeCheckFaceInfo(faceIndices.get(k)));
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "crop rect out of bounds, skipped: " + r, e);
            }
        }
        // Only the temporary crop is recycled; bitmap goes to the caller inside the result.
        if (fullCut != bitmap) fullCut.recycle();
        return new FaceCutResult(faces, bitmap, result.getStatus(), scores);
    }

    /**
     * Text for codes returned by initialize; 0 and any unlisted code get the generic setup hint.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case -1: return "Data directory is empty";
            case -2: return "Missing json_data_channel.bin under assets/face_sdk_data/";
            case -3: return "Missing json_data_config_param.bin under assets/face_sdk_data/";
            case -4:
                return "libia_fcap not loaded (often loadLibrary failure). See FaceEngine logcat for ia_fcap load error details";
            case -5:
                return "SDK Create failed. Check FaceJNI ret in logcat (-4003: model init). Ensure assets/face_sdk_data/model matches demo and is copied to app private dir";
            case -6: return "SDK SetConfig failed";
            default:
                return "Place .bin files and model under assets/face_sdk_data/";
        }
    }
}
