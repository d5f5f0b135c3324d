/*
 * Registers one AppStartupInit as this provider's only init task, in a list the constructor fills.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import app.startup2.AppStartupInit;

public final class Lf$$Container$$Init$$bizusermodule implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizusermodule() {
        // This is a fresh instance, distinct from the one the bizuser provider creates.
        inits.add(new AppStartupInit());
    }

    @Override
    public Collection<Init> provideInits() {
        return inits;
    }
}
