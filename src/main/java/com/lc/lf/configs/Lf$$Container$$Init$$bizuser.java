/*
 * Registers one AppStartupInit as this provider's init task, in a list the constructor fills.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import app.startup2.AppStartupInit;

public final class Lf$$Container$$Init$$bizuser implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizuser() {
        // The bizusermodule provider adds its own, separate AppStartupInit instance.
        inits.add(new AppStartupInit());
    }

    @Override
    public Collection<Init> provideInits() {
        return inits;
    }
}
