/*
 * Registers one DispatchInit as this provider's only init task, added when the provider is
 * constructed.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import dispatch.DispatchInit;

public final class Lf$$Container$$Init$$libdispatch implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$libdispatch() {
        inits.add(new DispatchInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the same list instance on every call, not a copy.
        return inits;
    }
}
