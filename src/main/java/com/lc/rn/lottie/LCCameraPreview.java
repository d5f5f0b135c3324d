/*
 * Hosts a camera preview inside a layout inflated from camera_preview and saves captured images to
 * files. When the TextureView's surface becomes available, a new handler thread is started and
 * camera id "0" is opened on it. Once the camera is open, the device goes to the CameraController
 * and preview starts with the image listener. ImageSaver writes each image the listener receives
 * to a timestamped .jpg on that thread, then posts the path to callbackHandler. There
 * MessageHandler passes the path once to the callback stored by takePhoto. release and surface
 * destruction both close the controller.
 */
package com.lc.rn.lottie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LCCameraPreview extends LinearLayout {

    private Context context;
    private View rootView;
    private TextureView textureView;
    private CameraController cameraController;
    private Handler cameraHandler;
    /**
     * Last orientation given to takePhoto, passed on to the controller under option code 8.
     */
    private Integer orientation = 0;
    /**
     * Pending receiver for the next saved path. takePhoto sets it, and MessageHandler clears it
     * just before calling it, so each callback fires at most once.
     */
    private PhotoCallback photoCallback;


    /**
     * Only onImageAvailable adds behaviour; the other overrides defer to ImageListener.
     */
    private ImageListener imageListener = new ImageListener() {

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // Saving runs as a task on cameraHandler's thread, queued behind any earlier saves.
            // ImageSaver owns the acquired Image and closes it when done.
            cameraHandler.post(new ImageSaver(imageReader.acquireNextImage()));
        }

        @Override
        public void onSizeChanged(int width, int height) {
            super.onSizeChanged(width, height);
        }
    };

    /**
     * Runs on cameraHandler's thread because openCamera is given that handler. On disconnect or
     * error the device is closed and nothing else happens, so preview stays stopped until the
     * surface becomes available again.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            Log.d("LCCameraPreview", "相机已经打开");
            cameraController.setOption(1, cameraDevice);
            cameraController.startPreview(2, textureView, imageListener);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            Log.d("LCCameraPreview", "相机连接断开");
            cameraDevice.close();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            Log.d("LCCameraPreview", "相机打开失败");
            cameraDevice.close();
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            Log.d("LCCameraPreview", "onSurfaceTextureAvailable");
            // A new thread and handler are made each time the surface becomes available, and the
            // previous thread is quit once its pending work is done. Camera callbacks and image
            // saving both run on it.
            if (cameraHandler != null) {
                cameraHandler.getLooper().quitSafely();
            }
            HandlerThread handlerThread = new HandlerThread("Ceamera3");
            handlerThread.start();
            cameraHandler = new Handler(handlerThread.getLooper());
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            try {
                // Without CAMERA permission the camera is silently not opened and no permission is
                // requested; the SuppressLint above relies on this check.
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                    manager.openCamera("0", stateCallback, cameraHandler);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            Log.d("LCCameraPreview", "onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.d("LCCameraPreview", "onSurfaceTextureDestroyed");
            // Closes the controller whenever the surface goes away, including when reattachPreview
            // detaches the view.
            cameraController.close();
            // Returning true tells TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
    /**
     * Created in the constructor with that thread's looper, so photo callbacks run on that thread
     * rather than on the camera thread.
     */
    private Handler callbackHandler;

    public LCCameraPreview(@NonNull Context context){
        super(context);
        this.context = context;
        // Inflated with a null parent, so the layout root's layout params are dropped and the view
        // is attached by hand below.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.camera_preview, null);
        textureView = rootView.findViewById(R.id.textureview_preview);
        callbackHandler = new Handler(new LCCameraPreview.MessageHandler());
        cameraController = new CameraController(context,callbackHandler, new CameraConfig(context));

        textureView.setSurfaceTextureListener(surfaceTextureListener);
        removeAllViews();
        addView(rootView);
    }

    public void release() {
        cameraController.close();
    }
    /**
     * Detaching the root view makes the TextureView destroy its surface, which closes the
     * controller. Re-adding it lets a new surface become available, which starts a new camera
     * thread and reopens the camera.
     */
    public void reattachPreview(){
        removeAllViews();
        addView(rootView);
    }

    /**
     * Only arms the callback and passes the orientation on; the path arrives later through
     * ImageSaver and MessageHandler. A second call before an image is saved replaces the earlier
     * callback, which is then never called.
     */
    public void takePhoto(int orientation, PhotoCallback photoCallback){
        this.photoCallback = photoCallback;
        this.orientation = orientation;
        cameraController.setOption(8, this.orientation);
    }

    private class ImageSaver implements Runnable {
        Image image;

        public ImageSaver(Image image) {
            this.image = image;
        }

        @Override
        public void run() {
            Log.d("LCCameraPreview", "正在保存图片");
            FileOutputStream outputStream = null;

            try {
                // On Android R and above the app-specific external directory "Camera" is used;
                // below it, the shared Pictures directory. Example: a clock reading of 12345 ms
                // writes 12345.jpg there.
                String saveDir = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File picDir = context.getExternalFilesDir("Camera");
                    saveDir = picDir.getAbsolutePath();
                } else {
                    File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    saveDir =  picDir.getAbsolutePath();
                }
                File pictureFile = new File(saveDir,
                        System.currentTimeMillis()+".jpg");
                outputStream = new FileOutputStream(pictureFile);
                // All remaining bytes of the first plane are written unchanged, so the file holds
                // exactly what that plane contained.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                outputStream.write(data);
                // Posted only after a successful write; on an I/O failure no message is sent and
                // the pending callback stays set.
                Message.obtain(callbackHandler, 1, pictureFile.getPath())
                        .sendToTarget();

                Log.d("LCCameraPreview", "保存图片完成");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the Image returns its buffer to the ImageReader, and this happens even
                // when saving fails.
                if (image != null){
                    image.close();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){
                case 1:
                    String pictureUrl = (String) message.obj;
                    if (photoCallback != null){
                        // The field is cleared before the call, so a takePhoto made from inside
                        // the callback keeps its new callback. With no pending callback the path
                        // is dropped.
                        PhotoCallback callback = photoCallback;
                        photoCallback = null;
                        callback.onPhotoSaved(pictureUrl);
                    }
                    break;

            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    }


}
