/*
 * Registers one init task, a GlobalConfigInitTask, in a list that the constructor builds once.
 */
package com.lc.lf.configs;

import app.globalconfig.GlobalConfigInitTask;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$PelraNiaModule implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$PelraNiaModule() {
        inits.add(new GlobalConfigInitTask());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list itself, not a copy.
        return inits;
    }
}
