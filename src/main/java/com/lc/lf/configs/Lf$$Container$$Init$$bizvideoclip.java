/*
 * Registers a single VideoClipInit as this provider's only init task, added when the provider is
 * constructed.
 */
package com.lc.lf.configs;

import videoclip.VideoClipInit;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$bizvideoclip implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizvideoclip() {
        inits.add(new VideoClipInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
