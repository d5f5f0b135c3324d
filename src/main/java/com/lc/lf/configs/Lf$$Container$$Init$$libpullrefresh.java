/*
 * Registers one PullRefreshInit as this provider's only init task, in a list the constructor
 * fills.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import pullrefresh.PullRefreshInit;

public final class Lf$$Container$$Init$$libpullrefresh implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$libpullrefresh() {
        inits.add(new PullRefreshInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
