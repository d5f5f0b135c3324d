/*
 * Registers one DeviceHomeInit as the only init task of this provider, added to its list in the
 * constructor.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import app.init3.DeviceHomeInit;

public final class Lf$$Container$$Init$$imsbizdevicehome implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$imsbizdevicehome() {
        inits.add(new DeviceHomeInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns that same list, not a copy.
        return inits;
    }
}
