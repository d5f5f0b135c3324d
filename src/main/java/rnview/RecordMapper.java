package rnview;

import android.os.Bundle;

import com.lc.lib.rn.cache.IBundleCache;

/**
 * A view that loads a React Native module: the module (key and name) of a bundle, from its kept
 * cache (null when none is kept, so it is fetched first), with the app's launch arguments.
 */
public interface RecordMapper {
    void loadModule(String moduleKey, String moduleName, IBundleCache cache, Bundle bundle);
}
