/*
 * Registers a single AppInitializer as this provider's only init task, created once when the
 * provider is constructed.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import app.init.AppInitializer;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$bizblelock implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizblelock() {
        inits.add(new AppInitializer());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the same list instance on every call.
        return inits;
    }
}
