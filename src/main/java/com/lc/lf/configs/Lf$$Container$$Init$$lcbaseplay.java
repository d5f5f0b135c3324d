/*
 * Registers one BasePlayInit as this provider's only init task, in a list the constructor fills.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import play.BasePlayInit;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$lcbaseplay implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$lcbaseplay() {
        inits.add(new BasePlayInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
