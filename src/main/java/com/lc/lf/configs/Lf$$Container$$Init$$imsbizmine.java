/*
 * Registers one UserExperienceInit as this provider's only init task, in a list the constructor
 * fills.
 */
package com.lc.lf.configs;

import app.startup.UserExperienceInit;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$imsbizmine implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$imsbizmine() {
        inits.add(new UserExperienceInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
