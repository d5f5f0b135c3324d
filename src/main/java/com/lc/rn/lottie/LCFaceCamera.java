/*
 * Front-camera variant of the preview layout. It opens the first camera reporting front lens
 * facing, writes each captured image to a timestamped .jpg under a FaceCamera directory, and
 * reports both the saved path and the preview ratio. When a surface becomes available, a new
 * handler thread starts and the camera is opened on it; the opened device goes to
 * CameraController, which starts preview with the image listener. ImageSaver writes on that thread
 * and posts the path to callbackHandler, whose MessageHandler hands it once to the callback from
 * takePhoto. Ratio reports reach JS as onCameraRatio events.
 */
package com.lc.rn.lottie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 前置摄像头预览：从 {@link CameraManager#getCameraIdList()} 中查找 {@link CameraCharacteristics#LENS_FACING}
 * 为 {@link CameraCharacteristics#LENS_FACING_FRONT} 的 id。
 */
public class LCFaceCamera extends LinearLayout {

    /** 回退：未找到 LENS_FACING_FRONT 时使用 id 1。 */
    private static final String FALLBACK_CAMERA_ID = "1";

    private Context context;
    private View rootView;
    private TextureView textureView;
    private CameraController cameraController;
    private CameraConfig cameraConfig;
    private Handler cameraHandler;
    private Integer orientation = 0;
    private PhotoCallback photoCallback;
    /**
     * Set in the constructor and replaceable through setReactApplicationContext. When null, ratio
     * events are dropped.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = null;


    /**
     * Only onImageAvailable and onPreviewRatioReady add behaviour; the other overrides defer to
     * ImageListener.
     */
    private ImageListener imageListener = new ImageListener() {

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // Each image becomes a task on cameraHandler's thread, so saves run one after another;
            // ImageSaver closes the Image.
            cameraHandler.post(new ImageSaver(imageReader.acquireNextImage()));
        }

        @Override
        public void onSizeChanged(int width, int height) {
            super.onSizeChanged(width, height);
        }

        @Override
        public void onPreviewRatioReady(double scaleX, String previewSize, int width, int height) {
            Log.d("camtrace", "onPreviewRatioReady：" + width + "_" + height);
            if(eventEmitter == null) {
                return;
            }
            // The reciprocal of scaleX is sent. Example: scaleX 0.75 emits about 1.333, and scaleX
            // 0 gives Infinity because this is double division. Width and height are only logged.
            eventEmitter.emit("onCameraRatio", 1 / scaleX);
        }
    };

    /**
     * Called on cameraHandler's thread. On disconnect or error the device is closed, and preview
     * stays stopped until a surface becomes available again.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            Log.d("LCFaceCamera", "前置相机已打开");
            cameraController.setOption(1, cameraDevice);
            cameraController.startPreview(2, textureView, imageListener);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            Log.d("LCFaceCamera", "相机连接断开");
            cameraDevice.close();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            Log.d("LCFaceCamera", "相机打开失败");
            cameraDevice.close();
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            Log.d("LCFaceCamera", "onSurfaceTextureAvailable");
            // A new thread and handler are made on each surface availability. Camera callbacks and
            // image saving run on it. The previous thread, if any, is quit once its pending work is done.
            if (cameraHandler != null) {
                cameraHandler.getLooper().quitSafely();
            }
            HandlerThread handlerThread = new HandlerThread("LCFaceCamera");
            handlerThread.start();
            cameraHandler = new Handler(handlerThread.getLooper());
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // With no camera service the method returns after starting the thread, and nothing is
            // opened.
            if (manager == null) {
                return;
            }
            // The id lookup queries camera characteristics on the calling thread, before the
            // permission check.
            String cameraId = findFrontCameraId(manager);
            try {
                // Without CAMERA permission nothing is opened and no permission is requested; this
                // check is why the lint warning above is suppressed.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    manager.openCamera(cameraId, stateCallback, cameraHandler);
                }
            } catch (CameraAccessException e) {
                Log.e("LCFaceCamera", "openCamera failed", e);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            Log.d("camtrace", "onSurfaceTextureSizeChanged：" + i + "_" + i1);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Closes the controller whenever the surface goes, including during reattachPreview.
            cameraController.close();
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Returns the first id, in getCameraIdList order, whose LENS_FACING is LENS_FACING_FRONT; ids
     * without a facing value are skipped. Example: ids "0" facing back and "2" facing front give
     * "2". A null list, no front match or a CameraAccessException all give FALLBACK_CAMERA_ID,
     * whether or not that id exists.
     */
    private static String findFrontCameraId(@NonNull CameraManager manager) {
        try {
            String[] ids = manager.getCameraIdList();
            if (ids == null) {
                return FALLBACK_CAMERA_ID;
            }
            for (String id : ids) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    Log.d("LCFaceCamera", "使用前置摄像头 id=" + id);
                    return id;
                }
            }
            Log.w("LCFaceCamera", "未找到 LENS_FACING_FRONT，使用 id=" + FALLBACK_CAMERA_ID + " 作为前置");
            return FALLBACK_CAMERA_ID;
        } catch (CameraAccessException e) {
            Log.e("LCFaceCamera", "getFrontCameraId failed", e);
            return FALLBACK_CAMERA_ID;
        }
    }

    /**
     * Created in the constructor with that thread's looper, so photo callbacks are delivered there
     * and not on the camera thread.
     */
    private Handler callbackHandler;

    /**
     * Replaces the emitter taken in the constructor with one from the given context; later ratio
     * events go through it.
     */
    public void setReactApplicationContext(ReactApplicationContext context) {
        eventEmitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    public LCFaceCamera(ReactContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        rootView = LayoutInflater.from(this.context)
                .inflate(R.layout.camera_preview, null);
        textureView = rootView.findViewById(R.id.textureview_preview);
        callbackHandler = new Handler(new LCFaceCamera.MessageHandler());
        cameraConfig = new CameraConfig(this.context);
        cameraController = new CameraController(
                this.context,
                callbackHandler,
                cameraConfig
        );

        textureView.setSurfaceTextureListener(surfaceTextureListener);
        removeAllViews();
        addView(rootView);
    }

    public void release() {
        cameraController.close();
    }

    /**
     * Removing and re-adding the root view makes the TextureView drop its surface, which closes
     * the controller. It then builds a new surface, which starts a new thread and reopens the
     * front camera.
     */
    public void reattachPreview() {
        removeAllViews();
        addView(rootView);
    }

    /**
     * Stores the callback and hands the orientation to the controller under option 8; the path
     * comes back later via ImageSaver and MessageHandler. Calling again before a save replaces the
     * earlier callback.
     */
    public void takePhoto(int orientation, PhotoCallback photoCallback) {
        this.photoCallback = photoCallback;
        this.orientation = orientation;
        cameraController.setOption(8, this.orientation);
    }

    private class ImageSaver implements Runnable {
        Image image;

        ImageSaver(Image image) {
            this.image = image;
        }

        @Override
        public void run() {
            FileOutputStream fileOutputStream = null;
            try {
                String saveDir;
                // On Android R and above the app-specific external "FaceCamera" directory is used,
                // falling back to internal files storage when getExternalFilesDir gives null.
                // Below R, a FaceCamera folder inside the shared Pictures directory is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File picDir = context.getExternalFilesDir("FaceCamera");
                    if (picDir == null) {
                        picDir = context.getFilesDir();
                    }
                    saveDir = picDir.getAbsolutePath();
                } else {
                    File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    saveDir = picDir.getAbsolutePath() + File.separator + "FaceCamera";
                }
                File dir = new File(saveDir);
                // Missing folders are created. If that fails, opening the stream throws
                // FileNotFoundException, which is logged, and no path is posted.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File pictureFile = new File(dir, System.currentTimeMillis() + ".jpg");
                fileOutputStream = new FileOutputStream(pictureFile);
                // The first plane's remaining bytes are written unchanged. Example: a clock
                // reading of 12345 ms gives 12345.jpg in dir.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                fileOutputStream.write(data);
                // Sent only after the write succeeds, so a failure leaves the pending callback
                // set.
                Message.obtain(callbackHandler, 1, pictureFile.getPath()).sendToTarget();
            } catch (FileNotFoundException e) {
                Log.e("LCFaceCamera", "ImageSaver FileNotFoundException", e);
            } catch (IOException e) {
                Log.e("LCFaceCamera", "ImageSaver IOException", e);
            } finally {
                // The Image is closed even on failure, returning its buffer to the ImageReader.
                if (image != null) {
                    image.close();
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Log.e("LCFaceCamera", "close outputStream", e);
                    }
                }
            }
        }
    }

    private class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1:
                    String pictureUrl = (String) message.obj;
                    if (photoCallback != null) {
                        // Cleared before the call so each callback runs at most once, and a
                        // takePhoto made from inside the callback keeps its new callback. With
                        // none pending, the path is dropped.
                        PhotoCallback callback = photoCallback;
                        photoCallback = null;
                        callback.onPhotoSaved(pictureUrl);
                    }
                    break;
            }
            // False lets Handler run its own empty handleMessage as well.
            return false;
        }
    }
}
