/*
 * Drives a fixed list of bundle unpackers through the loader interface. start prepares and then
 * loads each one in list order; loadBundle and doPreloadBundleSync only call load on each again.
 */
package rnloader;

import com.lc.lib.rn.react.unpack.BundleUnpacker;

import java.util.List;

/**
 * Loads the base bundles, one unpacker each: start prepares their engines and loads them.
 */
public class AllocatedBundleInfo implements BundleLoader {
    private final List<BundleUnpacker> unpackers;

    public AllocatedBundleInfo(List<BundleUnpacker> unpackers) {
        this.unpackers = unpackers;
    }

    @Override
    public void start(boolean reload) {
        for (BundleUnpacker unpacker : unpackers) {
            // Each unpacker gets the reload flag in prepare before its own load runs, and the
            // unpackers are handled one after another.
            unpacker.prepare(reload);
            unpacker.load();
        }
    }

    @Override
    public void loadBundle() throws Exception {
        // An exception from one load ends the loop and propagates, so later unpackers are not
        // loaded.
        for (BundleUnpacker unpacker : unpackers) {
            unpacker.load();
        }
    }

    @Override
    public void doPreloadBundleSync() {
        for (BundleUnpacker unpacker : unpackers) {
            unpacker.load();
        }
    }
}
