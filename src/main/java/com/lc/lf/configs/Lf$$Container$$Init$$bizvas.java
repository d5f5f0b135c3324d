/*
 * Registers one VasInit as this provider's only init task, in a list the constructor fills.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import vas.VasInit;

public final class Lf$$Container$$Init$$bizvas implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizvas() {
        inits.add(new VasInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
