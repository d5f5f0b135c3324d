package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import com.mm.android.devicemodule.devicemanager.init.MediaSettingsInit;

/**
 * The device module's start-up work: the media settings service the settings pages reach through
 * ErrorHelperHolder.
 */
public final class Lf$$Container$$Init$$DHDeviceModule implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$DHDeviceModule() {
        inits.add(new MediaSettingsInit());
    }

    @Override
    public Collection<Init> provideInits() {
        return inits;
    }
}
