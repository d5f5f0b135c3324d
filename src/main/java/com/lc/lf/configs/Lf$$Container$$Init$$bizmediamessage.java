/*
 * Registers a single MediaMessageInit as this provider's init task; the list is filled once, in
 * the constructor.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import mediamessage.MediaMessageInit;

public final class Lf$$Container$$Init$$bizmediamessage implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizmediamessage() {
        inits.add(new MediaMessageInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // The field itself is returned, not a copy.
        return inits;
    }
}
