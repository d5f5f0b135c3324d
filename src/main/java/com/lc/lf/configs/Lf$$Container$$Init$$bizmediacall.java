/*
 * Registers a single EventBusInitializer as this provider's only init task, added to the list by
 * the constructor.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import app.init2.EventBusInitializer;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$bizmediacall implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizmediacall() {
        inits.add(new EventBusInitializer());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
