/*
 * Builds the app module's list of twelve init tasks in the constructor and returns that same list
 * from every provideInits call.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import app.init4.AppBaseInit;
import app.init4.AppInit;
import app.init4.GuideInit;
import app.init4.ToolbarInit;
import app.init4.CallbackInit;
import app.init4.PushNotificationInit;
import app.init4.ScreenTrackInit;
import app.init4.MediaCallbackInit;
import app.init4.AppNetInit;
import app.init4.ImsToolInit;
import app.init4.AppInfoInit;
import app.init4.AnalyticsInit;

public final class Lf$$Container$$Init$$app implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$app() {
        // The ArrayList keeps this insertion order: the returned collection yields AppBaseInit
        // first, AppNetInit second, AppInit third and AnalyticsInit last, and reordering these
        // lines changes that sequence.
        inits.add(new AppBaseInit());
        inits.add(new AppNetInit());
        inits.add(new AppInit());
        inits.add(new GuideInit());
        inits.add(new ToolbarInit());
        inits.add(new CallbackInit());
        inits.add(new PushNotificationInit());
        inits.add(new ScreenTrackInit());
        inits.add(new MediaCallbackInit());
        inits.add(new ImsToolInit());
        inits.add(new AppInfoInit());
        inits.add(new AnalyticsInit());
    }

    @Override
    public Collection<Init> provideInits() {
        // Returns the live field, so changes made through the result are seen by later calls.
        return inits;
    }
}
