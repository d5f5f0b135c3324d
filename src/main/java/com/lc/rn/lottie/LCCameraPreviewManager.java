/*
 * Exposes LCCameraPreview to React Native under the name "LCCameraPreview". It remembers the most
 * recently created view so that release, start and takePhoto can be forwarded to it, and
 * LCCameraPreviewModule finds this manager by that same name.
 */
package com.lc.rn.lottie;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

@ReactModule(name = "LCCameraPreviewManager")
class LCCameraPreviewManager extends ViewGroupManager<LCCameraPreview> implements NativeModule {

    public static final String REACT_CLASS = "LCCameraPreview";
    private LCCameraPreview lcCameraPreview;

    @NonNull
    @Override
    public String getName() {
        // The same string serves as the view's JS name and as the key LCCameraPreviewModule looks
        // this manager up by.
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected LCCameraPreview createViewInstance(@NonNull ThemedReactContext themedReactContext) {

        // Each call creates a new view in the given context. release, start and takePhoto act on
        // the latest one and do nothing before the first call.
        lcCameraPreview = new LCCameraPreview(themedReactContext);

        return lcCameraPreview;
    }

    public void release(){
        if (lcCameraPreview != null){
            lcCameraPreview.release();

        }
    }

    public void start(){
        if (lcCameraPreview != null){
            // start maps to reattachPreview, which reopens the camera through the surface
            // callbacks.
            lcCameraPreview.reattachPreview();
        }
    }

    public void takePhoto(int orientation, PhotoCallback photoCallback){
        if (lcCameraPreview != null){
            lcCameraPreview.takePhoto(orientation, photoCallback);
        }
    }
}
