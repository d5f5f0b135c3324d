/*
 * Registers a single ImsMessageCenterInit as this provider's only init task, added in the
 * constructor.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import message.ImsMessageCenterInit;

public final class Lf$$Container$$Init$$imsbizmessagecenter implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$imsbizmessagecenter() {
        inits.add(new ImsMessageCenterInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list itself, so every call gets the same instance.
        return inits;
    }
}
