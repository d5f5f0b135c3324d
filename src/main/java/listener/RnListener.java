package listener;

import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.exception.RNException;

import rnbundle.BundleInfo;

/**
 * Told when a React Native bundle fails to load or run.
 */
public interface RnListener {
    void onError(IBundleCache bundleCache, BundleInfo bundleInfo, RNException exception);
}
