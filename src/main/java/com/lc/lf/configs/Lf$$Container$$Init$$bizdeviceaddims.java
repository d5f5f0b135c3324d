/*
 * Registers one IotInsensitiveInit as this provider's only init task, in a list created and filled
 * when the provider is constructed.
 */
package com.lc.lf.configs;

import app.iot.IotInsensitiveInit;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$bizdeviceaddims implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizdeviceaddims() {
        inits.add(new IotInsensitiveInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list, not a copy.
        return inits;
    }
}
