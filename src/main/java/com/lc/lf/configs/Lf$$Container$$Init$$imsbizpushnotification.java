/*
 * Registers one ImsPushNotificationInit as this provider's only init task, added to its list in
 * the constructor.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import message.ImsPushNotificationInit;

public final class Lf$$Container$$Init$$imsbizpushnotification implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$imsbizpushnotification() {
        inits.add(new ImsPushNotificationInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the stored list itself, the same instance on each call.
        return inits;
    }
}
