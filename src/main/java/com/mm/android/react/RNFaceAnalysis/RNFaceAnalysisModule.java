package com.mm.android.react.RNFaceAnalysis;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The face analysis native module, registered with React Native by RNFaceAnalysisPackage.
 */
public class RNFaceAnalysisModule extends ReactContextBaseJavaModule {

    public RNFaceAnalysisModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNFaceAnalysis";
    }
}
