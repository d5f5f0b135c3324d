package bridge.json;

import com.lc.lib.rn.cache.IBundleCache;

import rnbundle.BundleInfo;

/**
 * Reports how a bundle download goes: its progress, a new bundle that replaces the kept one (forced
 * upgrade) and a failure.
 */
public interface BundleStateReporter {
    void reportProgress(BundleInfo info, int progress);

    void reportForceUpgrade(IBundleCache cache);

    void reportFail(String code, String description);
}
