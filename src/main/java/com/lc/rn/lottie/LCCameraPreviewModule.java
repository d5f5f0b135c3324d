/*
 * Gives JS release, start and takePhoto calls and ties camera use to the host lifecycle. On each
 * call it fetches the LCCameraPreviewManager from the UIManager's view manager registry under the
 * name "LCCameraPreview" and forwards to it. Host resume reattaches the latest preview so its
 * camera reopens, while pause and destroy close its controller. takePhoto wraps the JS callback in
 * a PhotoCallback so the saved file path is sent back to JS.
 */
package com.lc.rn.lottie;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManagerRegistry;

/**
 * Finds the view manager by name and forwards host lifecycle events and JS calls to its latest
 * preview.
 */
public class LCCameraPreviewModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "LCCameraPreviewManager";

    public LCCameraPreviewModule(ReactApplicationContext context) {
        super(context);
        // The listener is registered once per module instance and is not removed in this class.
        context.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                Log.i("LCCameraPreviewModule", "onHostResume");
                // The registry is fetched on each event rather than cached. The null check covers
                // the case where no manager is returned.
                ViewManagerRegistry myViewManagerRegistry = context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
                LCCameraPreviewManager manager = (LCCameraPreviewManager) myViewManagerRegistry.get(LCCameraPreviewManager.REACT_CLASS);
                if (manager != null ){
                    // Reattaching makes the preview's surface be rebuilt, which reopens the camera
                    // after a pause.
                    manager.start();
                }
            }

            @Override
            public void onHostPause() {
                Log.i("LCCameraPreviewModule", "onHostPause");
                ViewManagerRegistry myViewManagerRegistry = context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
                LCCameraPreviewManager manager = (LCCameraPreviewManager) myViewManagerRegistry.get(LCCameraPreviewManager.REACT_CLASS);
                if (manager != null ){
                    // Pausing closes the controller of the latest preview while the host is in the
                    // background.
                    manager.release();
                }
            }

            @Override
            public void onHostDestroy() {
                Log.i("LCCameraPreviewModule", "onHostDestroy");
                ViewManagerRegistry myViewManagerRegistry = context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
                LCCameraPreviewManager manager = (LCCameraPreviewManager) myViewManagerRegistry.get(LCCameraPreviewManager.REACT_CLASS);
                if (manager != null ){
                    manager.release();
                }
            }
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void release(){
        // Same lookup as the lifecycle events. With no manager, or no preview created yet, the
        // call does nothing.
        ViewManagerRegistry myViewManagerRegistry = this.getReactApplicationContext().getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
        LCCameraPreviewManager manager = (LCCameraPreviewManager) myViewManagerRegistry.get(LCCameraPreviewManager.REACT_CLASS);
        if (manager != null ){
            manager.release();
        }
    }

    @ReactMethod
    public void start(){
        ViewManagerRegistry myViewManagerRegistry = this.getReactApplicationContext().getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
        LCCameraPreviewManager manager = (LCCameraPreviewManager) myViewManagerRegistry.get(LCCameraPreviewManager.REACT_CLASS);
        if (manager != null ){
            manager.start();
        }
    }
    @ReactMethod
    public void takePhoto(int oriention, Callback callback){
        ViewManagerRegistry myViewManagerRegistry = this.getReactApplicationContext().getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
        LCCameraPreviewManager manager = (LCCameraPreviewManager) myViewManagerRegistry.get(LCCameraPreviewManager.REACT_CLASS);
        // String.valueOf keeps the log line valid when manager is null.
        Log.i("LCCameraPreviewModule", "native takePhoto:" + String.valueOf(manager) + ",oriention:" + String.valueOf(oriention));
        if (manager != null ){
            manager.takePhoto(oriention, new PhotoCallback() {
                @Override
                public void onPhotoSaved(String data) {
                    Log.i("LCCameraPreviewModule", "onDataBack:" + data);
                    // Sends the saved file path as the callback's only argument.
                    callback.invoke(data);
                }
            });
        }

    }
}
