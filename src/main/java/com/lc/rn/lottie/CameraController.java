/*
 * Calls must come in order: setOption(OPTION_CAMERA_DEVICE, device) first, then startPreview,
 * which builds the ImageReader and the capture session. A photo request through
 * setOption(OPTION_TAKE_PHOTO, degrees) works only after the session is configured, and close
 * releases everything. Session, capture and image callbacks all run on the handler created in
 * startPreview, and results reach the caller only through the ImageListener's size, ratio and
 * state callbacks.
 */
package com.lc.rn.lottie;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Drives an opened camera: shows its preview on a TextureView and takes still photos into an
 * ImageReader whose images go to the ImageListener.
 * Options: 1 hands over the opened CameraDevice, 8 takes a photo at the given orientation (degrees).
 * States reported to the listener: 2 previewing, 3 photo taken, -1 failed.
 */
public class CameraController {
    public static final int OPTION_CAMERA_DEVICE = 1;
    public static final int OPTION_TAKE_PHOTO = 8;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_PHOTO_TAKEN = 3;
    public static final int STATE_FAILED = -1;

    private final Context context;
    private final Handler callbackHandler;
    private final CameraConfig config;
    private CameraDevice cameraDevice;
    /**
     * Non-null only after onConfigured has run, which is what takePhoto checks before it captures.
     */
    private CameraCaptureSession session;
    private ImageReader imageReader;
    private Surface previewSurface;
    private ImageListener imageListener;
    private Handler cameraHandler;

    public CameraController(Context context, Handler callbackHandler, CameraConfig config) {
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.config = config;
    }

    /**
     * value must be a CameraDevice for option 1 and an Integer for option 8. Any other type throws
     * ClassCastException, a null Integer throws NullPointerException, and unknown options are
     * ignored.
     */
    public void setOption(int option, Object value) {
        switch (option) {
            case OPTION_CAMERA_DEVICE:
                cameraDevice = (CameraDevice) value;
                break;
            case OPTION_TAKE_PHOTO:
                takePhoto((Integer) value);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the preview on the calling (camera) thread's looper; state is the state reported once it runs.
     */
    public void startPreview(int state, TextureView textureView, ImageListener listener) {
        // Without a device or a ready SurfaceTexture this returns silently and reports no state,
        // so the caller must call again once the texture is available.
        if (cameraDevice == null || textureView.getSurfaceTexture() == null) {
            return;
        }
        imageListener = listener;
        // Uses the caller's looper when it has one, otherwise the main looper, so image and
        // session callbacks come back on that thread.
        cameraHandler = new Handler(android.os.Looper.myLooper() != null ? android.os.Looper.myLooper() : android.os.Looper.getMainLooper());
        // Holds at most two images at once; the listener must close each image it acquires, or no
        // further images can be acquired.
        imageReader = ImageReader.newInstance(config.getPictureWidth(), config.getPictureHeight(), config.getPictureFormat(), 2);
        imageReader.setOnImageAvailableListener(listener, cameraHandler);
        SurfaceTexture texture = textureView.getSurfaceTexture();
        texture.setDefaultBufferSize(config.getPictureWidth(), config.getPictureHeight());
        Surface previewSurface = new Surface(texture);
        this.previewSurface = previewSurface;
        listener.onSizeChanged(config.getPictureWidth(), config.getPictureHeight());
        // Skipped while the view has no size, since a zero height would give an infinite or NaN
        // ratio.
        if (textureView.getWidth() > 0 && textureView.getHeight() > 0) {
            // Divides the view's width-over-height by the picture's height-over-width. Example: a
            // 1080 by 1920 view gives 0.5625 / 0.5625 = 1.0, and a 1080 by 1080 view gives 1.0 /
            // 0.5625 ≈ 1.78.
            double scaleX = ((double) textureView.getWidth() / textureView.getHeight())
                    / ((double) config.getPictureHeight() / config.getPictureWidth());
            listener.onPreviewRatioReady(scaleX, config.getPictureWidth() + "x" + config.getPictureHeight(),
                    textureView.getWidth(), textureView.getHeight());
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            // Both surfaces must be part of the session so that the preview request and later
            // still captures can target them.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                            session = captureSession;
                            try {
                                // Preview frames need no capture callback; the state passed by the
                                // caller is reported only after the repeating request is accepted.
                                session.setRepeatingRequest(builder.build(), null, cameraHandler);
                                listener.onStateChanged(state);
                            } catch (CameraAccessException | IllegalStateException e) {
                                Log.e("CameraController", "preview failed", e);
                                listener.onStateChanged(STATE_FAILED);
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
                            listener.onStateChanged(STATE_FAILED);
                        }
                    }, cameraHandler);
        } catch (CameraAccessException e) {
            Log.e("CameraController", "preview failed", e);
            listener.onStateChanged(STATE_FAILED);
        }
    }

    private void takePhoto(int orientation) {
        // Ignored quietly before a session exists, for example if it is called before
        // onConfigured.
        if (cameraDevice == null || session == null || imageReader == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // Sets the JPEG rotation in degrees, as passed to setOption.
            builder.set(CaptureRequest.JPEG_ORIENTATION, orientation);
            session.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession captureSession, @NonNull CaptureRequest request,
                                               @NonNull android.hardware.camera2.TotalCaptureResult result) {
                    // STATE_PHOTO_TAKEN only means the capture completed; the image itself arrives
                    // separately through the ImageReader listener.
                    if (imageListener != null) {
                        imageListener.onStateChanged(STATE_PHOTO_TAKEN);
                    }
                }
            }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("CameraController", "photo failed", e);
            if (imageListener != null) {
                imageListener.onStateChanged(STATE_FAILED);
            }
        }
    }

    public void close() {
        // Closes the session before the device, then the reader and the surface. Nulling each
        // field makes repeated close calls harmless and turns takePhoto into a no-op afterwards.
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }
}
