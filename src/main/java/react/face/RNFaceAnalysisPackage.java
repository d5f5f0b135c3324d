/*
 * Registers RNFaceAnalysisModule with React Native. Each call to createNativeModules builds a
 * fresh module bound to the given context, and no view managers are exported. getModule returns
 * null for every name, so the module is reached only through createNativeModules.
 */
package react.face;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mm.android.react.RNFaceAnalysis.RNFaceAnalysisModule;

import java.util.Collections;
import java.util.List;

public class RNFaceAnalysisPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        return Collections.singletonList(new RNFaceAnalysisModule(reactApplicationContext));
    }
    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
    @Nullable
    @Override
    public NativeModule getModule(@NonNull String name, @NonNull ReactApplicationContext reactContext) {
        return null;
    }
}
