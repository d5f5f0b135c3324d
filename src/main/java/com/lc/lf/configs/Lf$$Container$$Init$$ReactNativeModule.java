/*
 * Registers two init tasks, ImsReactInit and then ReactNativeInit, in a list the constructor fills
 * once.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;
import com.mm.android.react.ImsReactInit;
import com.mm.android.react.ReactNativeInit;

import java.util.ArrayList;
import java.util.Collection;

public final class Lf$$Container$$Init$$ReactNativeModule implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$ReactNativeModule() {
        // The ArrayList keeps insertion order, so ImsReactInit comes before ReactNativeInit when
        // the collection is iterated.
        inits.add(new ImsReactInit());
        inits.add(new ReactNativeInit());
    }

    @Override
    public Collection<Init> provideInits() {
        return inits;
    }
}
