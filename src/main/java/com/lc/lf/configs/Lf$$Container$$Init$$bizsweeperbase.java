/*
 * Registers one SweeperBaseInit as the only init task, added to the list when the provider is
 * constructed.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import sweeper.SweeperBaseInit;

public final class Lf$$Container$$Init$$bizsweeperbase implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizsweeperbase() {
        inits.add(new SweeperBaseInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
