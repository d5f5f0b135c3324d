/*
 * Registers one RnInit as this provider's only init task, in a list the constructor fills.
 */
package com.lc.lf.configs;

import rn.RnInit;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$librn implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$librn() {
        inits.add(new RnInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
